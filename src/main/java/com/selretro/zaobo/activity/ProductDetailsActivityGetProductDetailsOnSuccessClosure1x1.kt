package com.selretro.zaobo.activity

import android.view.View
import android.widget.CheckBox
import com.selretro.zaobo.R

internal class ProductDetailsActivityGetProductDetailsOnSuccessClosure1x1(private val callback: ProductDetailsActivityGetProductDetailsClosure) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (callback.activity.findViewById<CheckBox>(R.id.cbFavorite).isChecked) {
            callback.activity.getGoodCollect(callback.goodId, "1")
        } else {
            callback.activity.getGoodCollect(callback.goodId, "2")
        }
    }

}
