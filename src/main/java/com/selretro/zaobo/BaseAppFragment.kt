/*
 * Base for the app's fragments: onCreateView stores the host activity in mContext and inflates the
 * initView layout, then onViewCreated calls bindEvent and initData, so both can rely on the view
 * and mContext. A main-looper Handler and one lazily built loading dialog are cleared in
 * onDestroyView.
 */
package com.selretro.zaobo

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.selretro.zaobo.dialog.LoadingDialog
import com.selretro.zaobo.tools.EasyToast

/**
 * Fragment基类：布局创建后依次调用 bindEvent、initData
 */
abstract class BaseAppFragment : Fragment() {
    lateinit var mContext: Activity
    val uiHandler = Handler(Looper.getMainLooper())
    private var progressDialog: LoadingDialog? = null

    abstract fun initView(): Int

    abstract fun bindEvent()

    abstract fun initData()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mContext = requireActivity()
        // Passing false leaves attaching to the fragment manager; the container only supplies
        // layout params.
        return inflater.inflate(initView(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindEvent()
        initData()
    }

    override fun onDestroyView() {
        uiHandler.removeCallbacksAndMessages(null)
        cancelLoadingProgress()
        super.onDestroyView()
    }

    fun showLoadingProgress(msg: String) {
        // Built on mContext, so this works only after onCreateView.
        val dialog = progressDialog ?: LoadingDialog(mContext).also { progressDialog = it }
        dialog.setTitle(msg)
        safeShow(dialog)
    }

    fun cancelLoadingProgress() {
        safeDismiss(progressDialog)
    }

    fun toast(msg: String?) {
        EasyToast.DEFAULT.show(msg)
    }
}
