/*
 * Requests the default user from the server in the background and hands it to an AuthView. process
 * checks the network and then runs a CityUserSignTask on the shared pool, so onCreate must come
 * first to set the executor. onPostExecute passes the ApiResponse through
 * ApiRequest.handleResponse, then calls onSuccess with the User or onFailure with a message. Both
 * onCreate and onStop cancel any task left running.
 */
package com.pritatia.iafc.auth;

import android.content.Context;
import android.os.AsyncTask;

import com.zenvavio.yoda.util.AsyncTaskUtils;
import com.pritatia.iafc.auth.contract.AuthView;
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

public class CityUserSignPresenter implements com.pritatia.iafc.auth.contract.CityUserSignPresenter {

    /**
     * Per-instance tag used by the background log line.
     */
    private String TAG = CityUserSignPresenter.class.getSimpleName();
    private ExecutorService executor;
    private AuthView callback;
    private CityUserSignTask signTask;

    @Override
    public final void onCreate() {
        if (executor == null) {
            executor = MetroApiImpl.getThreadPool();
        }
        // Cancelling here covers a presenter created again while an earlier task is still pending.
        AsyncTaskUtils.cancelTask(signTask);
    }

    @Override
    public final void onStop() {
        AsyncTaskUtils.cancelTask(signTask);
    }

    @Override
    public final void process(AuthView callback, RequestParams params) {
        // A null callback makes the call do nothing.
        if (callback != null) {
            this.callback = callback;
            // params must be a CityUserSignRequest or this cast throws.
            com.pritatia.iafc.auth.CityUserSignPresenter.CityUserSignRequest request = (com.pritatia.iafc.auth.CityUserSignPresenter.CityUserSignRequest)params;
            // With no network the failure goes straight to the callback and no task starts.
            if(! AppHelper.isNetworkAvailable(MockLauncherApplicationAgent.getApplication().getApplicationContext()))
            {
                this.callback.onFailure("mQueryCityUserSignTask,no network" , "QueryCityUserSign");
            }
            else
            {
                // Each task gets the application context, not an Activity.
                this.signTask = new CityUserSignTask(MockLauncherApplicationAgent.getApplication().getApplicationContext());
                this.signTask.executeOnExecutor(executor, new String[]{request.userId});
            }
        }
    }

    public static final class CityUserSignRequest implements RequestParams {
        String userId;
        public CityUserSignRequest(String userId){
            this.userId  = userId;
        }
    }


    final class CityUserSignTask extends AsyncTask {
        private Context context;
        private TransitApi api;
        private long startTime;

        public CityUserSignTask(Context context) {
            this.context = context;
            api = MetroApiImpl.getInstance(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            startTime = System.currentTimeMillis();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return requestUserSign();
        }

        @Override
        protected void onPostExecute(Object result) {
            ApiResponse<User> response = (ApiResponse<User>)result;
            super.onPostExecute(response);
            // handleResponse also receives a null response, from the IOException path; only its
            // else branch handles null.
            if(ApiRequest.handleResponse(context, response, false)){
                if(response != null){
                    if(response !=null){
                        // The User payload is passed on without its own null check, so a view can
                        // receive null here.
                        callback.onSuccess("gainAPMPAuthLoginMsg",response.getObject());
                    }else{
                        callback.onFailure(response.getMsg(),"gainAPMPAuthLoginMsg");
                    }

                }
            }else{
                // A rejected null response gets a fixed message; otherwise the server's message is
                // used.
                if(response == null){
                    callback.onFailure("授权登录失败！","gainAPMPAuthLoginMsg");
                }else{
                    callback.onFailure(response.getMsg(),"gainAPMPAuthLoginMsg");
                }
            }
        }

        /**
         * IOException is swallowed and the result stays null.
         */
        private ApiResponse<User> requestUserSign() {
            ApiResponse<User> response = null;
            try {
                LogUtils.logError(TAG, "gainAPMPAuthCodeMsg task");
                // getDefaultUser takes only the context, so no request field reaches the server.
                response = api.getDefaultUser(context);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }

    }
}
