/*
 * Fetches the user model record for a city and saves it on the device through DeviceUtils.
 * onCreate sets up the shared executor and must run before process. process checks the network,
 * then runs UserModelQueryTask with the device user id, the city number and the token. The task
 * times the request, logs it as a QUERYMODELUSER behaviour entry, saves the returned User and
 * reports to the callback under the tag queryModelUser. onStop cancels the task.
 */
package com.pritatia.iafc.auth;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.zenvavio.yoda.util.AsyncTaskUtils;
import com.pritatia.iafc.auth.contract.AgreementContract;
import com.pritatia.iafc.auth.contract.AgreementStatusCallback;
import com.pritatia.iafc.auth.contract.RequestParams;
import com.pritatia.iafc.common.base.MockLauncherApplicationAgent;
import com.pritatia.iafc.common.utils.AppHelper;
import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.common.utils.LogUtils;
import com.pritatia.iafc.greendao.entity.User;
import com.pritatia.iafc.http.ApiRequest;
import com.pritatia.iafc.http.ApiResponse;
import com.pritatia.iafc.http.MetroApiImpl;
import com.pritatia.iafc.http.TransitApi;
import com.pritatia.iafc.mpaasapi.behavior.BehaviorEntity;
import com.pritatia.iafc.mpaasapi.behavior.BehaviorLogger;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

/**
 * ** 查询 modelUser 信息并保存
 */

public class UserModelQuery implements AgreementContract{
    /**
     * Held so onCreate and onStop can cancel it; replaced on each process call.
     */
    private UserModelQueryTask userTask;
    private AgreementStatusCallback view;
    private ExecutorService executor;
    private String TAG = UserModelQuery.class.getSimpleName() ;


    public UserModelQuery() {
    }

    @Override
    public void onCreate() {
        if (executor == null ) {
            executor = MetroApiImpl.getThreadPool();
        }
        AsyncTaskUtils.cancelTask(userTask);
    }

    @Override
    public void onStop() {
        AsyncTaskUtils.cancelTask(userTask);
    }

    @Override
    public void process(AgreementStatusCallback callback, RequestParams requestParams) {
        if(callback != null){
            this.view = callback;
            // The cast throws ClassCastException for any other RequestParams type, before the
            // network check runs.
            UserModelQueryParams queryParams = (UserModelQueryParams) requestParams;
            boolean isNetworkIsOk = AppHelper.isNetworkAvailable(MockLauncherApplicationAgent.getApplication().getApplicationContext());
            // Without a network a long toast is shown and the method returns, and the callback
            // gets neither onSuccess nor onFailure.
            if (!isNetworkIsOk){
                Toast.makeText(MockLauncherApplicationAgent.getApplication().getApplicationContext(),"网络连接不可用,请检查网络是否链接?",Toast.LENGTH_LONG).show();
                return;
            }
            userTask = new UserModelQueryTask(MockLauncherApplicationAgent.getApplication().getApplicationContext());
            // Argument order fixes params in fetch: [0] user id, [1] cityNo, [2] token_id.
            userTask.executeOnExecutor(executor,DeviceUtils.getUserId(MockLauncherApplicationAgent.getApplication().getApplicationContext()),queryParams.cityNo,queryParams.token_id);
        }
    }

    final class UserModelQueryTask extends AsyncTask<String, Integer, ApiResponse<User>> {
        /**
         * startTime from onPreExecute and endTime from onPostExecute bound the duration that is
         * logged.
         */
        private long startTime,endTime;
        private Context context;
        private TransitApi api;


        public UserModelQueryTask(Context context) {
            this.context = context;
            this.api = MetroApiImpl.getInstance(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            startTime = System.currentTimeMillis();
        }

        @Override
        protected ApiResponse<User> doInBackground(String... params) {
            return fetch(params);
        }

        private ApiResponse<User> fetch(String... params) {
            ApiResponse<User> result = null;
            try {
                LogUtils.logError(TAG,"queryModelUser task");
                // An IOException is printed and swallowed, so onPostExecute receives null.
                result = api.queryUserBalance(context,params[0],params[1],params[2]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(ApiResponse<User> response) {
            super.onPostExecute(response);
            endTime = System.currentTimeMillis();
            BehaviorEntity entity = new BehaviorEntity(MockLauncherApplicationAgent.getApplication().getApplicationContext(), "QUERYMODELUSER");
            // Milliseconds as a string; for example, a start of 1000 and an end of 1420 give
            // "420".
            entity.consuming = endTime - startTime + "";
            BehaviorLogger.log(entity);
            LogUtils.logInfo("wjfLog", "queryModelUser 查询支付签约结果： " + (endTime - startTime));
            final boolean isSuccess = ApiRequest.handleResponse(context, response, false);
            if (isSuccess) {
                User data = response.getObject();
                // A successful response with no User is reported as a failure, and nothing is
                // saved.
                if (data != null) {
                    // The user is saved before onSuccess, so the callback can read the stored
                    // user.
                    DeviceUtils.saveUser(context, data);
                    view.onSuccess("queryModelUser  success!","queryModelUser");
                } else {
                    view.onFailure("queryModelUser  failed,user = null","queryModelUser");
                }
            }
            else{
                view.onFailure("queryModelUser  failed,response failed","queryModelUser");
            }
        }
    }
    public	static final class UserModelQueryParams implements RequestParams {
        /**
         * Both values go straight to the request as params[1] and params[2], with no check.
         */
        String cityNo,token_id;

        public UserModelQueryParams(String cityNo, String token_id) {
            this.cityNo = cityNo;
            this.token_id = token_id;
        }
    }
}
