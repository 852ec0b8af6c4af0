/*
 * Lets the user pick one of two payment options and reports the choice as the code "1" or "2"
 * through onPayType when the pay button is tapped. The two check boxes act as radio buttons: each
 * click clears both through isNO, rechecks the clicked box and sets payType to match it. Tapping
 * the outer layout closes the dialog without a callback.
 */
package com.selretro.zaobo.dialog

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.selretro.zaobo.R
import com.selretro.zaobo.base.BasicDialog

class BusinessPayTypeDialog(context: Context) : BasicDialog(context) {
    private var listener: DialogEvent? = null
    private var payType: String = ""

    override fun getView(): Int {
        return R.layout.dialog_mall_pay_type
    }

    override fun reader(context: Context?, view: View?) {
        setCancelable(false)
        view?.findViewById<RelativeLayout>(R.id.relatives)?.setOnClickListener {
            dismiss()
        }
        // The empty listener makes the inner panel consume taps, so touches inside it do not fall
        // through to the outer layout and close the dialog.
        view?.findViewById<LinearLayout>(R.id.layout)?.setOnClickListener {
        }
        findViewById<TextView>(R.id.tvPay).setOnClickListener {
            listener?.onPayType(payType)
            dismiss()
        }
        findViewById<CheckBox>(R.id.cbWXPay).setOnClickListener {
            // Clearing both boxes first also undoes the toggle when an already checked box is
            // tapped, so that box stays checked.
            isNO()
            findViewById<CheckBox>(R.id.cbWXPay).isChecked = true
            payType = "1"
        }
        findViewById<CheckBox>(R.id.cbALiPay).setOnClickListener {
            isNO()
            findViewById<CheckBox>(R.id.cbALiPay).isChecked = true
            payType = "2"
        }
    }

    fun showView(text: String, listener: DialogEvent?) {
        if (!this.isShowing) {
            this.listener = listener
            // Every show resets the choice to option "1", so an earlier selection does not carry
            // over.
            isNO()
            payType = "1"
            findViewById<CheckBox>(R.id.cbWXPay).isChecked = true
            findViewById<TextView>(R.id.tvContent).text = text
            show()
        }
    }

    interface DialogEvent {
        fun onPayType(payType: String)
    }

    fun isNO() {
        findViewById<CheckBox>(R.id.cbWXPay).isChecked = false
        findViewById<CheckBox>(R.id.cbALiPay).isChecked = false
    }
}
