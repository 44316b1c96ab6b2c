package app.message.api;

import app.common.network.ServiceFactory;

/**
 * Holds one shared instance per service. All three share one lock.
 */
public class ApiManager {

    public static TicketApi ticketApi;
    public static HomeApi homeApi;
    public static HomeApi nearApi;
    public static final byte[] lock = new byte[1];

    public static TicketApi getTicketApi() {
        // Checked again inside the lock so concurrent first callers create the service only once.
        if(ticketApi == null) {
            synchronized (lock) {
                if(ticketApi == null) {
                    ticketApi = ServiceFactory.getInstance().createTicketService(TicketApi.class);
                }
            }
        }
        return ticketApi;
    }

    public static HomeApi getNearApi() {
        if(nearApi == null) {
            synchronized (lock) {
                if(nearApi == null) {
                    nearApi = ServiceFactory.getInstance().createNearService(HomeApi.class);
                }
            }
        }
        return nearApi;
    }

    public static HomeApi getHomeApi() {
        if(homeApi == null) {
            synchronized (lock) {
                if(homeApi == null) {
                    homeApi = ServiceFactory.getInstance().createHomeService(HomeApi.class);
                }
            }
        }
        return homeApi;
    }

}
