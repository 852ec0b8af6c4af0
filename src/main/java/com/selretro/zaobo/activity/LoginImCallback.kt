/*
 * Forwards the IM login result code and message to LoginImResultTask on the UI thread.
 */
package com.selretro.zaobo.activity

import cn.jpush.im.api.BasicCallback

class LoginImCallback(val activity: MainActivity, val jAccount: String) : BasicCallback() {
    override fun gotResult(code: Int, msg: String?) {
        activity.runOnUiThread(LoginImResultTask(this, code, msg))
    }
}
