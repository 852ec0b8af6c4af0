/*
 * Splash screen that shows a version label, requests a fixed set of runtime permissions and then
 * routes the user. If any permission is denied the screen closes. Otherwise the firstInit flag
 * decides whether a service notice dialog must be confirmed before checkUserToken runs.
 * checkUserToken clears that flag and asks LoginModel to check the stored token. It opens
 * MainActivity on success or LoginActivity on error, each after a 2000 ms delay on uiHandler.
 */
package com.selretro.zaobo.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.bean.CommonEntity
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.imp.MyOnClickListener
import com.selretro.zaobo.manager.ActivityStackManager
import com.selretro.zaobo.manager.SharedPreferencesManager
import com.selretro.zaobo.model.LoginModel
import com.selretro.zaobo.tools.EasyPermissions
import com.selretro.zaobo.view.ServiceNoticeDialog
import kotlinx.android.synthetic.main.activity_logo.*

class LogoActivity : BaseAppActivity() {

    val mLoginModel = LoginModel()

    override fun initView(): Int {
        return R.layout.activity_logo
    }

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        // The version text is a fixed literal, so it must be edited by hand on each release.
        tvContent.text = "早播 - v1.1.8"
    }

    override fun initData() {
        // All nine permissions are requested together, and callback receives one Boolean that
        // covers the whole set.
        EasyPermissions.create(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.RECORD_AUDIO)
            .callback(callback)
            .request(this)
    }


    /**
     * 检查登录状态
     */
    fun checkUserToken(){
        // The flag is cleared before the token request is sent, so the notice dialog is skipped on
        // later launches even if this check fails.
        SharedPreferencesManager.putBoolean("firstInit",false)
        mLoginModel.checkUserToken(object : BaseCallback<CommonEntity> {

            override fun onSuccess(result: CommonEntity) {
                // Both branches wait two seconds after the response, so the splash stays up for
                // the response time plus 2000 ms.
                uiHandler.postDelayed({
                    startActivity(Intent(this@LogoActivity,MainActivity::class.java))
                    overridePendingTransition(R.anim.move_right_in_activity,R.anim.move_left_out_activity)
                },2000)
            }

            override fun onError(message: String) {
                uiHandler.postDelayed({
                    startActivity(Intent(this@LogoActivity,LoginActivity::class.java))
                    overridePendingTransition(R.anim.move_right_in_activity,R.anim.move_left_out_activity)
                },2000)
            }
        })
    }

    private val callback: (Boolean) -> Unit = { allGranted ->
        if (!allGranted) {
            // Denying even one permission closes the splash without any routing.
            ActivityStackManager.instances.finish(this)
        } else {
            // A default of true makes a missing key count as a first run.
            if (SharedPreferencesManager.loadBoolean("firstInit",true)){
                // 第一次安装app
                ServiceNoticeDialog(mContext, object : MyOnClickListener<Int> {
                    override fun onClick(any: Int) {
                        // The dialog reports the id of the clicked view. Cancel finishes the
                        // activity and OK proceeds to the token check. Privacy opens
                        // RuleWebActivity with type "2" and Service opens it with type "1".
                        when(any){
                            R.id.btnCancel -> finish()
                            R.id.btnOk -> checkUserToken()
                            R.id.btnPrivacy -> startActivity(Intent(mContext,
                                RuleWebActivity::class.java).putExtra("type","2"))
                            R.id.btnService -> startActivity(Intent(mContext,RuleWebActivity::class.java).putExtra("type","1"))
                        }
                    }

                }).show()
            }else{
                checkUserToken()
            }

        }
    }
}
