/*
 * Holds update metadata for an app package and derives a force-update flag and a display message
 * from it.
 */
package com.selretro.zaobo.version

import android.text.TextUtils

data class APkVersion(
        var fileName: String,
        var versionCode: Int,
        var versionName: String,
        var displayMessage: String,
        var fileUrl: String,
        var force: Int = 0
) {

    val isForce: Boolean get() {
        // Only a force value of 1 counts as forced; other values do not.
        return force == 1
    }

    val versionMessage: String get() {
        val builder = StringBuilder()
        if (!TextUtils.isEmpty(displayMessage)) {
            // Semicolon-separated entries become lines, so "a;b" gives "a\nb" with no trailing
            // newline.
            val versionMessage = this.displayMessage.split(";")
            for (i in versionMessage.indices) {
                if (i == versionMessage.size - 1) {
                    builder.append(versionMessage[i])
                } else {
                    builder.append(versionMessage[i]).append("\n")
                }
            }
        } else {
            builder.append("检测到新版本，请立即更新")
        }
        return builder.toString()
    }
}
