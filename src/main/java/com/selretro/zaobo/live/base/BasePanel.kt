/*
 * Builds a full-width dialog fragment anchored to the screen bottom from a subclass layout, with
 * one reusable loading dialog. onCreateDialog inflates initView's layout and wraps it in a styled
 * Dialog. It then creates the LoadingDialog with a default title, and only after that calls
 * bindView. So subclasses may show progress from bindView onward; before onCreateDialog runs, both
 * progress methods do nothing.
 */
package com.selretro.zaobo.live.base

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import com.selretro.zaobo.R
import com.selretro.zaobo.dialog.LoadingDialog
import com.selretro.zaobo.safeDismiss
import com.selretro.zaobo.safeShow

abstract class BasePanel : DialogFragment() {
    private var mDialog: Dialog? = null
    private var progressDialog: LoadingDialog?=null
    /**
     * 加载布局
     */
    @LayoutRes
    abstract fun initView(): Int

    /**
     * view被创建好了
     */
    abstract fun bindView(rootView: View)

     /**
      * Hides the dialog if it is showing, then retitles and reshows the same LoadingDialog
      * instance, so repeated calls never stack dialogs.
      */
     fun showLoadingProgress(text:String) {
        cancelLoadingProgress()
         progressDialog?.setTitle(text)

         progressDialog?.let {
             safeShow(it)
         }
    }

    fun cancelLoadingProgress() {
        if (progressDialog?.isShowing == true) {
            safeDismiss(progressDialog)
        }
    }
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The layout is inflated with no parent, so the layout root's own layout params are
        // dropped; the window attributes set in initDialogStyle decide size and position.
        val rootView =
            LayoutInflater.from(
                activity
            ).inflate(initView(), null, false)
        mDialog = initDialogStyle(rootView)
        progressDialog = LoadingDialog(rootView.context)
        progressDialog?.setTitle("加载中...")

        bindView(rootView)
        return mDialog!!
    }

    private fun initDialogStyle(rootView: View): Dialog {
        val dialog = Dialog(rootView.context, R.style.CustomGiftDialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(rootView)
        dialog.setCanceledOnTouchOutside(true) //外部点击取消
        val window = dialog.window
        window?.let {
            val lp: WindowManager.LayoutParams = it.attributes
            lp.gravity = Gravity.BOTTOM
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes = lp
        }
        return dialog
    }
}
