/*
 * Lazily creates one shared ParkApi through RetrofitManager's createAlt and returns it on every
 * later call.
 */
package com.pritatia.iafc.park.api;

import com.pritatia.iafc.commonx.network.RetrofitManager;

public final class ParkApiProvider {

    private static ParkApi instance;
    private static final byte[] LOCK = new byte[1];

    public static ParkApi getApi() {
        if (null == instance) {
            synchronized (LOCK) {
                // The second check inside the lock stops two threads that both saw null from
                // creating two instances.
                if (null == instance) {
                    instance = RetrofitManager.getInstance().createAlt(ParkApi.class);
                }
            }
        }
        return instance;
    }
}
