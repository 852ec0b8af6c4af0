/*
 * Runs the sign-up screen: asking for an SMS code, checking the form and sending the registration.
 * The code button and the register button each check their own fields and then call a LoginModel
 * method under a loading dialog. A sent code starts a 60-second TimeCount on the code button. A
 * successful registration shows the server message and closes this screen, and every failure shows
 * the message as a toast. Two more links open RuleWebActivity, which is told which text to show by
 * the "type" extra.
 */
package com.selretro.zaobo.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.bean.GetCodeEntity
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.manager.ActivityStackManager
import com.selretro.zaobo.model.LoginModel
import com.selretro.zaobo.tools.EasyToast
import com.selretro.zaobo.view.TimeCount

class RegisteredActivity : BaseAppActivity() {

    /**
     * The one LoginModel used for both the code request and the registration.
     */
    val mLoginModel = LoginModel()

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvReturn).setOnClickListener {
            // Closes by class through the stack manager, so every open instance of this screen is
            // handled the same way as on success.
            ActivityStackManager.instances.finish(RegisteredActivity::class.java)
        }
        // Only an empty field is checked here; the phone format is left to the server, whose error
        // message is shown.
        findViewById<TextView>(R.id.tvCode).setOnClickListener {
            val phone = findViewById<EditText>(R.id.etPhone).text.toString()
            if (TextUtils.isEmpty(phone)) {
                EasyToast.DEFAULT.show("请输入手机号")
            } else {
                // The type value 1 is passed to the model unchanged.
                getCodeByPhone(1, phone)
            }
        }
        findViewById<TextView>(R.id.tvRegistered).setOnClickListener {
            val phone = findViewById<EditText>(R.id.etPhone).text.toString()
            val code = findViewById<EditText>(R.id.etCode).text.toString()
            val pwd = findViewById<EditText>(R.id.etPwd).text.toString()
            val rePwd = findViewById<EditText>(R.id.etRePwd).text.toString()
            val pInviteCode = findViewById<EditText>(R.id.etPInviteCode).text.toString()
            // The fields are checked in screen order and only the first empty one is reported, for
            // example with both phone and code blank only the phone prompt is shown.
            if (TextUtils.isEmpty(phone)) {
                EasyToast.DEFAULT.show("请输入手机号")
            } else if (TextUtils.isEmpty(code)) {
                EasyToast.DEFAULT.show("请输入验证码")
            } else if (TextUtils.isEmpty(pwd)) {
                EasyToast.DEFAULT.show("请输入密码")
            } else if (TextUtils.isEmpty(rePwd)) {
                EasyToast.DEFAULT.show("请再次输入密码")
            } else if (!findViewById<CheckBox>(R.id.cbTrue).isChecked) {
                EasyToast.DEFAULT.show("请同意注册协议")
            } else {
                // The invite code is optional and may be empty; the two passwords are sent as
                // typed and not compared here.
                userRegister(code, phone, pwd, rePwd, pInviteCode)
            }
        }
        findViewById<TextView>(R.id.btnService).setOnClickListener {
            startActivity(
                Intent(mContext, RuleWebActivity::class.java)
                    .putExtra("type", "1")
            )
        }
        findViewById<TextView>(R.id.btnPrivacy).setOnClickListener {
            startActivity(
                Intent(mContext, RuleWebActivity::class.java)
                    .putExtra("type", "2")
            )
        }
    }

    fun userRegister(code: String, tel: String, password: String, rePassword: String, pInviteCode: String) {
        // Each callback closes the dialog before anything else, so it never stays on screen after
        // a reply.
        showLoadingProgress("正在加载")
        mLoginModel.userRegister(code, tel, password, rePassword, pInviteCode, object : BaseCallback<GetCodeEntity> {
            override fun onSuccess(result: GetCodeEntity) {
                cancelLoadingProgress()
                // The message the server returns for a successful registration is shown before the
                // screen closes.
                EasyToast.DEFAULT.show(result.msg)
                ActivityStackManager.instances.finish(RegisteredActivity::class.java)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    fun getCodeByPhone(type: Int, phone: String) {
        showLoadingProgress("正在加载")
        mLoginModel.getCodeByPhone(type, phone, object : BaseCallback<GetCodeEntity> {
            override fun onSuccess(result: GetCodeEntity) {
                cancelLoadingProgress()
                // A new 60-second countdown with one-second ticks is created for each successful
                // send and bound to the code button; a failed send never starts one.
                val mTime = TimeCount((60 * 1000).toLong(), (1 * 1000).toLong(), findViewById(R.id.tvCode))
                mTime.start()
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }

        })
    }

    /**
     * Nothing to load, since the form starts empty.
     */
    override fun initData() {
    }

    override fun initView(): Int {
        return R.layout.activity_registered
    }
}
