/*
 * Reports whether the device currently has a connected network.
 */
package com.selretro.zaobo.utils

import android.content.Context
import android.net.ConnectivityManager
import com.selretro.zaobo.safe.EasyCore

/**
 * 网络状态
 */
object NetworkUtils {
    /** 当前是否有可用的网络连接 */
    @Suppress("DEPRECATION")
    fun isConnected(): Boolean {
        val cm = EasyCore.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // A missing ConnectivityManager or no active network both give false.
        return cm?.activeNetworkInfo?.isConnected == true
    }
}
