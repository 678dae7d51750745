// Stand-in for the Baidu location SDK's BDLocation (one location result, read from the device).
package com.baidu.location;

public class BDLocation {

    /** 定位失败 */
    public static final int TypeServerError = 167;
    /** 缓存定位结果, here the device's last known location */
    static final int TypeCacheLocation = 65;

    int locType = TypeServerError;
    double latitude;
    double longitude;
    String city = "";
    String district = "";
    String street = "";
    String streetNumber = "";
    String addrStr = "";

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
