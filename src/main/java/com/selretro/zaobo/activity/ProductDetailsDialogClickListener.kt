/*
 * On click, opens the product dialog with the product's good_type and details; a null good_type
 * makes the assertion throw.
 */
package com.selretro.zaobo.activity

import android.view.View
import com.selretro.zaobo.bean.ProductDetailsEntity

internal class ProductDetailsDialogClickListener(private val callback: ProductDetailsCallback, private val result: ProductDetailsEntity) : View.OnClickListener {
    override fun onClick(v: View?) {
        callback.activity.showDialog(result.data?.good_info?.good_type!!, result)
    }

}
