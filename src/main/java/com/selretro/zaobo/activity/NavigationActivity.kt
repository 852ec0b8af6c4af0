/*
 * Runs turn-by-turn driving navigation to one destination read from the intent. bindEvent
 * registers this activity as the navigator's listener, ties the navigation view to the activity
 * lifecycle and stores the parsed destination in eList. When the navigator reports that it has
 * initialised, a drive route to that destination is calculated, and when the route succeeds
 * navigation starts. onDestroy tears down the view first, then stops and destroys the navigator.
 */
package com.selretro.zaobo.activity

import android.os.Bundle

import com.amap.api.navi.AMapNavi
import com.amap.api.navi.AMapNaviViewOptions
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.NaviLatLng
import com.selretro.zaobo.BaseNavigationAppActivity
import com.selretro.zaobo.R
import kotlinx.android.synthetic.main.activity_navigation.*

class NavigationActivity : BaseNavigationAppActivity() {
    var mAMapNavi: AMapNavi? = null
    private var eList: MutableList<NaviLatLng>  = ArrayList()

    override fun onInitNaviSuccess() {
        super.onInitNaviSuccess()
        // The route is computed from eList, so bindEvent must already have added the destination;
        // with an empty list there is no target to route to.
        mAMapNavi!!.calculateDriveRoute(eList, mWayPointList, 0)
    }

    override fun onCalculateRouteSuccess(routeResult: AMapCalcRouteResult?) {
        super.onCalculateRouteSuccess(routeResult)
        mAMapNavi!!.startNavi(1);
    }

    override fun onGpsSignalWeak(p0: Boolean) {}

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun initData() {

    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        mAMapNavi = AMapNavi.getInstance(mContext)
        mAMapNavi!!.addAMapNaviListener(this)
        mAMapNaviView.onCreate(savedInstanceState)
        mAMapNaviView.setAMapNaviViewListener(this)
        mAMapNavi!!.setUseInnerVoice(true)
        val viewOptions =AMapNaviViewOptions()
        viewOptions.isScreenAlwaysBright = true
        mAMapNaviView.setViewOptions(viewOptions)
        // A missing or non-numeric elat or elng extra makes parseDouble throw, so callers must
        // pass both coordinates as numeric strings.
        val elat = java.lang.Double.parseDouble(intent.getStringExtra("elat"))
        val elng = java.lang.Double.parseDouble(intent.getStringExtra("elng"))
        eList.add(NaviLatLng(elat, elng))
    }

    override fun initView(): Int {
        return R.layout.activity_navigation
    }

    override fun onDestroy() {
        super.onDestroy()
        mAMapNaviView.onDestroy()
        mAMapNavi!!.stopNavi()
        mAMapNavi!!.destroy()
    }

    override fun onResume() {
        super.onResume()
        mAMapNaviView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mAMapNaviView.onPause()
    }

}
