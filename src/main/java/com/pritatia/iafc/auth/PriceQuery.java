/*
 * Fetches the current fare and app configuration from the server and copies each field into shared
 * preferences under a fixed key. onCreate sets up the shared executor and must run before process.
 * process checks the network and runs PriceQueryTask, which times the request and logs the
 * duration as a QUERYPRICE behaviour entry. On the main thread the task stores the values and
 * initialises InfosecHelper with a certificate host. The callback gets onSuccess or onFailure
 * under the tag queryPrice, and onStop cancels the task.
 */
package com.pritatia.iafc.auth;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.zenvavio.yoda.util.AsyncTaskUtils;
import com.pritatia.iafc.auth.contract.AgreementContract;
import com.pritatia.iafc.auth.contract.AgreementStatusCallback;
import com.pritatia.iafc.auth.contract.RequestParams;
import com.pritatia.iafc.common.base.InfosecHelper;
import com.pritatia.iafc.common.base.MockLauncherApplicationAgent;
import com.pritatia.iafc.common.utils.AppHelper;
import com.pritatia.iafc.common.utils.LogUtils;
import com.pritatia.iafc.common.utils.SharedPrefUtils;
import com.pritatia.iafc.config.AppConfig;
import com.pritatia.iafc.greendao.entity.Order;
import com.pritatia.iafc.http.ApiRequest;
import com.pritatia.iafc.http.ApiResponse;
import com.pritatia.iafc.http.MetroApiImpl;
import com.pritatia.iafc.http.TransitApi;
import com.pritatia.iafc.mpaasapi.behavior.BehaviorEntity;
import com.pritatia.iafc.mpaasapi.behavior.BehaviorLogger;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

/**
 * ** 获取 计费接口
 */

public class PriceQuery implements AgreementContract {
    /**
     * Held so onCreate and onStop can cancel the running task; replaced on each process call.
     */
    private PriceQueryTask priceTask;
    private AgreementStatusCallback view;
    private ExecutorService executor;
    private String TAG = PriceQuery.class.getSimpleName() ;


    public PriceQuery() {
    }

    @Override
    public void onCreate() {
        if (executor == null ) {
            executor = MetroApiImpl.getThreadPool();
        }
        AsyncTaskUtils.cancelTask(priceTask);
    }

    @Override
    public void onStop() {
        AsyncTaskUtils.cancelTask(priceTask);
    }

    @Override
    public void process(AgreementStatusCallback callback, RequestParams requestParams) {
        // A null callback makes the call a no-op.
        if(callback != null){
            this.view = callback;
            boolean isNetworkIsOk = AppHelper.isNetworkAvailable(MockLauncherApplicationAgent.getApplication().getApplicationContext());
            if (!isNetworkIsOk){
                this.view.onFailure("mQueryPriceTask,no network","queryPrice");
                return;
            }else {
                priceTask = new PriceQueryTask(MockLauncherApplicationAgent.getApplication().getApplicationContext());
                // No arguments are passed, and requestParams is never read.
                priceTask.executeOnExecutor(executor);
            }
        }
    }

    final class PriceQueryTask extends AsyncTask<Void, Integer, ApiResponse<Order>> {
        /**
         * startTime is set in onPreExecute and endTime in onPostExecute, so the measured span
         * covers queueing, the request and the wait for the main thread.
         */
        private long startTime,endTime;
        private Context context;
        private TransitApi api;

        public PriceQueryTask(Context context) {
            this.context = context;
            this.api = MetroApiImpl.getInstance(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            startTime = System.currentTimeMillis();
        }

        @Override
        protected ApiResponse<Order> doInBackground(Void... params) {
            return fetchPrice();
        }

        private ApiResponse<Order> fetchPrice() {
            ApiResponse<Order> result = null;
            try {
                LogUtils.logError(TAG,"queryPrice task");
                // An IOException is printed and swallowed, so onPostExecute receives null.
                result = api.queryCurrentOrder(context);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(ApiResponse<Order> response) {
            super.onPostExecute(response);
            endTime = System.currentTimeMillis();
            BehaviorEntity entity = new BehaviorEntity(MockLauncherApplicationAgent.getApplication().getApplicationContext(), "QUERYPRICE");
            // The duration in milliseconds as a string; for example, a start of 1000 and an end of
            // 1350 give "350".
            entity.consuming = endTime - startTime + "";
            BehaviorLogger.log(entity);
            LogUtils.logInfo("wjfLog", "queryPrice 获取动态证书地址耗时： " + (endTime - startTime));
            final boolean isSuccess = ApiRequest.handleResponse(context, response, false);
            // Once handleResponse reports success, the returned Order is read field by field into
            // locals.
            if (isSuccess) {
                Order data = response.getObject();
                String minPrice = data.getMin_price();
                String maxPrice = data.getMax_price();
                String host = data.getTwo_way_cert_url();
                String freeTime = data.getBom_time_free();
                String overTime = data.getBom_time_out();
                String qrcodeOffMaxNum = data.getQrcode_offline_num();
                String map_version = data.getMap_version();
                String map_url = data.getMap_url();
                String customer_url = data.getSmart_customer_url();
                String common_problem_url = data.getCommon_problem_url();
                String appVersion = data.getApp_version();
                String realNameSwitch = data.getReal_name_switch();
                String realNameTime = data.getReal_name_time();
                Log.i("wjfLog","host="+host);
                // TextUtils.isEmpty is true for both null and "", so either case falls back to
                // AppConfig.iosServerAddress.
                if(!TextUtils.isEmpty(host)){//如果不为空
                    SharedPrefUtils.saveString("host",host,context);
                    // The same host is both saved and handed to InfosecHelper, so the stored value
                    // matches the one it was initialised with.
                    InfosecHelper.initWithHost(context,host);
                }else{
                    SharedPrefUtils.saveString("host", AppConfig.iosServerAddress,context);
                    InfosecHelper.initWithHost(context, AppConfig.iosServerAddress);
                }
                // Each value is saved as received, with no parsing or check, so a null field is
                // passed to saveString unchanged.
                SharedPrefUtils.saveString("minPrice",minPrice,context);
                SharedPrefUtils.saveString("maxPrice",maxPrice,context);
                SharedPrefUtils.saveString("freeTime",freeTime,context);
                SharedPrefUtils.saveString("overTime",overTime,context);
                SharedPrefUtils.saveString("qrcodeOffMaxNum",qrcodeOffMaxNum,context);
                SharedPrefUtils.saveString("map_version",map_version,context);
                SharedPrefUtils.saveString("map_url",map_url,context);
                SharedPrefUtils.saveString("customer_url",customer_url,context);
                SharedPrefUtils.saveString("common_problem_url",common_problem_url,context);
                SharedPrefUtils.saveString("app_version",appVersion,context);
                SharedPrefUtils.saveString("real_name_switch",realNameSwitch,context);
                SharedPrefUtils.saveString("real_name_time",realNameTime,context);
                // The home tab's 失物招领 and 客服工单 entries (HomeFragment.updateServiceEntries).
                SharedPrefUtils.saveBoolean("lost_found",data.getLost_found(),context);
                SharedPrefUtils.saveBoolean("customer_order",data.getCustomer_order(),context);

                if(data != null) {
                    view.onSuccess("queryPrice success!","queryPrice");
                }else {
                    view.onFailure("queryPrice  failed","queryPrice");
                }
            }
            else{
                view.onFailure("queryPrice  failed,response failed","queryPrice");
            }
        }
    }

}
