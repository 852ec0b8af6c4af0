// Stand-in for AMap navi's AMapCalcRouteResult (com.amap.api:navi-3dmap, see AMapNavi for why it is a stand-in):
// the outcome of a route calculation.
package com.amap.api.navi.model;

public class AMapCalcRouteResult {
    private final int errorCode;
    private final String errorDescription;
    private final int[] routeid;

    public AMapCalcRouteResult(int errorCode, String errorDescription, int[] routeid) {
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
        this.routeid = routeid;
    }

    /** 0 (AMapException.CODE_AMAP_SUCCESS) when a route was found. */
    public int getErrorCode() { return errorCode; }

    public String getErrorDescription() { return errorDescription; }

    public int[] getRouteid() { return routeid; }
}
