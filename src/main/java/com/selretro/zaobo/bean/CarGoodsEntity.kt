/*
 * Holds a result whose data groups goods records into three lists under the JSON keys "1", "2" and
 * "3", plus a good_count string. Records keep numbers as strings, so sumPrice parses num and price
 * on each read and multiplies them with Arith.mul.
 */
package com.selretro.zaobo.bean

import com.google.gson.annotations.SerializedName
import com.selretro.zaobo.tools.Arith

import java.io.Serializable

class CarGoodsEntity : BaseResult() {

    var data: DataBean? = null

    class DataBean {

        var list: ListBean? = null
        var good_count: String? = null

        class ListBean {
            /**
             * Gson maps the JSON key "1" to this property because a Kotlin name cannot be a bare
             * number, and "2" and "3" below work the same way.
             */
            @SerializedName("1")
            var one: List<goodsBean>? = null
            @SerializedName("2")
            var two: List<goodsBean>? = null
            @SerializedName("3")
            var three: List<goodsBean>? = null

            class goodsBean : Serializable {

                var id: String? = null
                var user_id: String? = null
                var goods_id: String? = null
                var img: String? = null
                var spec: String? = null
                var num: String? = null
                var shop_id: String? = null
                var belong_to_id: String? = null
                var title: String? = null
                var price: String? = null
                var stock: String? = null
                var checked = false
                val sumPrice: Double
                    get() {
                        return try {
                            // A null num or price reads as 0.0, and a non-numeric string such as
                            // "2x" throws inside the try, so the catch returns 0.0. For example,
                            // num "3" and price "1.5" become Arith.mul(3.0, 1.5).
                            val i = (num ?: "0.0").toDouble()
                            Arith.mul(i, (price ?: "0.0").toDouble())

                        } catch (e: Exception) {
                            0.0
                        }

                    }

                /**
                 * Parameter order differs from property order: checked comes right after num, so
                 * positional calls must follow this list.
                 */
                constructor (id: String? = null,user_id: String? = null,goods_id: String? = null,img: String? = null,spec: String? = null,num: String? = null,checked: Boolean = false,shop_id: String? = null,belong_to_id: String? = null,title: String? = null,price: String? = null,stock: String? = null){
                    this.id = id
                    this.user_id = user_id
                    this.goods_id = goods_id
                    this.img = img
                    this.spec = spec
                    this.num = num
                    this.checked = checked
                    this.shop_id = shop_id
                    this.belong_to_id = belong_to_id
                    this.title = title
                    this.price = price
                    this.stock = stock
                }

                constructor() : this(null, null, null, null, null, null, false, null, null, null, null, null)
            }


        }
    }
}
