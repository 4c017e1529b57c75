/* Stand-in for AMap's location SDK (see AMapLocationClient): told of each position. */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
