/*
 * Handles a password change. On submit it checks that the old, new and repeated new password
 * fields are not empty, and shows a prompt for the first empty one. Otherwise it sends all three
 * values to PersonalModel behind a loading indicator. On success it shows the server message,
 * calls finishAll on the activity stack, stores an empty TOKEN and starts LoginActivity with a
 * slide transition. On failure it shows the message and leaves the screen open.
 */
package com.selretro.zaobo.activity

import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.bean.CommonEntity
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.manager.ActivityStackManager
import com.selretro.zaobo.manager.SharedPreferencesManager
import com.selretro.zaobo.model.PersonalModel
import com.selretro.zaobo.tools.EasyToast
import android.content.Intent

class EditPasswordActivity : BaseAppActivity() {

    override fun initView(): Int {
        return R.layout.activity_edit_pwd
    }

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        //返回
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.instances.finish(this@EditPasswordActivity)
        }

        findViewById<TextView>(R.id.tvSubmit).setOnClickListener {
            val oldPwd = findViewById<EditText>(R.id.etOldPwd).text.toString()
            val pwd = findViewById<EditText>(R.id.etPwd).text.toString()
            val rePwd = findViewById<EditText>(R.id.etRePwd).text.toString()
            // The checks run in field order, and only the first empty field is reported.
            if (TextUtils.isEmpty(oldPwd)) {
                EasyToast.DEFAULT.show("请输入原密码")
            } else if (TextUtils.isEmpty(pwd)) {
                EasyToast.DEFAULT.show("请输入新密码")
            } else if (TextUtils.isEmpty(rePwd)) {
                EasyToast.DEFAULT.show("请再次输入新密码")
            } else {
                getSaveMyPwd(oldPwd, pwd, rePwd)
            }
        }
    }

    override fun initData() {}

    /**
     * One model per activity, created when the activity is built and reused by every submit.
     */
    val mPersonalModel = PersonalModel()

    fun getSaveMyPwd(oldPwd: String, newPwd: String, newsPwd: String) {
        // Both callback branches cancel this indicator before showing their toast.
        showLoadingProgress("正在修改")
        mPersonalModel.getSaveMyPwd(oldPwd, newPwd, newsPwd, object : BaseCallback<CommonEntity> {

            override fun onSuccess(result: CommonEntity) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(result.msg)
                // finishAll is called before LoginActivity is started below, so the login screen
                // is not among the activities it finishes.
                ActivityStackManager.instances.finishAll()
                //跳转登录页
                SharedPreferencesManager.putString(
                        "TOKEN",
                        ""
                )
                startActivity(Intent(mContext, LoginActivity::class.java))
                // mContext supplies the enter and exit animations for the switch to the login
                // screen.
                mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }
}
