/*
 * Lazily builds one Retrofit service per API and keeps it in a static field. Each getter checks,
 * locks the shared lock, and checks again, so concurrent first calls create only one instance.
 * homeApi and nearApi are both HomeApi, one from createCached and one from createForceCached, so
 * they differ only in their caching.
 */
package app.message.api;

import com.pritatia.iafc.commonx.network.RetrofitManager;

public class ApiManager {

    public static TicketApi ticketApi;
    public static HomeApi homeApi;
    public static HomeApi nearApi;
    public static final byte[] lock = new byte[1];

    public static TicketApi getTicketApi() {
        if(ticketApi == null) {
            synchronized (lock) {
                if(ticketApi == null) {
                    ticketApi = RetrofitManager.getInstance().create(TicketApi.class);
                }
            }
        }
        return ticketApi;
    }

    public static HomeApi getNearApi() {
        if(nearApi == null) {
            synchronized (lock) {
                if(nearApi == null) {
                    nearApi = RetrofitManager.getInstance().createForceCached(HomeApi.class);
                }
            }
        }
        return nearApi;
    }

    public static HomeApi getHomeApi() {
        if(homeApi == null) {
            synchronized (lock) {
                if(homeApi == null) {
                    homeApi = RetrofitManager.getInstance().createCached(HomeApi.class);
                }
            }
        }
        return homeApi;
    }

}
