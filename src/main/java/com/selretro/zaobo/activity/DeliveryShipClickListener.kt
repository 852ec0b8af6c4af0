/*
 * Opens DeliveryActivityDialog for a result with request code 2 and passes it the order id from
 * the detail screen's intent. DeliveryDetailsActivity.onActivityResult handles the reply.
 */
package com.selretro.zaobo.activity

import android.content.Intent
import android.view.View

import com.selretro.zaobo.dialog.DeliveryActivityDialog

/**
 * 打开配送弹窗 点击监听器
 */
internal class DeliveryShipClickListener(private val callback: DeliveryOrderInfoCallback) : View.OnClickListener {

    override fun onClick(v: View?) {
        callback.activity.startActivityForResult(Intent(callback.activity.mContext,
                DeliveryActivityDialog::class.java).putExtra("id", "${callback.activity.intent.getStringExtra("id")}"), 2)
    }
}
