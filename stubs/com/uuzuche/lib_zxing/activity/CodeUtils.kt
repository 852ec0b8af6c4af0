// Stands in for lib_zxing's CodeUtils (com.uuzuche.lib_zxing.activity, cn.yipianfengye.android:zxing-library),
// which no registry here serves: passes the scanner's layout to the CaptureFragment and declares the callback
// that receives what it decodes. Only the members the app calls.
package com.uuzuche.lib_zxing.activity

import android.graphics.Bitmap
import android.os.Bundle

object CodeUtils {
    const val LAYOUT_ID = "layout_id"

    interface AnalyzeCallback {
        fun onAnalyzeSuccess(mBitmap: Bitmap, result: String)
        fun onAnalyzeFailed()
    }

    /** The scanner fragment shows this layout (the camera preview of the real library). */
    fun setFragmentArgs(captureFragment: CaptureFragment?, layoutId: Int) {
        if (captureFragment == null || layoutId == -1) return
        captureFragment.arguments = Bundle().apply { putInt(LAYOUT_ID, layoutId) }
    }
}
