/*
 * Decides whether the manager's cached city-list outcome, success or failure, may be replayed, by
 * comparing the cache's stored timestamp with the current time.
 */
package com.torderix.auth.session;

import com.torderix.qrcode.function.FunctionalInterfaces.BooleanSupplier;

final class CityListCacheValidator implements BooleanSupplier {
    private final CityListManager manager;

    // A cached result is valid for three seconds; stale entries are dropped.
    @Override
    public final boolean getAsBoolean() {
        boolean valid;
        if (manager.cityListCache == null) {
            valid = false;
        } else if (manager.cityListCache.first.longValue() + 3000L < System.currentTimeMillis()) {
            // Clearing the field here lets later checks see null without repeating the time
            // comparison; for example, an entry stored at 1000 ms gives 4000 < 4001 at 4001 ms and
            // is discarded.
            manager.cityListCache = null;
            valid = false;
        } else {
            valid = true;
        }
        return valid;
    }

    CityListCacheValidator(CityListManager manager) {
        this.manager = manager;
    }
}
