package com.selretro.zaobo.model

import android.majiaqi.lib.network.client.NetError
import android.os.Looper
import com.selretro.zaobo.base.Config
import com.selretro.zaobo.bean.CommonEntity
import com.selretro.zaobo.bean.LoginEntity
import com.selretro.zaobo.bean.ShopInfo
import com.selretro.zaobo.bean.TBaseResult
import com.selretro.zaobo.client.XSubscriber
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.manager.SharedPreferencesManager
import com.selretro.zaobo.safe.EasyCore
import com.selretro.zaobo.server.StubServer
import com.selretro.zaobo.tools.RxUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginModelTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start()
        Config.Http.host = server.url()
        EasyCore.init(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = server.stop()

    /** Runs the call and lets the main looper deliver its answer: the result, or "error: msg". */
    private fun <T> await(call: (BaseCallback<T>) -> Unit): Any? {
        var answer: Any? = null
        call(object : BaseCallback<T> {
            override fun onSuccess(result: T) { answer = result }
            override fun onError(message: String) { answer = "error: $message" }
        })
        val end = System.currentTimeMillis() + 10_000
        while (answer == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return answer
    }

    @Test
    fun registerWithIssuedCodeThenLogIn() {
        val model = LoginModel()
        val tel = "13911112222"
        await<Any?> { model.getCodeByPhone(1, tel, it) }
        val code = server.lastCode(tel)
        assertNotNull(code)
        val wrong = if (code == "000000") "111111" else "000000"
        assertEquals("error: 验证码错误", await<Any?> { model.userRegister(wrong, tel, "pw1234", "pw1234", "", it) })
        await<Any?> { model.userRegister(code!!, tel, "pw1234", "pw1234", "ZB0001", it) }
        assertEquals("1", server.user(tel)!!["pid"])

        val login = await<LoginEntity> { model.userLogin(tel, "pw1234", it) }
        val token = (login as LoginEntity).data!!.token!!
        assertEquals(token, server.user(tel)!!["token"])
        SharedPreferencesManager.putString("TOKEN", token)
        val check = await<CommonEntity> { model.checkUserToken(it) }
        assertEquals("1", (check as CommonEntity).status)
    }

    @Test
    fun wrongPasswordAndUnknownTokenGiveTheServersMessage() {
        val model = LoginModel()
        assertEquals("error: 密码错误", await<Any?> { model.userLogin("13800000001", "wrong", it) })
        SharedPreferencesManager.putString("TOKEN", "stale")
        assertEquals("error: 登录超时", await<Any?> { model.checkUserToken(it) })
    }

    @Test
    fun forgetPasswordResetsItWithTheIssuedCode() {
        val model = LoginModel()
        await<Any?> { model.getCodeByPhone(2, "13800000002", it) }
        assertEquals("error: 两次输入的密码不一致",
            await<Any?> { model.forgetPassword("13800000002", "new111", "new222", server.lastCode("13800000002")!!, it) })
        await<Any?> { model.forgetPassword("13800000002", "new111", "new111", server.lastCode("13800000002")!!, it) }
        assertEquals("error: 密码错误", await<Any?> { model.userLogin("13800000002", "654321", it) })
        assertEquals("new111", server.user("13800000002")!!["password"])
    }

    @Test
    fun xSubscriberMapsHttpErrors() {
        fun failure(): String? {
            var message: String? = null
            Config.Http.api.shopSearch(Config.Http.baseRequest).compose(RxUtils.applySchedulers())
                .subscribe(object : XSubscriber<TBaseResult<List<ShopInfo>>>() {
                    override fun onSuccess(data: TBaseResult<List<ShopInfo>>) { message = "ok" }
                    override fun onFail(error: NetError) { message = error.message }
                })
            val end = System.currentTimeMillis() + 10_000
            while (message == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
            return message
        }
        assertEquals("API 404", failure())
        server.route("api/index/shopSearch") { _, _ -> throw IllegalStateException("boom") }
        assertEquals("API 500", failure())
    }
}
