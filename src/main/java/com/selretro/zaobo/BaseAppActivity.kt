/*
 * Base for the app's activities: onCreate stores the activity in mContext, sets the initView
 * layout, then calls initStatusBar, bindEvent and initData, so the content view exists before any
 * of them run. A main-looper Handler and one lazily created loading dialog are shared with
 * subclasses and cleared in onDestroy.
 */
package com.selretro.zaobo

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.selretro.zaobo.dialog.LoadingDialog
import com.selretro.zaobo.tools.EasyToast

/**
 * 页面基类：加载布局，依次调用 initStatusBar、bindEvent、initData
 */
abstract class BaseAppActivity : AppCompatActivity() {
    lateinit var mContext: Activity
    val uiHandler = Handler(Looper.getMainLooper())
    private var progressDialog: LoadingDialog? = null

    /** 页面布局 */
    abstract fun initView(): Int

    abstract fun bindEvent(savedInstanceState: Bundle?)

    abstract fun initData()

    open fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        setContentView(initView())
        initStatusBar()
        bindEvent(savedInstanceState)
        initData()
    }

    override fun onDestroy() {
        // Dropping every pending post keeps delayed runnables from touching views of a destroyed
        // activity.
        uiHandler.removeCallbacksAndMessages(null)
        cancelLoadingProgress()
        super.onDestroy()
    }

    /** 透明状态栏，内容延伸到状态栏下 */
    fun statusBarColorForImageView() {
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    fun showLoadingProgress(msg: String) {
        // Reuses one dialog, so repeated calls only change its title.
        val dialog = progressDialog ?: LoadingDialog(this).also { progressDialog = it }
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
