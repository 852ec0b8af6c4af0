/*
 * Offers two actions, photo and album, and forwards the tapped one to DialogEvent before closing;
 * the cancel button just closes. showView stores the listener and shows the dialog, ignoring calls
 * while it is already visible.
 */
package com.selretro.zaobo.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.selretro.zaobo.R
import com.selretro.zaobo.base.BasicDialog

class PhotoDialog(context: Context) :
    BasicDialog(context, R.style.BaseDialogStyle1) {
    private var listener: DialogEvent? = null

    override fun getView(): Int {
        return R.layout.dialog_photo
    }

    override fun reader(context: Context?, view: View?) {
        // Not cancelable, so only the three buttons close it.
        setCancelable(false)
        view?.findViewById<TextView>(R.id.tvPhoto)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // The callback runs before dismiss; with a null listener the tap only closes the
                // dialog.
                listener?.onPhoto()
                dismiss()
            }
        })
        view?.findViewById<TextView>(R.id.tvAlbum)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                listener?.onAlbum()
                dismiss()
            }
        })

        view?.findViewById<TextView>(R.id.btnCancel)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                dismiss()
            }
        })
    }

    fun showView(listener: DialogEvent?) {
        // While showing, a repeat call neither shows it twice nor swaps the listener.
        if (isShowing) {
            return
        }
        this.listener = listener
        show()
    }

    //监听事件
    interface DialogEvent {
        fun onPhoto()

        fun onAlbum()
    }
}
