/*
 * Opens the phone dialer for a number, and wraps an HTML fragment in a page sized to the screen
 * width.
 */
package com.selretro.zaobo.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

object Utils {
    /** 拨打电话（打开拨号界面） */
    fun callPhone(context: Context, phone: String) {
        // ACTION_DIAL only fills in the number, and the user still places the call.
        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
    }

    /** 富文本包成适配屏幕宽度的网页 */
    fun getHtmlData(bodyHTML: String): String {
        // The viewport and the img rule keep the page at device width and scale wide images down
        // to fit it.
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">" +
                "<style>img{max-width:100% !important;height:auto !important;}</style></head><body>" + bodyHTML + "</body></html>"
    }
}
