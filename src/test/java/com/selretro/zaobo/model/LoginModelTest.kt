/*
 * Tests LoginModel and XSubscriber against the stub server. Each model call answers through a
 * BaseCallback on the main looper, and await turns that answer into a value a test can assert on.
 * A success yields the typed entity, and a failure yields "error: " plus the message, so both
 * outcomes compare with one assertEquals. Some steps must run in order: a code has to be issued
 * before registering, and the login token has to be stored under "TOKEN" before checkUserToken
 * runs.
 */
package com.selretro.zaobo.model

import android.majiaqi.lib.network.client.NetError
import com.selretro.zaobo.AppTest
import com.selretro.zaobo.base.Config
import com.selretro.zaobo.bean.CommonEntity
import com.selretro.zaobo.bean.LoginEntity
import com.selretro.zaobo.bean.ShopInfo
import com.selretro.zaobo.bean.TBaseResult
import com.selretro.zaobo.client.XSubscriber
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.manager.SharedPreferencesManager
import com.selretro.zaobo.tools.RxUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginModelTest : AppTest() {

    /** Runs the call and lets the main looper deliver its answer: the result, or "error: msg". */
    private fun <T> await(call: (BaseCallback<T>) -> Unit): Any? {
        // answer stays null until a callback fires. A success whose result is null leaves it null
        // too, so idleUntil keeps waiting as if nothing had come.
        var answer: Any? = null
        call(object : BaseCallback<T> {
            override fun onSuccess(result: T) { answer = result }
            override fun onError(message: String) { answer = "error: $message" }
        })
        idleUntil { answer != null }
        return answer
    }

    @Test
    fun registerWithIssuedCodeThenLogIn() {
        val model = LoginModel()
        val tel = "13911112222"
        // Type 1 asks for a code for this phone. The reply is ignored, and server.lastCode reads
        // the code that was actually issued.
        await<Any?> { model.getCodeByPhone(1, tel, it) }
        val code = server.lastCode(tel)
        assertNotNull(code)
        // This picks a six-digit code that is sure to differ from the issued one, so the rejection
        // is certain.
        val wrong = if (code == "000000") "111111" else "000000"
        assertEquals("error: 验证码错误", await<Any?> { model.userRegister(wrong, tel, "pw1234", "pw1234", "", it) })
        // Registering with invite code "ZB0001" links the new user to user 1, which the server
        // stores as pid "1".
        await<Any?> { model.userRegister(code!!, tel, "pw1234", "pw1234", "ZB0001", it) }
        assertEquals("1", server.user(tel)!!["pid"])

        val login = await<LoginEntity> { model.userLogin(tel, "pw1234", it) }
        val token = (login as LoginEntity).data!!.token!!
        assertEquals(token, server.user(tel)!!["token"])
        // checkUserToken takes no token argument, so the login token is put under "TOKEN" first.
        // The check then answers status "1".
        SharedPreferencesManager.putString("TOKEN", token)
        val check = await<CommonEntity> { model.checkUserToken(it) }
        assertEquals("1", (check as CommonEntity).status)
        // with the network gone the registration hears of the failure
        server.stop()
        // Only the "error: " prefix is checked, because the text of a network failure does not
        // come from the server.
        assertTrue(await<Any?> { model.userRegister(code!!, "13911113333", "pw1234", "pw1234", "", it) }.toString().startsWith("error: "))
    }

    @Test
    fun wrongPasswordAndUnknownTokenGiveTheServersMessage() {
        val model = LoginModel()
        assertEquals("error: 密码错误", await<Any?> { model.userLogin("13800000001", "wrong", it) })
        SharedPreferencesManager.putString("TOKEN", "stale")
        // A token the server does not know produces the server's timeout message through onError.
        assertEquals("error: 登录超时", await<Any?> { model.checkUserToken(it) })
    }

    @Test
    fun xSubscriberMapsHttpErrors() {
        // Subscribes to shopSearch through the same scheduler transform the app uses, then pumps
        // the looper until onSuccess or onFail sets message.
        fun failure(): String? {
            var message: String? = null
            Config.Http.api.shopSearch(Config.Http.baseRequest).compose(RxUtils.applySchedulers())
                .subscribe(object : XSubscriber<TBaseResult<List<ShopInfo>>>() {
                    override fun onSuccess(data: TBaseResult<List<ShopInfo>>) { message = "ok" }
                    override fun onFail(error: NetError) { message = error.message }
                })
            idleUntil { message != null }
            return message
        }
        // With no route for shopSearch the request fails as 404, which XSubscriber reports as "API
        // 404".
        assertEquals("API 404", failure())
        // A route that throws makes the server answer 500, which becomes "API 500".
        server.route("api/index/shopSearch") { _, _ -> throw IllegalStateException("boom") }
        assertEquals("API 500", failure())
    }
}
