/*
 * Lazily creates one shared ParkingApi through RetrofitManager.createAlt, using double-checked
 * locking on lock.
 */
package app.parking.api;

import com.pritatia.iafc.commonx.network.RetrofitManager;

public class ParkingApiHolder {
    public static ParkingApi api;
    public static final byte[] lock = new byte[1];

    public static ParkingApi getApi() {
        if (api == null) {
            synchronized (lock) {
                // Rechecked under the lock because another thread may have built it while this one
                // waited.
                if (api == null) {
                    api = RetrofitManager.getInstance().createAlt(ParkingApi.class);
                }
            }
        }
        return api;
    }
}
