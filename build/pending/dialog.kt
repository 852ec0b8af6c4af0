// Placeholder for the product dialog whose own file is not yet in the build: the shop's product list compiles.
package com.selretro.zaobo.dialog

import android.content.Context
import com.selretro.zaobo.bean.ProductDetailsEntity.DataBean.GoodInfoBean

class ProductDetailsDialog(context: Context) {
    fun showView(type: Int, goodInfoBean: GoodInfoBean, listener: DialogEvent?) {}

    interface DialogEvent {
        fun onAddShoppCart(spec: String, num: String)
        fun onBuy(spec: String, num: String, price: String)
    }
}
