/*
 * On click, opens the detail screen's confirmation dialog for the intent's order id with type 2,
 * which saves status "4".
 */
package com.selretro.zaobo.activity

import android.view.View

class MentionPickUpClickListener(private val callback: MentionOrderInfoCallback) : View.OnClickListener {
    override fun onClick(v: View?) {
        callback.activity.showTextDialog(
            "确定自提订单吗？",
            callback.activity.intent.getStringExtra("id").toString(),
            2
        )
    }

}
