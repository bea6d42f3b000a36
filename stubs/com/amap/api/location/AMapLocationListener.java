// Stand-in for the AMap (高德) location SDK: com.amap.api.location.AMapLocationListener.
package com.amap.api.location;

/** Receives each location fix of an {@link AMapLocationClient}, on the main thread. */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation aMapLocation);
}
