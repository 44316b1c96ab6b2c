/*
 * Aggregates WebSocket dataflow events per connection in a static concurrent map. The key is appId
 * or, when that is empty, url. The first event for a key is stored as-is and stamped with
 * connectTime, and later events add their request and response sizes to the stored model. A close
 * event removes the aggregate, stamps closeTime and returns it; every other call returns null.
 */
package com.alipay.mobile.logmonitor.analysis.traffic;

import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.monitor.DataflowModel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WebSocketMonitor {

    /**
     * An entry lives from the first event seen for a key until a close event for that key.
     */
    private static final Map<String, DataflowModel> recorders = new ConcurrentHashMap<String, DataflowModel>();

    public static DataflowModel recordDataflow(DataflowModel dataflowModel) {
        if (dataflowModel == null) {
            return null;
        }

        String biz_unique_id = dataflowModel.appId;  // 用appId作为连接的唯一key
        if (TextUtils.isEmpty(biz_unique_id)) {
            biz_unique_id = dataflowModel.url;
        }
        if (TextUtils.isEmpty(biz_unique_id)) {
            return null;
        }

        String action = dataflowModel.diagnose;

        // Any non-empty diagnose string passes, so unrecognised actions still aggregate.
        if (!isActionValid(action)) {
            return null;
        }

        DataflowModel existing = recorders.get(biz_unique_id);
        if ("connect".equalsIgnoreCase(action)) {
        } else if ("close".equalsIgnoreCase(action)) {
        } else if ("send".equalsIgnoreCase(action)) {
        } else if ("receive".equalsIgnoreCase(action)) {
        }

        // Example: connect with reqSize 100, then send with reqSize 50, then close with reqSize 0
        // and respSize 30. The stored model ends with reqSize 150, respSize 30 and diagnose
        // "close", and it is returned.
        if (existing == null) {
            existing = dataflowModel;
            // The caller's own object becomes the stored aggregate, so later merges mutate it.
            dataflowModel.putParam("connectTime", String.valueOf(System.currentTimeMillis()));
            recorders.put(biz_unique_id, existing);
        } else {
            mergeDataflow(existing, dataflowModel);
        }

        DataflowModel printModel = null;
        if ("close".equalsIgnoreCase(action)) {
            // A close that arrives first is stored above and then removed and returned here, so it
            // carries both timestamps.
            printModel = recorders.remove(biz_unique_id);
            if (printModel != null) {
                printModel.putParam("closeTime", String.valueOf(System.currentTimeMillis()));
            }
        }

        return printModel;
    }

    private static void mergeDataflow(final DataflowModel existing, final DataflowModel newModel) {
        if (existing == null || newModel == null) {
            return;
        }

        // Only diagnose and the sizes change; all other fields keep the first event's values.
        existing.diagnose = newModel.diagnose;
        existing.reqSize += newModel.reqSize;
        existing.respSize += newModel.respSize;
    }

    private static boolean isActionValid(final String action) {
        if (TextUtils.isEmpty(action)) {
            return false;
        }
        return true;
    }
}
