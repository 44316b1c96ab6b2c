/*
 * Requests the device location for a callback after checking permissions. requestLocation checks
 * fine and coarse location permission, then runs a LocationRequestTask, which registers a
 * LocationListenerImpl with the system. That listener forwards each location to the callback. The
 * current listener is kept in the static field so the next request can unregister it first;
 * without permission the callback gets null.
 */
package com.torderix.common.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.PermissionChecker;

/**
 * 地址信息工具类
 */
public final class LocationHelper {
    private static LocationHelper instance;
    /**
     * Listener registered by the latest request; LocationRequestTask removes it from the
     * LocationManager before installing a new one.
     */
    static LocationListenerImpl locationListener;

    public interface LocationCallback {
        void locationCallBack(Location p0);
    }

    /**
     * Inner class, so it is created through a LocationHelper instance, as LocationRequestTask does
     * with helper.new.
     */
    final class LocationListenerImpl implements LocationListener {
        LocationCallback callback;

        LocationListenerImpl(LocationCallback locationCallback) {
            callback = locationCallback;
        }

        /**
         * Called for each update the LocationManager delivers, so the callback may run many times
         * until the next request removes this listener.
         */
        @Override
        public final void onLocationChanged(Location location) {
            LogUtils.debug("requestLocationUpdates-->定位成功");
            if (callback != null) {
                callback.locationCallBack(location);
            }
        }

        @Override
        public final void onProviderDisabled(String provider) {
        }

        @Override
        public final void onProviderEnabled(String provider) {
        }

        @Override
        public final void onStatusChanged(String provider, int status, Bundle extras) {
        }
    }

    /**
     * 判断是否有定位权限
     */
    @SuppressLint("WrongConstant")
    public static boolean hasLocationPermission(Context context) {
        // Fine and coarse permission must both be granted; from Android M the context checks them,
        // and on older versions the support PermissionChecker does.
        boolean granted = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? (context.checkSelfPermission
                (Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && context
                .checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager
                .PERMISSION_GRANTED) : (PermissionChecker.checkSelfPermission(context, Manifest
                .permission.ACCESS_FINE_LOCATION) == PermissionChecker.PERMISSION_GRANTED && PermissionChecker
                .checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PermissionChecker.PERMISSION_GRANTED);
        return granted;
    }

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    /**
     * 默认先检查权限
     */
    public final void requestLocation(Context context, LocationCallback callback) {
        if (hasLocationPermission(context)) {
            // Hands the callback to the task, which either registers a listener or answers with
            // null itself.
            new Thread(new LocationRequestTask(this, callback, context)).run();
        } else {
            // 用户未开启定位权限
            callback.locationCallBack(null);
        }
    }
}
