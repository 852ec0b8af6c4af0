// Stand-in for the area data model of citypickerview (com.lljjcoder.citypickerview), which no registry
// serves: the answer of /api/index/getAreaValue, with the members the app reads.
package com.lljjcoder.citypickerview.model

class JsonArea {
    var code = ""
    var message = ""
}
