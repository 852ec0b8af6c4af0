/*
 * Click listener that asks the order screen for a type 5 confirmation, which sends status "4",
 * passing the order's id and pay type.
 */
package com.selretro.zaobo.activity

import android.view.View
import com.selretro.zaobo.bean.OrderInfoEntity

class OrderDetailsConfirmReceiptClickListener (val callback: OrderDetailsInfoCallback, val result: OrderInfoEntity) : View.OnClickListener{

    override fun onClick(view: View?) {
        callback.activity.showTextDialog("确定收货？",result.data?.id.toString(),result.data?.pay_type.toString(),5)
    }

}
