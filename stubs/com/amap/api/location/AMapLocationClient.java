// Stand-in for the AMap (高德) location SDK: com.amap.api.location.AMapLocationClient.
// Served by the device itself: Android's LocationManager (last known fix) and Geocoder.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Reports the device's newest last-known fix of any provider to the listener, on the main looper,
 * then again every interval unless the option is once-only. Error codes: 0 success, 12 no
 * location permission, 6 no fix, 4 address lookup failed.
 */
public class AMapLocationClient {
    private final Context context;
    public final Geocoder geocoder;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            AMapLocation location = locate();
            if (listener != null) listener.onLocationChanged(location);
            if (!option.onceLocation) handler.postDelayed(this, option.interval);
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context;
        this.geocoder = new Geocoder(context);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** (Re)starts locating; the first fix is posted at once. */
    public void startLocation() {
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    public void stopLocation() {
        handler.removeCallbacks(tick);
    }

    /** Stops locating and lets go of the listener. */
    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getAllProviders()) {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            }
            Location gps = option.gpsFirst ? manager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
            if (gps != null) best = gps;
        } catch (SecurityException e) {
            return new AMapLocation(12, "");
        }
        if (best == null) return new AMapLocation(6, "");
        if (!option.needAddress) return new AMapLocation(0, "");
        try {
            List<Address> found = geocoder.getFromLocation(best.getLatitude(), best.getLongitude(), 1);
            if (found == null || found.isEmpty()) return new AMapLocation(4, "");
            Address a = found.get(0);
            StringBuilder text = new StringBuilder();
            for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) text.append(a.getAddressLine(i));
            return new AMapLocation(0, text.toString());
        } catch (Exception e) {
            return new AMapLocation(4, "");
        }
    }
}
