/*
 * Requests a Shanghai ride QR code on the shared thread pool and delivers either the code object
 * or a failure message to an AuthView. process checks connectivity, then runs a QrCodeTask whose
 * background step calls fetchShanghaiQrCode with the city number, sub-number and channel. On the
 * main thread, onPostExecute logs a behaviour event with the elapsed request time before choosing
 * success or failure. onCreate prepares the executor and, like onStop, cancels any task still
 * held.
 */
package com.pritatia.iafc.auth;

import android.content.Context;
import android.os.AsyncTask;

import com.zenvavio.yoda.util.AsyncTaskUtils;
import com.pritatia.iafc.auth.contract.AuthView;
import com.pritatia.iafc.auth.contract.CityUserSignPresenter;
import com.pritatia.iafc.auth.contract.RequestParams;
import com.pritatia.iafc.common.base.MockLauncherApplicationAgent;
import com.pritatia.iafc.common.utils.AppHelper;
import com.pritatia.iafc.common.utils.LogUtils;
import com.pritatia.iafc.greendao.entity.ShanghaiQRcode;
import com.pritatia.iafc.http.ApiRequest;
import com.pritatia.iafc.http.ApiResponse;
import com.pritatia.iafc.http.MetroApiImpl;
import com.pritatia.iafc.http.TransitApi;
import com.pritatia.iafc.mpaasapi.behavior.BehaviorEntity;
import com.pritatia.iafc.mpaasapi.behavior.BehaviorLogger;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

/** 领取上海乘车码重要逻辑类 */
public class ShanghaiQrCodePresenter implements CityUserSignPresenter {
    private String TAG = ShanghaiQrCodePresenter.class.getSimpleName();
    private AuthView view;
    private QrCodeTask task;
    private ExecutorService executor;

    @Override
    public final void onCreate() {
        // process runs the task on this executor, so onCreate must be called before process.
        if (executor == null) {
            executor = MetroApiImpl.getThreadPool();
        }
        // Cancels any task left over from an earlier run of the same presenter before new work
        // starts.
        AsyncTaskUtils.cancelTask(task);
    }

    @Override
    public final void onStop() {
        AsyncTaskUtils.cancelTask(task);
    }

    @Override
    public final void process(AuthView view, RequestParams params) {
        // With a null view nothing happens; result callbacks go to the view from the latest
        // process call.
        if (view != null) {
            this.view = view;
            if (!AppHelper.isNetworkAvailable(MockLauncherApplicationAgent.getApplication().getApplicationContext())) {
                this.view.onFailure("mShanghaiQRCodeTask,no network", "ShanghaiQRCode");
            } else {
                // The cast happens only when the network is available; params must then be a
                // QrCodeRequest.
                QrCodeRequest request = (QrCodeRequest) params;
                this.task = new QrCodeTask(MockLauncherApplicationAgent.getApplication().getApplicationContext());
                this.task.executeOnExecutor(this.executor, new String[] { request.city_no, request.city_sub_no, request.channel_type });
            }
        }
    }

    public static final class QrCodeRequest implements RequestParams {
        String city_no, city_sub_no, channel_type;

        /**
         * The second argument is stored as city_sub_no and the third as channel_type, the order in
         * which the task passes them to the API.
         */
        public QrCodeRequest(String city_no, String type, String channel) {
            this.city_no = city_no;
            this.city_sub_no = type;
            this.channel_type = channel;
        }
    }

    final class QrCodeTask extends AsyncTask<String, Void, ApiResponse<ShanghaiQRcode>> {

        private Context context;
        private TransitApi apiService;
        /**
         * Both timestamps are taken on the main thread, startTime in onPreExecute and endTime in
         * onPostExecute.
         */
        private long startTime;
        private long endTime;

        @Override
        protected final ApiResponse<ShanghaiQRcode> doInBackground(String... params) {
            return queryQrCode(params);
        }

        @Override
        protected final void onPostExecute(ApiResponse<ShanghaiQRcode> response) {
            super.onPostExecute(response);
            this.endTime = System.currentTimeMillis();
            BehaviorEntity e = new BehaviorEntity(MockLauncherApplicationAgent.getApplication().getApplicationContext(), "ShanghaiQRCode");
            // Elapsed milliseconds as text; for a start of 1000 and an end of 1350, consuming is
            // "350".
            e.consuming = (this.endTime - this.startTime) + "";
            BehaviorLogger.log(e);
            // A response that passes the handler check still fails if it carries no code object.
            if (ApiRequest.handleResponse(this.context, response, true)) {
                ShanghaiQRcode codeInfo = response.getObject();
                if (codeInfo != null) {
                    ShanghaiQrCodePresenter.this.view.onSuccess("ShanghaiQRCode", codeInfo);
                } else {
                    ShanghaiQrCodePresenter.this.view.onFailure("ShanghaiQRCode  failed", "ShanghaiQRCode");
                }
            } else {
                ShanghaiQrCodePresenter.this.view.onFailure("ShanghaiQRCode  failed,response failed", "ShanghaiQRCode");
            }
        }

        public QrCodeTask(Context context) {
            this.context = context;
            this.apiService = MetroApiImpl.getInstance(context);
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            this.startTime = System.currentTimeMillis();
        }

        /**
         * An IOException is only printed and leaves the returned response null.
         */
        private ApiResponse<ShanghaiQRcode> queryQrCode(String... params) {
            ApiResponse<ShanghaiQRcode> response = null;
            try {
                LogUtils.logError(ShanghaiQrCodePresenter.this.TAG, "ShanghaiQRCode task");
                response = this.apiService.fetchShanghaiQrCode(this.context, params[0], params[1], params[2]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }
    }
}
