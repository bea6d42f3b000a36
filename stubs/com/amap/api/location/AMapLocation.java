// Stand-in for the AMap (高德) location SDK: com.amap.api.location.AMapLocation.
package com.amap.api.location;

/** One location result: error code 0 and the address on success, a non-zero code otherwise. */
public class AMapLocation {
    private final int errorCode;
    private final String address;

    public AMapLocation(int errorCode, String address) {
        this.errorCode = errorCode;
        this.address = address;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getAddress() {
        return address;
    }
}
