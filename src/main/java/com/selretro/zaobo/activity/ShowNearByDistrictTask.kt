/*
 * Writes the fix's district, or blank text if it is null, into the tvLocation view of the
 * listener's fragment, and does nothing once that fragment has no view.
 */
package com.selretro.zaobo.activity

import android.widget.TextView

import com.amap.api.location.AMapLocation
import com.selretro.zaobo.R

class ShowNearByDistrictTask(private val listener: NearByShopLocationListener, private val location: AMapLocation) : Runnable {
    override fun run() {
        listener.fragment.view?.findViewById<TextView>(R.id.tvLocation)?.let {
            it.text = location.district ?: ""
        }
    }

}
