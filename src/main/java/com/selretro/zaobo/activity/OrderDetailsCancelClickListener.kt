/*
 * Click listener that asks the order screen for a type 1 confirmation, passing the order's id and
 * pay type as strings.
 */
package com.selretro.zaobo.activity

import android.view.View
import com.selretro.zaobo.bean.OrderInfoEntity

class OrderDetailsCancelClickListener (val callback: OrderDetailsInfoCallback, val result: OrderInfoEntity) : View.OnClickListener{

    override fun onClick(view: View?) {
        callback.activity.showTextDialog("确定取消订单？",result.data?.id.toString(),result.data?.pay_type.toString(),1)
    }

}
