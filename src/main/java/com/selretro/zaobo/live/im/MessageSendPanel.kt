/*
 * Shows a full-width dialog at the bottom of the screen with a text field for typing a chat
 * message, and hands the typed text to a callback supplied by the caller. The caller opens it
 * through show(callback), which stores the callback and raises the keyboard. Sending by button or
 * by Enter hides the keyboard, delivers the text, clears the field and dismisses the dialog, so
 * the next open starts empty.
 */
package com.selretro.zaobo.live.im

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.PopupWindow
import com.selretro.zaobo.R
import com.selretro.zaobo.base.BasicDialog
import com.selretro.zaobo.tools.KeyboardHelper

class MessageSendPanel constructor(context: Context) : BasicDialog(context) {
    /**
     * Replaced on every show(callback) call, even while the dialog is already visible, so the most
     * recent caller receives the next sent message.
     */
    private var callback : MessageCallback? = null
    init {
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM)
        setCanceledOnTouchOutside(true)
    }

    override fun getView(): Int {
        return R.layout.send_message_windows
    }

    override fun reader(context: Context, view: View) {
        val popupWindow = PopupWindow(view,WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT,true)
        popupWindow.setBackgroundDrawable(ColorDrawable(0))
        popupWindow.isOutsideTouchable = true
        popupWindow.isTouchable = true
        findViewById<Button>(R.id.btnSubmit).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                KeyboardHelper.hideKeyboard(findViewById<EditText>(R.id.tvContent))
                // The text is passed exactly as typed with no check, so an empty string also
                // reaches the callback.
                callback?.result(findViewById<EditText>(R.id.tvContent).text.toString())
                findViewById<EditText>(R.id.tvContent).setText("")
                dismiss()
            }
        })
        findViewById<Button>(R.id.btnSubmit).visibility = View.VISIBLE
        findViewById<EditText>(R.id.tvContent).setOnKeyListener(object : View.OnKeyListener{
            override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
                if(keyCode == KeyEvent.KEYCODE_ENTER){
                    // Acting only on ACTION_UP keeps one Enter press from sending twice, because
                    // the key produces both a down and an up event. Returning false lets the field
                    // still handle the key itself.
                    if(event.action == KeyEvent.ACTION_UP){
                        KeyboardHelper.hideKeyboard(findViewById<EditText>(R.id.tvContent))
                        callback?.result(findViewById<EditText>(R.id.tvContent).text.toString())
                        findViewById<EditText>(R.id.tvContent).setText("")
                        dismiss()
                    }
                }
                return false
            }
        })
    }

    fun show(callback : MessageCallback){
        this.callback = callback
        if (!isShowing) {
            KeyboardHelper.showKeyboard(findViewById(R.id.tvContent),true)
            show()
        }
    }

    public interface MessageCallback{
        fun result(msg : String)
    }
}
