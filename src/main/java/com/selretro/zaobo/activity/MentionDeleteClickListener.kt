/*
 * On click, opens the detail screen's confirmation dialog for the intent's order id with type 1,
 * which deletes the order.
 */
package com.selretro.zaobo.activity

import android.view.View

class MentionDeleteClickListener(private val callback: MentionOrderInfoCallback) : View.OnClickListener {
    override fun onClick(v: View?) {
        callback.activity.showTextDialog(
            "确定删除订单吗？",
            callback.activity.intent.getStringExtra("id").toString(),
            1
        )
    }

}
