/*
 * Acts on an IM login result on the UI thread: it logs success, registers and then logs in when
 * the account is unregistered, and otherwise shows the failure message.
 */
package com.selretro.zaobo.activity

import android.util.Log
import cn.jpush.im.api.BasicCallback

class LoginImResultTask(private val callback: LoginImCallback, val code: Int, val msg: String?) : Runnable {
    override fun run() {
        when (code) {
            //登录成功
            0 -> {
                Log.e(callback.javaClass.simpleName, "IM  login success account = ${callback.jAccount}")
            }
            //未注册
            801003 -> {
                //未注册则先注册再登录
                callback.activity.registerAndLoginIM(callback.jAccount, object : BasicCallback() {
                    override fun gotResult(p0: Int, p1: String?) {
                        // Only a nonzero result from register-and-login is reported, so success
                        // stays silent.
                        if (p0 != 0) {
                            callback.activity.toast("IM 注册登录失败 " + (p1 ?: ""))
                        }
                    }
                })
            }
            else -> {
                // A null msg becomes an empty suffix, so the toast still appears.
                callback.activity.toast("IM 登录失败 " + (msg ?: ""))
            }
        }
    }
}
