// Stand-in for AMap navi's AMapNaviViewOptions (com.amap.api:navi-3dmap, see AMapNavi for why it is a stand-in).
package com.amap.api.navi;

public class AMapNaviViewOptions {
    private boolean screenAlwaysBright;

    public boolean isScreenAlwaysBright() { return screenAlwaysBright; }

    public void setScreenAlwaysBright(boolean screenAlwaysBright) { this.screenAlwaysBright = screenAlwaysBright; }
}
