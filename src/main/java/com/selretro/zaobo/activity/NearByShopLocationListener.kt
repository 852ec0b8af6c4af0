/*
 * Handles location callbacks for the nearby-shop fragment: a fix with error code zero posts a
 * district display task to the UI handler and loads data for that location; a null result or any
 * other code ends refreshing with a toast.
 */
package com.selretro.zaobo.activity

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.selretro.zaobo.R
import com.selretro.zaobo.tools.EasyToast
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout

class NearByShopLocationListener(val fragment: MainNearByShopFragment) : AMapLocationListener {
    override fun onLocationChanged(location: AMapLocation?) {
        if (location != null) {
            //可以在回调方法中解析location获取相应内容。
            if (location.errorCode == 0) {
                //定位成功回调信息，设置相关消息
                fragment.uiHandler.post(ShowNearByDistrictTask(this, location))
                // Called right after posting, so loading starts without waiting for the posted
                // task to run.
                fragment.loadData(location)
            } else {
                //定位失败，结束刷新并提示
                fragment.view!!.findViewById<TwinklingRefreshLayout>(R.id.refreshView).finishRefreshing()
                EasyToast.DEFAULT.show("定位获取失败")
            }
        } else {
            fragment.view!!.findViewById<TwinklingRefreshLayout>(R.id.refreshView).finishRefreshing()
            EasyToast.DEFAULT.show("定位获取失败")
        }
    }
}
