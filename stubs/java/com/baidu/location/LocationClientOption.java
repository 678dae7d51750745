// Stand-in for the Baidu location SDK's LocationClientOption (the options of a LocationClient).
package com.baidu.location;

public class LocationClientOption {

    /** "all" asks for the address parts as well. */
    String addrType;

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }
}
