/*
 * Adapts a reactive stream's events into two callbacks: onSuccess for a non-null item and onFail
 * for everything else. Every non-null failure is turned into a NetError with a user-facing message
 * before it reaches onFail, so subclasses handle a single error type.
 */
package com.selretro.zaobo.client

import android.majiaqi.lib.network.client.NetError
import com.google.gson.JsonParseException
import io.reactivex.subscribers.ResourceSubscriber
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import retrofit2.HttpException

/**
 * 网络数据接受公共父类，用于处理数据和错误
 */
abstract class XSubscriber<T> : ResourceSubscriber<T>() {

    /**
     * A null item is reported as a failure rather than passed on, so onSuccess always receives a
     * non-null value.
     */
    override fun onNext(t: T?) {
        if (t == null) {
            onFail(NetError("服务未返回数据"))
            return
        }
        onSuccess(t)
    }

    /**
     * An existing NetError passes through unchanged. HTTP 404, 500 and 501 each get their own
     * message, and any other code is put into the text, so 503 gives a message ending in 503. A
     * null throwable triggers no callback at all.
     */
    override fun onError(e: Throwable?) {
        e?.let {
            val netError = when {
                it is NetError -> it
                it is SocketTimeoutException -> NetError("网络超时，请检查您的网络状态")
                it is ConnectException -> NetError("网络中断，请检查您的网络状态")
                it is UnknownHostException -> NetError("请检查您的网络状态")
                it is JsonParseException -> NetError("数据解析：${it.message}")
                it is HttpException -> when (it.code()) {
                    404 -> NetError("API 404")
                    500 -> NetError("API 500")
                    501 -> NetError("API 501")
                    else -> {
                        NetError("网络异常 ${it.code()}")
                    }
                }
                else -> NetError(it.message ?: "")
            }
            onFail(netError)
        }
    }

    override fun onComplete() {
    }

    protected abstract fun onSuccess(data: T)
    protected abstract fun onFail(error: NetError)
    protected fun useCommonErrorHandler() = true
}
