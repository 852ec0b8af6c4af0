/*
 * Result whose data is a single integer count, defaulting to 0.
 */
package com.selretro.zaobo.bean

class CarNumEntity : BaseResult() {

    //购物车数量
    var data : Int = 0

}
