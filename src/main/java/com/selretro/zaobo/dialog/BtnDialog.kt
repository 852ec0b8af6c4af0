/*
 * A non-cancelable confirm dialog whose description text and listener are set by showView. Either
 * button reports to the listener and then closes the dialog.
 */
package com.selretro.zaobo.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.selretro.zaobo.R
import com.selretro.zaobo.base.BasicDialog

class BtnDialog(context: Context) : BasicDialog(context, R.style.BaseDialogStyle1) {
    private var listener: BtnDialog.DialogEvent? = null
    private var mDescription: TextView? = null

    override fun getView(): Int {
        return R.layout.btn_message_view
    }

    override fun reader(context: Context?, view: View?) {
        setCancelable(false)
        // The view is kept in a field so that showView can change the text later. If the field is
        // still null at that point, the text update is skipped without any error.
        mDescription = view?.findViewById(R.id.tvTitleDescription)

        view?.findViewById<TextView>(R.id.tvCancel)?.setOnClickListener {
            listener?.onCancel()
            dismiss()
        }
        view?.findViewById<TextView>(R.id.btnOk)?.setOnClickListener {
            listener?.onStart()
            dismiss()
        }
    }

    fun showView(text: String, listener: DialogEvent?) {
        // While the dialog is visible, both the text and the listener stay as the first call set
        // them.
        if (!this.isShowing) {
            this.listener = listener
            mDescription?.text = text
            show()
        }
    }

    interface DialogEvent {
        fun onStart()

        fun onCancel()
    }
}
