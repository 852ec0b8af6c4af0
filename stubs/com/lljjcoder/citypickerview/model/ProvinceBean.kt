// Stand-in for citypickerview's area beans (com.lljjcoder.citypickerview.model), which no registry serves:
// a province with its cities, a city with its districts, a district; each with the id and name the app reads.
package com.lljjcoder.citypickerview.model

class ProvinceBean {
    var id = ""
    var name = ""
    var cityList: List<CityBean> = emptyList()
}

class CityBean {
    var id = ""
    var name = ""
    var distinctList: List<DistrictBean> = emptyList()
}

class DistrictBean {
    var id = ""
    var name = ""
}
