/*
 * Collects an account and password, requires both to be non-empty, and sends them through
 * LoginModel. On success it stores the returned token, then either saves or blanks the remembered
 * credentials before opening MainActivity. initData prefills the fields and the checkbox from the
 * same preference keys that userLogin writes, so the choice made at the last successful login
 * decides what appears on the next visit. The register and forgot-password buttons open their
 * screens with the same slide transition used after login.
 */
package com.selretro.zaobo.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.bean.LoginEntity
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.manager.ActivityStackManager
import com.selretro.zaobo.manager.SharedPreferencesManager
import com.selretro.zaobo.model.LoginModel
import com.selretro.zaobo.tools.EasyToast
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseAppActivity(){
    val mLoginModel = LoginModel()

    override fun initView(): Int {
        return R.layout.activity_login
    }

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        // Asks the stack manager to finish the splash LogoActivity, which routes here when its
        // token check fails.
        ActivityStackManager.instances.finish(LogoActivity::class.java)
        tvLogin.setOnClickListener {
            val phone = etPhone.text.toString()
            val passWord = etPassWord.text.toString()
            // Branches are tested in order, so with both fields empty only the username prompt
            // shows. TextUtils.isEmpty does not trim, so whitespace-only input passes through to
            // userLogin.
            when{
                TextUtils.isEmpty(phone) ->{
                    EasyToast.DEFAULT.show("请输入用户名")
                }
                TextUtils.isEmpty(passWord) ->{
                    EasyToast.DEFAULT.show("请输入密码")
                }
                else ->{
                    userLogin(phone,passWord)
                }
            }
        }

        // 注册
        tvRegistered.setOnClickListener {
            startActivity(Intent(mContext,RegisteredActivity::class.java))
            overridePendingTransition(R.anim.move_right_in_activity,R.anim.move_left_out_activity)
        }

        // 忘记密码
        tvForgetPassword.setOnClickListener {
            startActivity(Intent(mContext,ForgetPasswordActivity::class.java))
            overridePendingTransition(R.anim.move_right_in_activity,R.anim.move_left_out_activity)
        }
    }

    override fun initData() {
        // Empty and false defaults mean a fresh install shows blank fields and an unchecked box.
        // After a login with remember unchecked, the keys hold "" and false, which gives the same
        // result.
        etPhone.setText(SharedPreferencesManager.loadString("account",""))
        etPassWord.setText(SharedPreferencesManager.loadString("password",""))
        cbRememberPassword.isChecked = SharedPreferencesManager.loadBoolean("rememberPassword",false)
    }

    /**
     * 登录
     */
    fun userLogin(account: String,password: String){
        // The progress dialog is cancelled first in both callback branches, so it closes whether
        // the request succeeds or fails.
        showLoadingProgress("正在加载")
        mLoginModel.userLogin(account,password,object : BaseCallback<LoginEntity> {
            override fun onSuccess(result: LoginEntity) {
                cancelLoadingProgress()
                // The token is written before any navigation, under the key the rest of the app
                // reads as TOKEN.
                SharedPreferencesManager.putString("TOKEN",result.data?.token.toString())
                // The checkbox is read when the response arrives, not when the button was clicked,
                // so toggling it while loading changes what is saved.
                if (cbRememberPassword.isChecked){
                    SharedPreferencesManager.putString("account",account)
                    SharedPreferencesManager.putString("password",password)
                    SharedPreferencesManager.putBoolean("rememberPassword",true)
                }else{
                    SharedPreferencesManager.putString("account","")
                    SharedPreferencesManager.putString("password","")
                    SharedPreferencesManager.putBoolean("rememberPassword",false)
                }
                startActivity(Intent(mContext,MainActivity::class.java))
                overridePendingTransition(R.anim.move_right_in_activity,R.anim.move_left_out_activity)
            }

            // The typed fields are left untouched, so the user can correct them and retry.
            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }

        })
    }

}
