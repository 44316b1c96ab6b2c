/*
 * Merges concurrent city-list requests into one network fetch and replays its outcome for three
 * seconds. requestCityList answers from the cache when it is fresh; otherwise it queues the
 * callback. Only when no fetch is in flight does it set requesting, schedule a ten-second timeout
 * on the main-looper handler and submit a CityListFetchTask to the single-thread executor. Success
 * arrives as a what-2 message, failure or timeout as what-3; both clear the in-flight state,
 * cancel the timeout, move waiting callers into callbacksCopy, notify them and store a new cache
 * entry.
 */
package com.torderix.auth.session;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torderix.sdk.callback.CityListCallback;
import com.torderix.qrcode.function.FunctionalInterfaces.BiConsumer;
import com.torderix.qrcode.function.FunctionalInterfaces.Consumer;
import com.torderix.sdk.model.BaseResponse2;
import com.torderix.sdk.model.CityListResponse;
import com.torderix.core.net.BwtVolleyError;
import com.android.volley.VolleyError;
import com.torderix.storage.ErrorCode;
import com.torderix.common.util.SignatureHelper;
import com.torderix.common.util.ValueChecks;
import com.torderix.core.tuple.Pair2;
import com.torderix.core.tuple.Quadruple;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CityListManager {

    private static final String logTag = CityListManager.class.getSimpleName();

    /**
     * A single worker thread means fetch tasks run one after another in submission order.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * True from the moment a fetch is started until a success, failure or timeout message is
     * handled; while set, new callers are only queued.
     */
    private boolean requesting;
    /**
     * Callers waiting for the current fetch; copy-on-write lists let them be iterated while other
     * threads add to them.
     */
    private List<CityListCallback> pendingCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Snapshot of the waiting callers taken just before notification, so pendingCallbacks can be
     * cleared and refilled by new requests while the snapshot is notified.
     */
    private List<CityListCallback> callbacksCopy = new CopyOnWriteArrayList<>();
    /**
     * Last outcome: timestamp in ms, city list, success flag, and the error code and message pair;
     * the list is null after a failure and the pair is null after a success.
     */
    Quadruple<Long, List<Object>, Boolean, Pair2<String, String>> cityListCache;
    /**
     * Posted when a fetch starts and removed when a result is handled, so it fires only if neither
     * success nor failure arrives within ten seconds.
     */
    private Runnable timeoutTask = new CityListTimeoutTask(this);

    public final synchronized void requestCityList(String type, String tag, CityListCallback callback) {
        log(String.format("CityList  [[entrance]] .... requestCityList .... <TAG:%s>", tag));

        // The validator also sets cityListCache to null when it has expired, so a stale entry is
        // gone before the new fetch is queued.
        if (new CityListCacheValidator(this).getAsBoolean()) {
            // A cached failure is replayed just like a cached success, so the server is not
            // queried again for three seconds after an error.
            if (cityListCache.third) {
                log(String.format("requestCityList [[callback]] Success..cache  .... <TAG:%s>", tag));
                if (ValueChecks.isNotNull(callback)) {
                    callback.onSuccess(cityListCache.second);
                }
            } else {
                log(String.format(" requestCityList [[callback]] Failed..cache..<TAG:%s>.  param: [errorCode:%s, desc:%s]",
                        tag, cityListCache.fourth.first, cityListCache.fourth.second));

                if (ValueChecks.isNotNull(callback)) {
                    callback.onFail(cityListCache.fourth.first, cityListCache.fourth.second);
                }
            }

            // A cached answer returns without queuing the callback or touching requesting.
            return;
        }

        // cache == null || cache.first + 3 * 1000 < System.currentTimeMillis()
        if (ValueChecks.isNotNull(callback)) {
            // A null callback is not queued, but the call can still start a fetch whose result
            // fills the cache.
            pendingCallbacks.add(callback);
        }

        // Every non-null caller is queued, but only the first one starts a fetch.
        if (requesting) {
            log(String.format("getCityList request in process....just wait.  .... <TAG:%s>", tag));
            return;
        } else {
            log(String.format("getCityList request start....  .... <TAG:%s>", tag));
        }

        this.requesting = true;
        // Ten seconds: if no result is handled by then, the timeout task fails every waiting
        // caller with CITILIST_REQUEST_TIMEOUT.
        handler.postDelayed(timeoutTask, 10 * 1000);
        // The fetch runs off the calling thread; this method returns right after submitting it.
        executor.submit(new CityListFetchTask(this, tag, type));
    }

    /**
     * Reached through the handler's what-2 case; the manager lock keeps it from interleaving with
     * requestCityList queuing a caller.
     */
    public final synchronized void onCityListSuccess(List<Object> pCities) {
        log(String.format("getCityList [[callback]] Success,pList isempty:%s", !ValueChecks.isNotEmptyCollection(pCities)));

        // Removing the pending timeout keeps it from later failing callers queued for a new fetch.
        handler.removeCallbacks(timeoutTask);

        requesting = false;

        // Snapshot first, then clear, so callers queued from here on belong to the next fetch.
        ValueChecks.copyCollection(pendingCallbacks, callbacksCopy);
        // Now, we can clear pendingCallbacks.
        pendingCallbacks.clear();

        for (CityListCallback callback : callbacksCopy) {
            callback.onSuccess(pCities);
        }

        // The timestamp is taken after notification, so the three-second window starts once the
        // callbacks have returned.
        cityListCache = new Quadruple<>(System.currentTimeMillis(), pCities, true, null);
    }

    /**
     * Maps a response to the consumers. A null response, or a successful one without result or
     * cityList, goes to the error consumer with the PLATFORM_RESPONSE_CITYLIST_RESULT_ISNULL code.
     * A successful one with a list goes to the success consumer. An unsuccessful one forwards its
     * errcode and errmsg.
     */
    static final void dispatchCityList(final BiConsumer errorCallback,
                                          final Consumer successCallback,
                                          CityListResponse response) {
        if (null == response) {
            final ErrorCode errorCode = ErrorCode.fromLegacyKey("PLATFORM_RESPONSE_CITYLIST_RESULT_ISNULL");
            errorCallback.accept(errorCode.code, errorCode.message);
            // Returning here matters because every later step reads fields of response.
            return;
        }
        final CityListResponse finalResponse = response;
        Runnable successTask = () -> {
            if (null != finalResponse.result && null != finalResponse.result.cityList) {
                if (successCallback != null) {
                    successCallback.accept(finalResponse.result.cityList);
                }
            } else {
                if (errorCallback != null) {
                    final ErrorCode errorCode = ErrorCode.fromLegacyKey("PLATFORM_RESPONSE_CITYLIST_RESULT_ISNULL");
                    errorCallback.accept(errorCode.code, errorCode.message);
                }
            }
        };
        Runnable errorTask = () -> {
            if (errorCallback != null) {
                errorCallback.accept(((BaseResponse2) finalResponse).errcode, finalResponse.errmsg);
            }
        };
        // Both tasks are built first and exactly one of them runs, chosen by the response's
        // success flag.
        if (response.success) {
            successTask.run();
        } else {
            errorTask.run();
        }
    }

    /**
     * Volley errors forward their server codes. Other errors are reported as SERVER_ERROR with the
     * cause's message, or the error's own message when there is no cause.
     */
    static final void dispatchError(final BiConsumer errorCallback, VolleyError error) {
        if (error instanceof BwtVolleyError) {
            final BwtVolleyError volleyError = (BwtVolleyError) error;
            ((Runnable) () -> {
                if (errorCallback != null) {
                    errorCallback.accept(volleyError.errorCode, volleyError.errorMessage);
                }
            }).run();
        } else {
            // For example, a Volley error wrapping another exception reports that exception's
            // message, not the Volley error's own.
            Throwable cause = error.getCause();
            if (errorCallback != null) {
                errorCallback.accept(ErrorCode.SERVER_ERROR.code,
                        cause != null ? cause.getMessage() : error.getMessage());
            }
        }
    }

    /**
     * Bound to the main looper, so anything posted to it, such as the timeout task, runs on the
     * main thread.
     */
    CityListHandler handler = new CityListHandler(Looper.getMainLooper());

    static void log(String pInfo) {
        SignatureHelper.logConcurrent(logTag + ": " + pInfo);
    }

    /**
     * Routes result messages to the singleton manager: what 2 carries the city list, what 3 an
     * error code and message pair, and other codes are ignored.
     */
    static final class CityListHandler extends Handler {

        public CityListHandler(Looper looper) {
            super(looper);
        }

        @SuppressWarnings("unchecked")
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    // A what-2 message whose obj is not a List is dropped, leaving requesting set
                    // until the timeout fires.
                    if (msg.obj instanceof List) {
                        CityListManager.getInstance().onCityListSuccess((List<Object>) msg.obj);
                    }
                    break;
                case 3:
                    Pair2<String, String> pair = (Pair2<String, String>) msg.obj;
                    CityListManager.log(String.format("getCityList [[callback]] Failed, errorCode:%s, desc:%s", pair.first, pair.second));
                    CityListManager manager = CityListManager.getInstance();
                    // Failure repeats the success steps: cancel the timeout, clear requesting,
                    // then snapshot and clear the waiting callers; only the snapshot and clear
                    // hold the manager's lock.
                    manager.handler.removeCallbacks(manager.timeoutTask);
                    manager.requesting = false;
                    synchronized (manager) {
                        ValueChecks.copyCollection(manager.pendingCallbacks, manager.callbacksCopy);
                        manager.pendingCallbacks.clear();
                    }
                    List<CityListCallback> callbacks = manager.callbacksCopy;
                    for (CityListCallback callback : callbacks) {
                        callback.onFail(pair.first, pair.second);
                    }
                    // The failure is cached with a null list, so requestCityList replays this code
                    // and message for the next three seconds.
                    manager.cityListCache = new Quadruple<>(System.currentTimeMillis(), null, false, pair);
                    break;
                default:
            }
        }
    }

    /**
     * Private, so getInstance is the only source of a manager, and the handler's static lookups
     * reach that same instance.
     */
    private CityListManager() { }

    // Lazily created singleton instance.
    private static final class SingletonHolder {
        /**
         * The holder class is initialized on the first getInstance call, and the JVM runs that
         * initialization once even under concurrent calls.
         */
        private static CityListManager instance = new CityListManager();
    }

    public static CityListManager getInstance() {
        return SingletonHolder.instance;
    }
}
