/*
 * Sends a user ID, auth code and open ID to the transit API on a background AsyncTask and reports
 * the returned User to an AuthView. process checks the network and builds an AuthCodeUpdateTask.
 * It runs the task on the thread pool from MetroApiImpl, which onCreate must have set up first.
 * onPostExecute runs on the main thread and turns the ApiResponse into onSuccess with the User or
 * onFailure with a message, through the callback field that process stored. onCreate and onStop
 * both cancel the task held in processTask.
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
import com.pritatia.iafc.greendao.entity.User;
import com.pritatia.iafc.http.ApiRequest;
import com.pritatia.iafc.http.ApiResponse;
import com.pritatia.iafc.http.MetroApiImpl;
import com.pritatia.iafc.http.TransitApi;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

/**
 * 执行AuthCode更新数据请求
 */
public class AuthCodeUpdater implements CityUserSignPresenter {

    private String TAG = AuthCodeUpdater.class.getSimpleName();
    private ExecutorService executor;
    private AuthCodeUpdateTask processTask;
    private AuthView callback;

    @Override
    public void onCreate() {
        // The executor is fetched lazily and then reused across later onCreate calls.
        if (executor == null) {
            executor = MetroApiImpl.getThreadPool();
        }

        // This cancels whatever task a previous process call left. On the very first call,
        // processTask is still null.
        AsyncTaskUtils.cancel(processTask);
    }

    @Override
    public final void onStop() {
        AsyncTaskUtils.cancel(processTask);
    }

    @Override
    public void process(AuthView listener, RequestParams args) {
        AuthCodeParams parameters;
        if (listener != null) {
            this.callback = listener;
            parameters = (AuthCodeParams) args;
            if (!AppHelper.isNetworkAvailable(MockLauncherApplicationAgent.getApplication().getApplicationContext())) {
                callback.onFailure("mQueryCityUserSignTask,no network", "QueryCityUserSign");
            } else {
                processTask = new AuthCodeUpdateTask(MockLauncherApplicationAgent.getApplication().getApplicationContext());
                // The three strings arrive in doInBackground positionally as params[0], params[1]
                // and params[2], and are passed in that order to queryUserByOpenId.
                processTask.executeOnExecutor(executor, parameters.userId, parameters.authCode, parameters.openId);
            }
        }
    }

    final class AuthCodeUpdateTask extends AsyncTask<String, Void, ApiResponse<User>> {

        private TransitApi apiClient;

        private Context context;
        private long startTime;

        public AuthCodeUpdateTask(Context context) {
            this.context = context;
            apiClient = MetroApiImpl.getInstance(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            startTime = System.currentTimeMillis();
        }

        @Override
        protected ApiResponse<User> doInBackground(String... params) {
            return requestAuthLogin(params);
        }

        @Override
        protected void onPostExecute(ApiResponse<User> result) {
            super.onPostExecute(result);
            // With handleResponse true and a non-null User, onSuccess receives the User. With true
            // but no object, onFailure gets the server message. With false, onFailure gets the
            // server message, or the fixed text when no response came back at all.
            if (ApiRequest.handleResponse(context, result, false)) {
                if (result != null) {
                    if (result.getObject() != null) {
                        callback.onSuccess("UpdateUserInfoByAPMPAuthCode", result.getObject());
                    } else {
                        callback.onFailure(result.getMsg(), "UpdateUserInfoByAPMPAuthCode");
                    }
                }
            } else {
                if (result == null) {
                    callback.onFailure("AuthCode更新状态失败！", "UpdateUserInfoByAPMPAuthCode");
                } else {
                    callback.onFailure(result.getMsg(), "UpdateUserInfoByAPMPAuthCode");
                }
            }
        }

        /**
         * Runs on the background thread. On IOException the null result is passed on to
         * onPostExecute, which reports the failure.
         */
        private ApiResponse<User> requestAuthLogin(String[] params) {
            ApiResponse<User> result = null;
            try {
                LogUtils.logError(TAG, "gainAPMPAuthLoginMsg task");
                // An IOException leaves result null, which onPostExecute reports through
                // onFailure.
                result = apiClient.queryUserByOpenId(context, params[0], params[1], params[2]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * The fields are package-private and read directly by process. They are not validated, so null
     * values go straight into the request.
     */
    public final static class AuthCodeParams implements RequestParams {
        String userId;
        String authCode;
        String openId;


        public AuthCodeParams(String userId, String authCode, String openId) {
            this.userId = userId;
            this.authCode = authCode;
            this.openId = openId;
        }
    }

}
