// Stand-in for the mPaaS transport's TransportCallbackAdapter (not served): a callback that ignores every step.
package com.alipay.mobile.common.transport;

public abstract class TransportCallbackAdapter implements TransportCallback {
    @Override
    public void onCancelled(Request request) {
    }

    @Override
    public void onPreExecute(Request request) {
    }

    @Override
    public void onPostExecute(Request request, Response response) {
    }

    @Override
    public void onProgressUpdate(Request request, double percent) {
    }

    @Override
    public void onFailed(Request request, int code, String msg) {
    }
}
