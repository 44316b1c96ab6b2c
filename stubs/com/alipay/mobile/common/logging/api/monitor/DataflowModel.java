// Stand-in for mPaaS logging's DataflowModel (not served): one network traffic record; report() writes it to
// the monitor log.
package com.alipay.mobile.common.logging.api.monitor;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import org.apache.http.Header;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataflowModel {
    public DataflowID type;
    public String url;
    public String host;
    public long reqSize;
    public long respSize;
    public String diagnose;
    public String bizId;
    public String fileId;
    public String bundle;
    public String appId;
    public boolean isUpload;
    public Map<String, String> params;
    public Map<String, String> extParams;
    public List<Header> reqHeaders;
    public List<Header> respHeaders;
    public long time = System.currentTimeMillis();
    private int loggerLevel = 2;

    public static DataflowModel obtain(DataflowID type, String url, long reqSize, long respSize, String diagnose) {
        DataflowModel model = new DataflowModel();
        model.type = type;
        model.url = url;
        model.reqSize = reqSize;
        model.respSize = respSize;
        model.diagnose = diagnose;
        return model;
    }

    public DataflowModel putParam(String key, String value) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put(key, value);
        return this;
    }

    public String getParam(String key) {
        return params == null ? null : params.get(key);
    }

    public String removeParam(String key) {
        return params == null ? null : params.remove(key);
    }

    public int getLoggerLevel() {
        return loggerLevel;
    }

    public void setLoggerLevel(int loggerLevel) {
        this.loggerLevel = loggerLevel;
    }

    /** A copy with its own parameter maps. */
    public DataflowModel cloneMirror() {
        DataflowModel copy = obtain(type, url, reqSize, respSize, diagnose);
        copy.host = host;
        copy.bizId = bizId;
        copy.fileId = fileId;
        copy.bundle = bundle;
        copy.appId = appId;
        copy.isUpload = isUpload;
        copy.time = time;
        copy.loggerLevel = loggerLevel;
        copy.params = params == null ? null : new HashMap<>(params);
        copy.extParams = extParams == null ? null : new HashMap<>(extParams);
        copy.reqHeaders = reqHeaders;
        copy.respHeaders = respHeaders;
        return copy;
    }

    public void report() {
        LoggerFactory.getMonitorLogger().dataflow(this);
    }

    @Override
    public String toString() {
        return type + ", url=" + url + ", req=" + reqSize + ", resp=" + respSize + ", diagnose=" + diagnose
                + ", bundle=" + bundle + ", params=" + params;
    }
}
