/*
 * Sends hot-update traffic. checkUpdate posts client, app version and module information to the
 * update endpoint, and reportItem and reportMonitor send monitoring log records to the monitor
 * endpoint. Every call goes through request, which builds a NetRequest with RequestBuilder and
 * runs it on RequestManager bound to the application context from ErrorTracker. Results come back
 * only through the success and error callbacks.
 */
package com.torderix.sdk.hotupdate;

import android.content.Context;

import com.torderix.sdk.core.util.CertInfoFormatter;
import com.torderix.sdk.core.net.NetCallbacks;
import com.torderix.sdk.core.net.NetRequest;
import com.torderix.sdk.core.http.RequestBuilder;
import com.torderix.sdk.core.http.RequestManager;
import com.torderix.cache.ErrorTracker;
import com.torderix.request.BaseApi;
import com.torderix.sdk.core.hotupdate.model.entity.ModuleInfo;
import com.torderix.sdk.core.hotupdate.model.response.MonitorResponse;
import com.torderix.sdk.core.hotupdate.model.response.UpdateResponse;
import com.torderix.sdk.core.hotupdate.model.ModuleListBuilder;
import com.torderix.sdk.logging.LogRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotUpdateApi extends BaseApi {
    /**
     * request calls getApplicationContext on this value, so ErrorTracker must hold a context
     * before any request is sent.
     */
    public static Context getContext() {
        return ErrorTracker.getContext();
    }

    /**
     * Wraps a single record in a one-element list so single and batch reports share the
     * reportMonitor path.
     */
    public static void reportItem(LogRecord item, NetCallbacks.SuccessCallback<MonitorResponse> onSuccess, NetCallbacks.ErrorCallback onError) {
        ArrayList<LogRecord> records = new ArrayList<>();
        records.add(item);
        reportMonitor(records, onSuccess, onError);
    }

    public static <R> void request(String url, Class<R> type, Map<String, String> param, String authKeyed, NetCallbacks.SuccessCallback<R> onSuccess, NetCallbacks.ErrorCallback onError) {
        // The last two builder arguments are fixed at false and null for every request sent from
        // this class.
        NetRequest request = RequestBuilder.build(url, type, param, authKeyed, onSuccess, onError, false, null);
        RequestManager.getInstance().with(getContext().getApplicationContext()).execute(request);
    }

    public static void checkUpdate(String clientInfo, String appVersionNo, Map<ModuleType, List<ModuleInfo>> moduleMap, NetCallbacks.SuccessCallback<UpdateResponse> onSuccess, NetCallbacks.ErrorCallback onError) {
        Map<String, String> param = new HashMap<>();
        param.put("clientInfo", clientInfo);
        param.put("appVersion", appVersionNo);
        // The per-type module lists are serialised into one string parameter by ModuleListBuilder.
        param.put("moduleList", ModuleListBuilder.build(moduleMap));
        // authKeyed is derived from the whole param map, so it must be computed after all three
        // entries are put; a parameter added later would not be reflected in it.
        request(HotUpdateUrls.updateUrl, UpdateResponse.class, param, CertInfoFormatter.format(param), onSuccess, onError);
    }

    public static void reportMonitor(ArrayList<LogRecord> itemList, NetCallbacks.SuccessCallback<MonitorResponse> onSuccess, NetCallbacks.ErrorCallback onError) {
        // Passes no parameter map; the records reach the request only through the value
        // CertInfoFormatter derives from itemList.
        request(HotUpdateUrls.monitorUrl, MonitorResponse.class, null, CertInfoFormatter.format(itemList), onSuccess, onError);
    }


}
