// Stand-in for AMap navi's AMapException (com.amap.api:navi-3dmap, see AMapNavi for why it is a stand-in):
// the error codes the stand-in reports.
package com.amap.api.navi;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 0;
    /** No start position (the device's position is unknown). */
    public static final int CODE_AMAP_ROUTE_FAIL_NO_START = 2;
    /** No usable end point. */
    public static final int CODE_AMAP_ROUTE_FAIL_NO_END = 6;

    private final int errorCode;

    public AMapException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() { return errorCode; }
}
