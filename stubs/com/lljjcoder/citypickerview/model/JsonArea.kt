// Stand-in for the area data model of citypickerview (com.lljjcoder.citypickerview), which no registry
// serves: the answer of /api/index/getAreaValue ({status, msg, data: provinces > cities > districts}),
// with the members the app reads.
package com.lljjcoder.citypickerview.model

import com.google.gson.annotations.SerializedName

class JsonArea {
    @SerializedName("status")
    var code = ""
    @SerializedName("msg")
    var message = ""
    /** the provinces, each with its cities and their districts */
    @SerializedName("data")
    var dataList: List<ProvinceBean> = emptyList()
}
