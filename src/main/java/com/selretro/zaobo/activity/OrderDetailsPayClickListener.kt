/*
 * Click listener that asks the order screen for a type 2 confirmation, which starts payment using
 * the order's pay type.
 */
package com.selretro.zaobo.activity

import android.view.View
import com.selretro.zaobo.bean.OrderInfoEntity

class OrderDetailsPayClickListener (val callback: OrderDetailsInfoCallback, val result: OrderInfoEntity) : View.OnClickListener{

    override fun onClick(view: View?) {
        callback.activity.showTextDialog("确定立即支付？",result.data?.id.toString(),result.data?.pay_type.toString(),2)
    }

}
