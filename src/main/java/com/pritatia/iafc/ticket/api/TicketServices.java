/*
 * Lazily builds and keeps one ticket API and two home API proxies. The two home proxies come from
 * different caching setups of RetrofitManager.
 */
package com.pritatia.iafc.ticket.api;

import com.pritatia.iafc.commonx.network.RetrofitManager;

public final class TicketServices {
    /**
     * One shared lock guards all three lazily built fields, so building one waits for any other
     * that is being built.
     */
    private static final byte[] lock = new byte[1];

    private static TicketApi ticketApi;
    private static HomeApi homeApi, infoApi;

    public static TicketApi getTicketApi() {
        // The outer check skips the lock once the proxy exists. The inner check stops a thread
        // that waited on the lock from building a second one.
        if (ticketApi == null) {
            synchronized (lock) {
                if (ticketApi == null)
                    ticketApi = RetrofitManager.getInstance().create(TicketApi.class);
            }
        }
        return ticketApi;
    }

    public static HomeApi getHomeApi() {
        if (homeApi == null) {
            synchronized (lock) {
                if (homeApi == null)
                    homeApi = RetrofitManager.getInstance().createCached(HomeApi.class);
            }
        }
        return homeApi;
    }

    /**
     * Same HomeApi interface as getHomeApi, but built with createForceCached, so it is a separate
     * instance.
     */
    public static HomeApi getInfoApi() {
        if (infoApi == null) {
            synchronized (lock) {
                if (infoApi == null)
                    infoApi = RetrofitManager.getInstance().createForceCached(HomeApi.class);
            }
        }
        return infoApi;
    }
}
