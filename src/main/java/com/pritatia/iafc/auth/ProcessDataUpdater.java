/*
 * Signs the device card ID plus a compact timestamp through QrHttpsClient, then fetches a QRcode
 * with that signature and reports the outcome to an AgreementStatusCallback. Control runs from
 * process to requestSign to SignResultListener.handleResult, which starts an UpdateProcessTask;
 * its onPostExecute runs on the main thread. A null response can trigger one delayed retry:
 * ProcessHandler receives message 4 after two seconds and calls requestSign again with a new
 * timestamp. executor, processTask and mContext are package-private so that SignResultListener and
 * ProcessHandler can share them. onCreate must run before the sign succeeds, so that the executor
 * exists.
 */
package com.pritatia.iafc.auth;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import cn.com.brivotia.mobile.android.result.Result;

import com.zenvavio.yoda.util.AsyncTaskUtils;
import com.pritatia.iafc.auth.contract.AgreementContract;
import com.pritatia.iafc.auth.contract.AgreementStatusCallback;
import com.pritatia.iafc.auth.contract.RequestParams;
import com.pritatia.iafc.common.base.MockLauncherApplicationAgent;
import com.pritatia.iafc.common.core.QrHttpsClient;
import com.pritatia.iafc.common.core.SequenceCheckTask;
import com.pritatia.iafc.common.utils.AppHelper;
import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.common.utils.LogUtils;
import com.pritatia.iafc.common.utils.SharedPrefUtils;
import com.pritatia.iafc.greendao.entity.QRcode;
import com.pritatia.iafc.http.ApiRequest;
import com.pritatia.iafc.http.ApiResponse;
import com.pritatia.iafc.http.MetroApiImpl;
import com.pritatia.iafc.http.TransitApi;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

/**
 * 更新流程数据（updateProcessData）
 */
public class ProcessDataUpdater implements AgreementContract {

    private String TAG = ProcessDataUpdater.class.getSimpleName();
    /**
     * SignResultListener reads this to run the fetch on the same pool.
     */
    ExecutorService executor;
    /**
     * SignResultListener cancels and replaces this task, so the field always refers to the most
     * recently started fetch.
     */
    UpdateProcessTask processTask;
    /**
     * This stays null until process has run with a network available. After that, ProcessHandler
     * and SignResultListener read it.
     */
    Context mContext;
    /**
     * This optional text is sent back in onSuccess in place of the default success message. It
     * persists across calls until a new ProcessMessage replaces it.
     */
    private String statusMessage;
    /**
     * A Handler built with no Looper argument binds to the Looper of the constructing thread, so
     * the updater must be created on a thread that has one, such as the main thread.
     */
    private Handler mHandler = new ProcessHandler(this);
    private AgreementStatusCallback callback;

    /**
     * fetchQRcode writes this from params[2] on the background thread, and onPostExecute reads it
     * to decide whether to retry.
     */
    private String moduleCode = "";
    /**
     * This counts consecutive null responses and is reset to 0 by any non-null response.
     */
    private int retryCount = 0;

    @Override
    public final void onCreate() {
        if (executor == null)
            executor = MetroApiImpl.getThreadPool();
        AsyncTaskUtils.cancel(processTask);
    }

    @Override
    public final void onStop() {
        AsyncTaskUtils.cancel(processTask);
    }

    @Override
    public final void process(AgreementStatusCallback callback, RequestParams parameters) {
        if (callback != null) {
            this.callback = callback;
            // When parameters is non-null it must be a ProcessMessage. When it is null, the
            // statusMessage from an earlier call is kept.
            if (parameters != null)
                statusMessage = ((ProcessMessage) parameters).message;
            if (!AppHelper.isNetworkAvailable(MockLauncherApplicationAgent.getApplication().getApplicationContext())) {
                this.callback.onFailure("mUpdateProcessTask,no network", "updateProcessData");
            } else {
                mContext = MockLauncherApplicationAgent.getApplication().getApplicationContext();
                // Signing is asynchronous. The result arrives in SignResultListener, which starts
                // the actual fetch with this same card ID and timestamp.
                requestSign(DeviceUtils.getCardId(mContext),
                        AppHelper.currentCompactTimestamp());
            }
        }
    }

    final class UpdateProcessTask extends AsyncTask<String, Void, ApiResponse<QRcode>> {
        private TransitApi apiClient;
        private Context context;

        public UpdateProcessTask(Context context) {
            this.context = context;
            apiClient = MetroApiImpl.getInstance(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ApiResponse<QRcode> doInBackground(String... params) {
            return fetchQRcode(params);
        }

        @Override
        protected void onPostExecute(ApiResponse<QRcode> result) {
            super.onPostExecute(result);
            if (result != null) {
                // Resetting here means that a later null response, for example in a new process
                // call, gets its retry again.
                retryCount = 0;
                // A response that handleResponse rejects is reported as a failure at once and is
                // never retried.
                if (!ApiRequest.handleResponse(context, result, false)) {
                    callback.onFailure("updateProcessData failed!", "updateProcessData");
                } else if (result != null) {
                    QRcode bean = result.getObject();
                    if (bean != null) {
                        String bytexml = bean.getEnvelope();
                        String bytexml_proess = bean.getProcessx();
                        if (bytexml != null && bytexml.length() > 0) {
                            Log.i("Log", "envelopeBean.length()="
                                    + bytexml.length());
                            // Only an envelope of exactly 42 characters starts SequenceCheckTask.
                            // Envelopes of any other length are only logged.
                            if (bytexml.length() == 42) {
                                // The stored value and the first two envelope characters are used
                                // only in the log line below.
                                String value = SharedPrefUtils
                                        .getString("value", "",
                                                context).toString();
                                String process_domain = bytexml
                                        .substring(0, 2);
                                LogUtils.logInfo(
                                        "wjfLog",
                                        "process_domain="
                                                + process_domain
                                                + ",value=" + value);
                                // SequenceCheckTask runs on its own plain thread, not on the
                                // executor, and the success callback below fires without waiting
                                // for it.
                                Thread background = new Thread(new SequenceCheckTask(context,bytexml,bytexml_proess));
                                background.start();
                            }
                        }
                    }
                    // Success is reported whenever handleResponse accepts the response, even if
                    // the QRcode or its envelope is null or empty.
                    if (statusMessage != null && !"".equals(statusMessage)) {
                        callback.onSuccess(statusMessage, "updateProcessData");
                    } else {
                        callback.onSuccess("updateProcessData success!", "updateProcessData");
                    }
                }
            } else {
                retryCount++;
                // Starting from 0, the first null result makes the count 1 and may schedule a
                // retry. The second makes it 2 and reports failure, so there is at most one retry.
                // Only module code "2102" schedules one; any other code reports failure at once.
                if (retryCount < 2) {

                    LogUtils.logInfo("wjfLog", "moduleCode="
                            + moduleCode);
                    if ("2102".equals(moduleCode)) {

                        // 2 秒后重新签名并再次请求
                        mHandler.sendEmptyMessageDelayed(
                                4, 2000);
                    } else {
                        callback.onFailure("updateProcessData failed!",
                                "updateProcessData");
                    }
                } else {
                    callback.onFailure("updateProcessData failed!",
                            "updateProcessData");
                }
            }
        }

        private ApiResponse<QRcode> fetchQRcode(String[] params) {
            ApiResponse<QRcode> result = null;
            try {
                // The module code is recorded before the call, so it is set even when the call
                // throws and result comes back null; the retry check relies on that.
                moduleCode = params[2];
                // The parameters are card ID, timestamp, module code and signature, in the order
                // SignResultListener passes them.
                result = apiClient.fetchQrCode(context, params[0], params[1],
                        params[2], params[3]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * ProcessHandler also calls this method for the retry. The listener keeps cardId and timestamp
     * so that the fetch sends exactly the values that were signed, for example card ID "123" and
     * timestamp "456" sign the string "123456".
     */
    final void requestSign(String cardId, String timestamp) {
        Result.ResultListener listener = new SignResultListener(this, cardId, timestamp);
        String dataStr = cardId + timestamp;
        QrHttpsClient.signData(mContext, 2, dataStr, listener);
    }

    /**
     * A null or empty message makes the success callback use the default text.
     */
    public final static class ProcessMessage implements RequestParams {
        public String message;
    }
}
