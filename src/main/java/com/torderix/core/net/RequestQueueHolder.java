/*
 * Process-wide holder that creates one started Volley RequestQueue on the first call. The queue
 * uses a disk cache in a volley folder under the app cache directory and a HurlStack network. Only
 * the first call's context is used; later calls return the same queue.
 */
package com.torderix.core.net;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * @file RequestQueueHolder.java
 */
public final class RequestQueueHolder {

    private RequestQueue queue;

    public final RequestQueue getRequestQueue(Context context) {
        if (queue == null) {
            BasicNetwork network = new BasicNetwork(new HurlStack());
            File cacheDir = new File(context.getCacheDir(), "volley");
            RequestQueue requestQueue = new RequestQueue(new DiskBasedCache(cacheDir), network);
            requestQueue.start();
            queue = requestQueue;
        }
        return queue;
    }

    public static final class SingletonHolder {

        private static final RequestQueueHolder INSTANCE = new RequestQueueHolder();

        public static RequestQueueHolder getInstance() {
            return INSTANCE;
        }

    }

    private RequestQueueHolder() {
    }

}
