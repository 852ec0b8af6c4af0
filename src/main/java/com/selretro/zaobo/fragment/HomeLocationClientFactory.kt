/*
 * Builds an AMap location client set for a single high-accuracy fix without the location cache,
 * whose listener writes the fix's district into the HomeFragment's tvLocation label or shows a
 * failure toast. invoke() only configures and returns the client; starting it is left to the
 * caller.
 */
package com.selretro.zaobo.fragment

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.selretro.zaobo.R
import com.selretro.zaobo.safe.EasyCore
import com.selretro.zaobo.tools.EasyToast

import android.widget.TextView

internal class HomeLocationClientFactory(private val fragment: HomeFragment) : () -> AMapLocationClient {
    override fun invoke(): AMapLocationClient {
        val locationClient = AMapLocationClient(EasyCore.applicationContext)
        val locationOption = AMapLocationClientOption()
        locationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        locationOption.isOnceLocation = true
        locationOption.isOnceLocationLatest = true
        locationOption.isLocationCacheEnable = false
        locationClient.setLocationOption(locationOption)
        // An errorCode of 0 counts as success; a null result or any other code gives the same
        // failure toast.
        locationClient.setLocationListener { aMapLocation ->
            if (aMapLocation != null) {
                if (aMapLocation.errorCode == 0) {
                    // The view is updated through the fragment's uiHandler, and a null district
                    // leaves the label empty.
                    fragment.uiHandler.post {
                        val v = fragment.requireView().findViewById<TextView>(R.id.tvLocation)
                        if (v != null) {
                            v.text = aMapLocation.district ?: ""
                        }
                    }
                } else {
                    EasyToast.DEFAULT.show("定位获取失败")
                }
            } else {
                EasyToast.DEFAULT.show("定位获取失败")
            }
        }
        return locationClient
    }
}
