// Stand-in for AMap location (com.amap.api.location): see AMapLocationClient. A position of the device as
// Android's LocationManager knows it, with the place names that Android's Geocoder gives for it; errorCode
// 0 when there is a position, otherwise 12 (no location permission) or 13 (no position known).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private int errorCode;
    private String city = "";
    private String district = "";
    private String address = "";

    AMapLocation(Location position) {
        super(position);
    }

    AMapLocation(int errorCode) {
        super("amap");
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }

    void setPlace(String city, String district, String address) {
        this.city = city == null ? "" : city;
        this.district = district == null ? "" : district;
        this.address = address == null ? "" : address;
    }
}
