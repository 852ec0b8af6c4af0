/*
 * Lets the user pick one of five mutually exclusive payment options and reports the choice through
 * DialogEvent. showView resets the dialog to option "3" with etPrice hidden and cleared, then
 * shows it. Each checkbox click goes through isNO, so only one box stays checked and payType
 * tracks it. Options "4" and "5" reveal etPrice, and tvPay reports them only once an amount is
 * typed. Every other option is reported with an empty price.
 */
package com.selretro.zaobo.dialog

import android.content.Context
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.selretro.zaobo.R
import com.selretro.zaobo.base.BasicDialog
import com.selretro.zaobo.tools.EasyToast
import com.selretro.zaobo.tools.ZeroEditInputFilter
import kotlinx.android.synthetic.main.dialog_pay_type.*

class PayTypeDialog(context: Context) : BasicDialog(context) {
    // Set by each showView call that isn't ignored; while null, tvPay just closes the dialog
    // without reporting anything.
    private var listener: DialogEvent? = null
    // Holds the code of the checked box; showView always sets it before showing, so tvPay sees a
    // value from "1" to "5".
    private var payType: String = ""

    override fun getView(): Int {
        return R.layout.dialog_pay_type
    }

    override fun reader(context: Context?, view: View?) {
        // Back press and outside taps can't close it; rlClose and tvPay are the only ways out.
        setCancelable(false)
        view?.findViewById<RelativeLayout>(R.id.rlClose)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View) {
                dismiss()
            }
        })
        // Swallow clicks on the content so they don't reach the close area
        view?.findViewById<LinearLayout>(R.id.llcontent)?.setOnClickListener {  }
        etPrice.filters = arrayOf<InputFilter>(ZeroEditInputFilter(2))
        tvPay.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                val price=etPrice.text.toString()
                // Example: with payType "4" and an empty field, a toast asks for an amount and the
                // dialog stays open; with "12.5" typed, the listener gets ("4", "12.5") and the
                // dialog closes.
                when(payType){
                    "4"->{
                        if (TextUtils.isEmpty(price)){
                            EasyToast.DEFAULT.show("请输入余额数量")
                            return
                        }
                        listener?.onPayType(payType,price)
                        dismiss()
                        return
                    }
                    "5"->{
                        if (TextUtils.isEmpty(price)){
                            EasyToast.DEFAULT.show("请输入余额数量")
                            return
                        }
                        listener?.onPayType(payType,price)
                        dismiss()
                        return
                    }
                }
                // Reached for "1", "2" and "3", whose amount field is hidden, so price is always
                // reported as "".
                listener?.onPayType(payType,"")
                dismiss()
            }
        })

        cbWXPay.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // Unchecking everything first keeps exactly one box checked, since each CheckBox
                // would otherwise toggle on its own.
                isNO()
                cbWXPay.isChecked=true
                payType="3"
                etPrice.visibility=View.GONE
                // Clearing stops an amount typed under "4" or "5" from lingering behind the hidden
                // field.
                etPrice.setText("")
            }
        })

        cbALiPay.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                isNO()
                cbALiPay.isChecked=true
                payType="2"
                etPrice.visibility=View.GONE
                etPrice.setText("")
            }
        })
        cbJDPay.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                isNO()
                cbJDPay.isChecked=true
                payType="1"
                etPrice.visibility=View.GONE
                etPrice.setText("")
            }
        })
        cbWxJdPay.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                isNO()
                cbWxJdPay.isChecked=true
                payType="4"
                // The amount field is shown only for "4" and "5", the two options tvPay checks for
                // a non-empty price.
                etPrice.visibility=View.VISIBLE
                etPrice.setText("")
            }
        })
        cbAliJdPay.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                isNO()
                cbAliJdPay.isChecked=true
                payType="5"
                etPrice.visibility=View.VISIBLE
                etPrice.setText("")
            }
        })
    }


    fun showView(listener: DialogEvent?) {
        // A repeat call while visible is ignored, so the earlier listener and selection stay in
        // place.
        if (isShowing) {
            return
        }
        this.listener = listener
        // Every show starts from option "3", whatever was picked last time.
        isNO()
        payType="3"
        cbWXPay.isChecked=true
        etPrice.visibility=View.GONE
        etPrice.setText("")
        show()
    }

    // Unchecks all five boxes; every caller then checks exactly one.
    fun isNO(){
        cbWXPay.isChecked=false
        cbALiPay.isChecked=false
        cbJDPay.isChecked=false
        cbWxJdPay.isChecked=false
        cbAliJdPay.isChecked=false
    }

    //监听事件
    interface DialogEvent {
        /**
         * type is the selected code; price is the typed amount for "4" and "5" and "" for the
         * others.
         */
        fun onPayType(type: String,price:String)
    }

}
