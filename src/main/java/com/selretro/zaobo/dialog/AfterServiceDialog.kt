/*
 * A non-cancelable input dialog. The cancel button calls onCancel and closes, while the confirm
 * button passes the typed text to onStart and closes. showView stores the listener, and only the
 * click handlers wired in reader use it.
 */
package com.selretro.zaobo.dialog

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.selretro.zaobo.R
import com.selretro.zaobo.base.BasicDialog
import com.selretro.zaobo.tools.EasyToast

class AfterServiceDialog(context: Context) : BasicDialog(context, R.style.BaseDialogStyle1) {
    private var listener: AfterServiceDialog.DialogEvent? = null

    override fun getView(): Int {
        return R.layout.dialog_after_service
    }

    override fun reader(context: Context?, view: View?) {
        setCancelable(false)
        view?.findViewById<TextView>(R.id.tvCancel)?.setOnClickListener {
            listener?.onCancel()
            dismiss()
        }
        view?.findViewById<TextView>(R.id.btnOk)?.setOnClickListener {
            val textView = findViewById<EditText>(R.id.etDescription)
            val content = textView.text.toString()
            // Empty input shows a toast and returns before dismiss, so the dialog stays open for
            // another try.
            if (TextUtils.isEmpty(content)) {
                EasyToast.DEFAULT.show("请输入快递单号")
                return@setOnClickListener
            }
            listener?.onStart(content)
            dismiss()
        }
    }

    fun showView(listener: DialogEvent?) {
        // A call while the dialog is visible is ignored, so the first listener is kept.
        if (!this.isShowing) {
            this.listener = listener
            show()
        }
    }

    interface DialogEvent {
        fun onStart(text: String)

        fun onCancel()
    }
}
