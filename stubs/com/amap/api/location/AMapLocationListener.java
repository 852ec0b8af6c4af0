// Stand-in for AMap location (com.amap.api.location): see AMapLocationClient. The listener that receives
// the positions the client finds.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
