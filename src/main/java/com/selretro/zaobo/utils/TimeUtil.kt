/*
 * Throttles clicks across the whole app with one shared timestamp, and encodes bitmaps as Base64
 * JPEG text.
 */
package com.selretro.zaobo.utils

import android.graphics.Bitmap
import android.util.Base64
import java.io.ByteArrayOutputStream

/**
 * 时间与图片工具
 */
object TimeUtil {
    private const val MIN_CLICK_DELAY_TIME = 1000L
    /**
     * Shared by every caller, so a tap in one place can block a tap elsewhere within the same
     * second.
     */
    private var lastClickTime = 0L

    /** 防止连续点击：距上次点击超过 1 秒才返回 true（允许本次操作） */
    fun isDoubleClick(): Boolean {
        val now = System.currentTimeMillis()
        // Taps at 0, 600 and 1100 ms give true, false, true. Only allowed taps update the
        // timestamp, so the third is measured from 0.
        val allowed = now - lastClickTime >= MIN_CLICK_DELAY_TIME
        if (allowed) lastClickTime = now
        return allowed
    }

    /** 图片压成 JPEG 后转 Base64（上传用） */
    fun bitmapToBase64(bitmap: Bitmap): String {
        val out = ByteArrayOutputStream()
        // JPEG at quality 90 loses any transparency in the bitmap.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
        // NO_WRAP leaves out line breaks, so the result is one continuous string.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }
}
