/*
 * On click, reads the favorite checkbox's new state and asks the activity to favorite with "1"
 * when checked, or unfavorite with "2", for the callback's good id.
 */
package com.selretro.zaobo.activity

import android.view.View
import android.widget.CheckBox
import com.selretro.zaobo.R

internal class ProductFavoriteClickListener(private val callback: ProductDetailsCallback) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (callback.activity.findViewById<CheckBox>(R.id.cbFavorite).isChecked) {
            callback.activity.getGoodCollect(callback.goodId, "1")
        } else {
            callback.activity.getGoodCollect(callback.goodId, "2")
        }
    }

}
