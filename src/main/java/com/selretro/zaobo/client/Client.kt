/*
 * One OkHttpClient and Gson serve all requests; create builds Retrofit service proxies, caching
 * one Retrofit per base URL, and responseBodyFnc turns a parameter map into a JSON body.
 */
package com.selretro.zaobo.client

import android.util.ArrayMap
import com.google.gson.Gson
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * 网络请求客户端
 */
enum class Client {
    INSTANCE;

    private val gson = Gson()
    /**
     * 15 s to connect and 30 s to read, for every service.
     */
    private val okHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()
    private val retrofits = mutableMapOf<String, Retrofit>()

    /**
     * Synchronized because the cache is a plain map; two threads could otherwise build a Retrofit
     * for the same base URL twice.
     */
    @Synchronized
    fun <T> create(baseUrl: String, service: Class<T>): T {
        val retrofit = retrofits.getOrPut(baseUrl) {
            Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
        }
        return retrofit.create(service)
    }

    /** 请求参数转为json请求体 */
    fun responseBodyFnc(params: ArrayMap<String, Any>): RequestBody {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(params))
    }
}
