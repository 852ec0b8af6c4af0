// Stand-in for AMap navi's AMapNaviPath (com.amap.api:navi-3dmap, see AMapNavi for why it is a stand-in):
// the calculated route, from the start through the way points to the end.
package com.amap.api.navi.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AMapNaviPath {
    private final List<NaviLatLng> points;
    private final int allLength;
    private final int allTime;

    public AMapNaviPath(List<NaviLatLng> points, int allLength, int allTime) {
        this.points = Collections.unmodifiableList(new ArrayList<>(points));
        this.allLength = allLength;
        this.allTime = allTime;
    }

    public NaviLatLng getStartPoint() { return points.get(0); }

    public NaviLatLng getEndPoint() { return points.get(points.size() - 1); }

    public List<NaviLatLng> getCoordList() { return points; }

    /** Length in metres. */
    public int getAllLength() { return allLength; }

    /** Estimated time in seconds. */
    public int getAllTime() { return allTime; }
}
