// Stand-in for AMap navi's AMapNaviListener (com.amap.api:navi-3dmap, see AMapNavi for why it is a stand-in):
// the callbacks the stand-in reports.
package com.amap.api.navi;

import com.amap.api.navi.model.AMapCalcRouteResult;

public interface AMapNaviListener {
    void onInitNaviFailure();

    void onInitNaviSuccess();

    void onStartNavi(int type);

    void onCalculateRouteSuccess(AMapCalcRouteResult result);

    void onCalculateRouteFailure(AMapCalcRouteResult result);

    void onGpsSignalWeak(boolean weak);
}
