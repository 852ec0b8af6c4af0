// Plain stand-in for lib_zxing's CaptureFragment (com.uuzuche.lib_zxing.activity), which no registry here serves
// and whose camera cannot run here: it shows the layout given through CodeUtils.setFragmentArgs but has no
// camera, so it never decodes anything by itself. What a scan reads reaches the app only through the
// AnalyzeCallback, when decoded(...) hands it a code's text (as the real fragment does after decoding a frame).
package com.uuzuche.lib_zxing.activity

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment

class CaptureFragment : Fragment() {
    private var analyzeCallback: CodeUtils.AnalyzeCallback? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layoutId = arguments?.getInt(CodeUtils.LAYOUT_ID, -1) ?: -1
        return if (layoutId != -1) inflater.inflate(layoutId, container, false) else FrameLayout(inflater.context)
    }

    fun setAnalyzeCallback(analyzeCallback: CodeUtils.AnalyzeCallback?) {
        this.analyzeCallback = analyzeCallback
    }

    fun getAnalyzeCallback(): CodeUtils.AnalyzeCallback? = analyzeCallback

    /** A code was read: its text (null: nothing could be decoded) goes to the callback, with the frame. */
    fun decoded(text: String?) {
        val callback = analyzeCallback ?: return
        if (text == null) callback.onAnalyzeFailed()
        else callback.onAnalyzeSuccess(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), text)
    }
}
