/*
 * Shows a caller-supplied value as "x <value>" in tvJInD, with one confirm button that calls
 * onStart and closes. The label view is looked up once in reader and filled in by each showView.
 */
package com.selretro.zaobo.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.selretro.zaobo.R
import com.selretro.zaobo.base.BasicDialog

// 红包 dialog
class RedPacketDialog(context: Context) :
    BasicDialog(context, R.style.BaseDialogStyle1) {
    private var listener: DialogEvent? = null
    private var tvJInD: TextView?=null

    override fun getView(): Int {
        return R.layout.dialog_red_packet
    }

    override fun reader(context: Context?, view: View?) {
        setCancelable(false)

        // Kept in a field so showView can set the text later; if the lookup finds nothing, the
        // text update is skipped.
        tvJInD=view?.findViewById<TextView>(R.id.tvJInD)

        view?.findViewById<TextView>(R.id.btnOk)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                listener?.onStart()
                dismiss()
            }

        })
    }

    fun showView(jifen: String, listener: DialogEvent?) {
        if (isShowing) {
            return
        }
        this.listener = listener
        // Example: jifen "50" is shown as "x 50".
        tvJInD?.text="x $jifen"
        show()
    }

    //监听事件
    interface DialogEvent {
        fun onStart()
    }
}
