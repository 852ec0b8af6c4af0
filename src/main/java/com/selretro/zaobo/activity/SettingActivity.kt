/*
 * Settings screen whose rows open the password, about and rule web pages, run a version check and
 * log out. Every handler is attached in bindEvent. The version manager is created lazily on the
 * first version tap, and the logout dialog on the first logout tap; each is then reused. Logout
 * only happens after BtnDialog confirmation: its onStart callback finishes the stacked activities,
 * blanks the saved TOKEN and opens LoginActivity.
 */
package com.selretro.zaobo.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.dialog.BtnDialog
import com.selretro.zaobo.manager.ActivityStackManager
import com.selretro.zaobo.manager.SharedPreferencesManager
import com.selretro.zyc.version.ApkVersionManager

class SettingActivity : BaseAppActivity() {

    /**
     * 版本管理
     */
    private val apkVersionManager by lazy { ApkVersionManager() }

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun initData() {

    }

    override fun bindEvent(savedInstanceState: Bundle?) {

        var ivReturn = findViewById<ImageView>(R.id.ivReturn)
        ivReturn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ActivityStackManager.instances.finish(this@SettingActivity)
            }
        })
        var tvEditPwd = findViewById<TextView>(R.id.tvEditPwd)
        tvEditPwd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(mContext, EditPasswordActivity::class.java))
                mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
            }
        })
        var tvVersion = findViewById<TextView>(R.id.tvVersion)
        tvVersion.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The first tap builds the lazy ApkVersionManager, and later taps reuse it.
                apkVersionManager.check(true, this@SettingActivity)
            }
        })

        var tvAbout = findViewById<TextView>(R.id.tvAbout)
        tvAbout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(mContext, AboutActivity::class.java))
                mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
            }
        })

        var tvOut = findViewById<TextView>(R.id.tvOut)
        tvOut.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showDialog("确定退出吗？")
            }
        })

        var btnService = findViewById<TextView>(R.id.btnService)
        btnService.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // RuleWebActivity receives type "1" here and "2" for the privacy row; unlike the
                // other rows, no slide transition is applied.
                startActivity(Intent(mContext, RuleWebActivity::class.java).putExtra("type", "1"))
            }
        })

        var btnPrivacy = findViewById<TextView>(R.id.btnPrivacy)
        btnPrivacy.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(mContext, RuleWebActivity::class.java).putExtra("type", "2"))
            }
        })
    }

    /**
     * Cached so repeated logout taps reuse one dialog instead of building a new one.
     */
    private var mBtnDialog: BtnDialog? = null
    fun showDialog(text: String) {
        if (mBtnDialog == null)
            mBtnDialog = BtnDialog(mContext)
        // Copying the mutable property to a local lets Kotlin smart-cast it to non-null for the
        // call.
        var btnDialog = mBtnDialog
        if (btnDialog != null) {
            btnDialog.showView(
                text
            , object : BtnDialog.DialogEvent {
                    // Cancelling leaves the session and all screens untouched.
                    override fun onCancel() {

                    }

                    override fun onStart() {
                        // The stack manager is told to finish all tracked activities before the
                        // token is cleared and LoginActivity is started.
                        ActivityStackManager.instances.finishAll()
                        // The key is overwritten with an empty string rather than removed.
                        SharedPreferencesManager.putString("TOKEN", "")
                        startActivity(Intent(mContext, LoginActivity::class.java))
                        mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
                    }

                })
        }
    }

    override fun initView(): Int {
        return R.layout.activity_setting
    }
}
