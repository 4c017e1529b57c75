/*
 * Stand-in for AMap's location SDK (com.amap.api.location, a cloud and device service, not served):
 * the client reports the device's last known position from Android's LocationManager (GPS, then
 * network), with the address fields it cannot know left empty; without a position it reports
 * AMap's "location failed" error (13). It reports once per interval until stopped, on the main thread.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        started = true;
        handler.post(this::report);
    }

    private void report() {
        if (!started || listener == null) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location position = null;
        try {
            // Only cached fixes are read and no updates are requested, so each periodic report
            // repeats the same position until the system's cache changes, unlike AMap, which
            // locates anew each interval.
            position = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (position == null) {
                position = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            listener.onLocationChanged(new AMapLocation(12, "缺少定位权限"));
            return;
        }
        listener.onLocationChanged(position == null ? new AMapLocation(13, "定位失败，没有可用的位置信息") : new AMapLocation(position));
        if (started && !option.isOnceLocation()) {
            handler.postDelayed(this::report, option.getInterval());
        }
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
