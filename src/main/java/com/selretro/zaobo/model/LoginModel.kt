/*
 * Sends account requests (registration, login, verification-code requests, token checks and
 * password resets) through one API instance and reports each outcome to a caller-supplied
 * BaseCallback. Every method packs its arguments into an ArrayMap keyed by server field names,
 * hands the map to Client.INSTANCE.responseBodyFnc, passes the result to the matching API call,
 * wraps that with the inherited observe and subscribes an anonymous Observer. A reply whose
 * isSuccess is true goes to listener.onSuccess; otherwise its msg goes to listener.onError, and a
 * stream failure also ends in onError. The only field is api, which all five methods share.
 */
package com.selretro.zaobo.model

import android.util.ArrayMap

import com.selretro.zaobo.base.Config
import com.selretro.zaobo.bean.CommonEntity
import com.selretro.zaobo.bean.GetCodeEntity
import com.selretro.zaobo.bean.LoginEntity
import com.selretro.zaobo.client.Client
import com.selretro.zaobo.client.ClientLoader
import com.selretro.zaobo.imp.API
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.manager.SharedPreferencesManager

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class LoginModel : ClientLoader() {
    /**
     * Built once per LoginModel from Config.Http.host, so every request from this instance goes to
     * the same host.
     */
    private val api: API = Client.INSTANCE.create(Config.Http.host, API::class.java)

    /**
     * The five values are sent as given; rePassword is not compared with password here, so any
     * match check happens elsewhere.
     */
    fun userRegister(code: String, tel: String, password: String, rePassword: String, pInviteCode: String, listener: BaseCallback<GetCodeEntity>) {
        val map: ArrayMap<String, Any> = ArrayMap()
        map["tel"] = tel
        map["password"] = password
        map["re_password"] = rePassword
        map["p_invite_code"] = pInviteCode
        map["code"] = code
        observe(api.userRegister(Client.INSTANCE.responseBodyFnc(map)))
                .subscribe(object : Observer<GetCodeEntity> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: GetCodeEntity) {
                        if (t.isSuccess) {
                            listener.onSuccess(t)
                        } else {
                            listener.onError(t.msg)
                        }
                    }

                    override fun onError(e: Throwable) {
                        // If the throwable has no message, calling toString on the null value
                        // yields the text "null", and that string is what the listener receives.
                        listener.onError(e.message.toString())
                    }

                })
    }

    fun userLogin(account: String, password: String, listener: BaseCallback<LoginEntity>) {
        val map: ArrayMap<String, Any> = ArrayMap()
        // The type field is always 2 for this request; only account and password come from the
        // caller.
        map.put("type", 2)
        map.put("account", account)
        map.put("password", password)
        observe(api.userLogin(Client.INSTANCE.responseBodyFnc(map)))
                .subscribe(object : Observer<LoginEntity> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: LoginEntity) {
                        if (t.isSuccess) {
                            listener.onSuccess(t)
                        } else {
                            listener.onError(t.msg)
                        }
                    }

                    override fun onError(e: Throwable) {
                        listener.onError(e.message.toString())
                    }
                })
    }

    /**
     * Type is passed through unchanged, so the caller chooses which kind of code is requested.
     */
    fun getCodeByPhone(type: Int, phone: String, listener: BaseCallback<GetCodeEntity>) {
        val map: ArrayMap<String, Any> = ArrayMap()
        map["phone"] = phone
        map["type"] = type
        observe(api.getCodeByPhone(Client.INSTANCE.responseBodyFnc(map)))
                .subscribe(object : Observer<GetCodeEntity> {
                    override fun onNext(t: GetCodeEntity) {
                        if (t.isSuccess) {
                            listener.onSuccess(t)
                        } else {
                            listener.onError(t.msg)
                        }
                    }

                    override fun onError(e: Throwable) {
                        listener.onError(e.message.toString())
                    }

                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }
                })
    }

    fun checkUserToken(listener: BaseCallback<CommonEntity>) {
        val map: ArrayMap<String, Any> = ArrayMap()
        // The token is read from SharedPreferencesManager at call time, so the check uses whatever
        // value was last saved under the key TOKEN before this call.
        map.put("token", SharedPreferencesManager.loadString("TOKEN", ""))
        observe(api.checkUserToken(Client.INSTANCE.responseBodyFnc(map)))
                .subscribe(object : Observer<CommonEntity> {
                    override fun onNext(t: CommonEntity) {
                        if (t.isSuccess) {
                            listener.onSuccess(t)
                        } else {
                            listener.onError(t.msg)
                        }
                    }

                    override fun onError(e: Throwable) {
                        // Unlike the other methods, a stream failure here reports a fixed message
                        // rather than the exception text, so the caller cannot tell one failure
                        // cause from another; a reply the server rejects still reports t.msg.
                        listener.onError("登录超时")
                    }

                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }
                })
    }

    /**
     * The phone number is sent under the key phone, whereas userRegister sends it under tel.
     */
    fun forgetPassword(phone: String, password: String, rePassword: String, code: String, listener: BaseCallback<CommonEntity>) {
        val map: ArrayMap<String, Any> = ArrayMap()
        map.put("password", password)
        map["re_password"] = rePassword
        map["phone"] = phone
        map["code"] = code
        observe(api.forgetPassword(Client.INSTANCE.responseBodyFnc(map)))
                .subscribe(object : Observer<CommonEntity> {
                    override fun onNext(t: CommonEntity) {
                        if (t.isSuccess) {
                            listener.onSuccess(t)
                        } else {
                            listener.onError(t.msg)
                        }
                    }

                    override fun onError(e: Throwable) {
                        listener.onError(e.message.toString())
                    }

                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }
                })

    }
}
