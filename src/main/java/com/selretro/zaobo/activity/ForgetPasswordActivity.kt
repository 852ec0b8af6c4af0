/*
 * Resets a password by phone number in two steps. The code button requests a verification code
 * from LoginModel and, on success, starts a 60-second countdown on that button. The submit button
 * checks that phone, code, password and repeat password are each non-empty, then sends them to
 * LoginModel.forgetPassword. Every request shows a loading dialog that both callbacks cancel.
 */
package com.selretro.zaobo.activity

import android.os.Bundle
import android.text.TextUtils
import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.bean.CommonEntity
import com.selretro.zaobo.bean.GetCodeEntity
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.manager.ActivityStackManager
import com.selretro.zaobo.model.LoginModel
import com.selretro.zaobo.tools.EasyToast
import com.selretro.zaobo.view.TimeCount
import kotlinx.android.synthetic.main.activity_forget_password.*

/**
 * 重置密码Activity
 */

class ForgetPasswordActivity : BaseAppActivity() {
    // Shared by both requests; its callbacks report results through onSuccess and onError.
    val mLoginModel = LoginModel()

    override fun initStatusBar() {
        statusBarColorForImageView()
    }


    override fun initView(): Int {

        return R.layout.activity_forget_password
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        // 点击左上角
        ivReturn.setOnClickListener { ActivityStackManager.instances.finish(this@ForgetPasswordActivity) }

        // 获取验证码
        tvCode.setOnClickListener {
            val phone = etPhone.text.toString()
            if (TextUtils.isEmpty(phone)) {
                EasyToast.DEFAULT.show("请输入手机号")
            } else {
                // Passes type 2 as given; only the phone field is checked before the request.
                getCodeByPhone(2, phone)
            }
        }

        // 点击提交
        tvSubmit.setOnClickListener {
            val phone = etPhone.text.toString()
            val code = etCode.text.toString()
            val password = etPwd.text.toString()
            val rePassword = etRePwd.text.toString()
            // Fields are checked in order, and only the first empty one is reported; both
            // passwords are sent exactly as entered.
            when {
                TextUtils.isEmpty(phone) -> EasyToast.DEFAULT.show("请输入手机号")
                TextUtils.isEmpty(code) -> EasyToast.DEFAULT.show("请输入验证码")
                TextUtils.isEmpty(password) -> EasyToast.DEFAULT.show("请输入密码")
                TextUtils.isEmpty(rePassword) -> EasyToast.DEFAULT.show("请再次输入密码")
                else -> forgetPassword(code, phone, password, rePassword)
            }
        }
    }

    override fun initData() {

    }


    /**
     * 获取验证码
     */
    fun getCodeByPhone(type: Int, phone: String) {
        showLoadingProgress("正在加载")
        mLoginModel.getCodeByPhone(type, phone, object : BaseCallback<GetCodeEntity> {
            override fun onSuccess(result: GetCodeEntity) {
                cancelLoadingProgress()
                // A total of 60000 ms with 1000 ms ticks gives a 60-step countdown on tvCode,
                // started only after a successful send.
                TimeCount(60000, 1000, tvCode).start()
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }

        })
    }

    /**
     * 忘记密码
     */
    fun forgetPassword(code: String, tel: String, password: String, rePassword: String) {
        showLoadingProgress("正在加载")
        // The model's argument order (tel, password, rePassword, code) differs from this method's
        // parameter order, so keep them matched when editing.
        mLoginModel.forgetPassword(tel, password, rePassword, code, object : BaseCallback<CommonEntity> {
            override fun onSuccess(result: CommonEntity) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(result.msg)
                // Finishes by class through the stack manager rather than calling finish()
                // directly, after showing the server's message.
                ActivityStackManager.instances.finish(ForgetPasswordActivity::class.java)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }

        })
    }

}
