/*
 * Shows an image loaded with Glide from a URL, plus two buttons that report onStart or onCancel
 * and then close the dialog. showView stores the listener and URL, starts the image load, and
 * shows the dialog. setRightBtn relabels the confirm button and returns the dialog, so it can be
 * chained before showView.
 */
package com.selretro.zaobo.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.selretro.zaobo.R
import com.selretro.zaobo.base.BasicDialog

/**
 * 二维码
 */
class QrCodeDialog(context: Context) :
    BasicDialog(context, R.style.BaseDialogStyle1) {
    private var listener: DialogEvent? = null
    private var urlString = ""
    private var fileName = ""

    override fun getView(): Int {
        return R.layout.qr_code_view
    }

    override fun reader(context: Context?, view: View?) {
        // Back press and outside taps don't close it; only the two buttons do.
        setCancelable(false)
        findViewById<TextView>(R.id.btnCancel).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
               // onCancel fires before dismiss, so the caller hears about cancelling as well as
               // confirming.
               listener?.onCancel()
                dismiss()
            }

        })
        findViewById<TextView>(R.id.btnOk)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                listener?.onStart()
                dismiss()
            }
        })
    }


    fun setRightBtn(str: String):QrCodeDialog{
        findViewById<TextView>(R.id.btnOk)?.text = str
        return this
    }

    fun showView(url: String, fileName: String, listener: DialogEvent?) {
        // While showing, a repeat call is ignored, so neither the URL nor the listener changes.
        if (isShowing) {
            return
        }
        this.listener = listener
        this.urlString = url
        this.fileName = fileName
        // Glide loads asynchronously, so the image may appear only after the dialog is already on
        // screen.
        Glide.with(findViewById<ImageView>(R.id.description)).load(urlString)
            .into(findViewById<ImageView>(R.id.description))
        show()
    }

    //监听事件
    interface DialogEvent {
        fun onStart()
        fun onCancel()
    }
}
