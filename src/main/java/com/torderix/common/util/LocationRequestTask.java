/*
 * Starts location updates for one request. It unregisters the listener left by any earlier
 * request, installs a new LocationListenerImpl for this callback in
 * LocationHelper.locationListener, and registers it with the best enabled provider. When no
 * LocationManager, no usable provider or no permission is found, it calls the callback with null
 * instead.
 */
package com.torderix.common.util;

import android.content.Context;
import android.location.LocationManager;
import android.text.TextUtils;

import java.util.List;

/**
 * 地理坐标位置请求
 */
final class LocationRequestTask implements Runnable {
    final LocationHelper helper;
    final LocationHelper.LocationCallback callback;
    final Context context;

    LocationRequestTask(LocationHelper locationHelper, LocationHelper.LocationCallback locationCallback, Context context) {
        helper = locationHelper;
        callback = locationCallback;
        this.context = context;
    }

    @Override
    public final void run() {
        LocationManager previousManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        if (previousManager != null && LocationHelper.locationListener != null) {
            previousManager.removeUpdates(LocationHelper.locationListener);
        }
        // The new listener replaces the old one even if registration fails below.
        LocationHelper.locationListener = null;
        LocationHelper.locationListener = helper.new LocationListenerImpl(callback);
        LocationHelper.LocationCallback callback = this.callback;
        LocationManager locationManager;
        List providers;
        String provider = null;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        if (locationManager != null) {
            // getProviders(true) lists only enabled providers, and the network provider is
            // preferred over GPS.
            providers = locationManager.getProviders(true);
            if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                provider = LocationManager.NETWORK_PROVIDER;
            } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
                provider = LocationManager.GPS_PROVIDER;
            }

            if (!TextUtils.isEmpty(provider) && LocationHelper.hasLocationPermission(context)) {
                // Updates come at least 2000 ms and 100 m apart; with no Looper argument the
                // listener runs on the calling thread's Looper, so that thread must have one.
                locationManager.requestLocationUpdates(provider, 2000, 100, LocationHelper.locationListener);
                return;
            }
        }
        callback.locationCallBack(null);
    }
}
