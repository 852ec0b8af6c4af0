// Stand-in for AMap navi's AMapNaviViewListener (com.amap.api:navi-3dmap, see AMapNavi for why it is a stand-in).
package com.amap.api.navi;

public interface AMapNaviViewListener {
    /** The user tapped the view's exit button. */
    void onNaviCancel();
}
