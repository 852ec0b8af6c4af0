/*
 * Asks the user to confirm deleting the order whose id arrived in the detail screen's launch
 * intent, using that activity's confirm dialog.
 */
package com.selretro.zaobo.activity

import android.view.View

/**
 * 删除订单 点击监听器
 */
internal class DeliveryDeleteClickListener(private val callback: DeliveryOrderInfoCallback) : View.OnClickListener {

    override fun onClick(v: View?) {
        callback.activity.showTextDialog("确定删除订单吗？", "${callback.activity.intent.getStringExtra("id")}")
    }
}
