/*
 * Stubs the shown AMap navigation callbacks as no-ops and finishes the activity when navigation is
 * cancelled; mWayPointList starts empty for subclasses to fill with way points.
 */
package com.selretro.zaobo

import com.amap.api.navi.AMapNaviListener
import com.amap.api.navi.AMapNaviViewListener
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.NaviLatLng

/**
 * 高德导航页面基类：实现导航与导航视图的回调（默认不处理），子类按需重写。
 */
abstract class BaseNavigationAppActivity : BaseAppActivity(), AMapNaviListener, AMapNaviViewListener {

    /** 途经点 */
    val mWayPointList: MutableList<NaviLatLng> = ArrayList()

    /**
     * Init failure is ignored here, so a subclass that needs to react must override it.
     */
    override fun onInitNaviFailure() {}

    override fun onInitNaviSuccess() {}

    override fun onStartNavi(type: Int) {}

    override fun onCalculateRouteSuccess(routeResult: AMapCalcRouteResult?) {}

    override fun onCalculateRouteFailure(routeResult: AMapCalcRouteResult?) {}

    override fun onGpsSignalWeak(p0: Boolean) {}

    /** 点击退出导航 */
    override fun onNaviCancel() {
        finish()
    }
}
