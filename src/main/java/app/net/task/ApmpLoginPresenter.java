/*
 * Requests an auth login message from the API service in the background and reports the result to
 * an AuthView. process() stores the view, checks the network and starts an AuthLoginTask on the
 * executor. That executor is assigned only in onCreate(), so onCreate() has to come first. The
 * task fetches the message in doInBackground, and onPostExecute turns the response into either
 * onSuccess with the response object or onFailure with a message. onCreate() and onStop() both
 * cancel the last started task.
 */
package app.net.task;

import com.pritatia.iafc.auth.contract.AuthView;
import com.pritatia.iafc.auth.contract.CityUserSignPresenter;
import com.pritatia.iafc.auth.contract.RequestParams;

import android.content.Context;
import android.os.AsyncTask;

import com.pritatia.iafc.common.base.MockLauncherApplicationAgent;
import com.pritatia.iafc.greendao.entity.User;
import com.pritatia.iafc.http.ApiRequest;
import com.pritatia.iafc.http.ApiResponse;

import app.api.ApiProvider;
import app.api.ApiService;
import app.api.HttpApiService;
import com.pritatia.iafc.commonx.util.LogUtil;
import com.pritatia.iafc.common.utils.AppHelper;
import com.zenvavio.yoda.util.AsyncTaskUtils;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

public class ApmpLoginPresenter implements CityUserSignPresenter {
    public ExecutorService executor;
    public AuthLoginTask task;
    public AuthView view;
    public String tag = ApmpLoginPresenter.class.getSimpleName();

    @Override
    public void onCreate() {
        if (executor == null) {
            executor = HttpApiService.executor();
        }
        // Cancels any task kept from an earlier start before new work is accepted; task can still
        // be null on the first call.
        AsyncTaskUtils.cancel(task);
    }

    @Override
    public void onStop() {
        AsyncTaskUtils.cancel(task);
    }

    @Override
    public void process(final AuthView view, final RequestParams params) {
        if (view == null) {
            return;
        }
        this.view = view;
        // Only AuthLoginParams is accepted; another RequestParams type fails the cast with
        // ClassCastException.
        AuthLoginParams authLoginPararms = (AuthLoginParams) params;
        if (!AppHelper.isNetworkAvailable(MockLauncherApplicationAgent.getApplication().getApplicationContext())) {
            // No task is started without a network, and the view is told at once.
            view.onFailure("mQueryCityUserSignTask" + "," + "no network", "QueryCityUserSign");
            return;
        }

        task = new AuthLoginTask(MockLauncherApplicationAgent.getApplication().getApplicationContext());
        // The auth code is wrapped in a one-element array that becomes the task's varargs
        // parameters.
        task.executeOnExecutor(executor, new String[]{AuthLoginParams.getAuthCode(authLoginPararms)});
    }

    public class AuthLoginTask extends AsyncTask<String, Integer, ApiResponse<User>> {
        public Context context;
        public ApiService service;

        public AuthLoginTask(Context context) {
            this.context = context;
            this.service = ApiProvider.getService(context);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            System.currentTimeMillis();
        }

        @Override
        public ApiResponse<User> doInBackground(String... params) {
            try {

            LogUtil.log(tag, "gainAPMPAuthLoginMsg task");

            // Any IOException is logged and becomes a null result for onPostExecute.
            return service.gainAPMPAuthLoginMsg(context);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(ApiResponse<User> response) {
            super.onPostExecute(response);
            // A rejected response yields onFailure with the server message, or with the fixed text
            // when the response is null, and the method returns early.
            if (!ApiRequest.handleResponse(context, response, false)) {
                if(response==null){
                    view.onFailure("上传AuthCode失败！", "gainAPMPAuthLoginMsg");

                }else{
                    view.onFailure( response.getMsg(), "gainAPMPAuthLoginMsg");
                }

                return;
            }
            if (response == null) {
                return;
            }

            if(response!=null){
                // The response object is handed to the view under the same request tag used for
                // failures.
                view.onSuccess("gainAPMPAuthLoginMsg", response.getObject());
            }else {
                view.onFailure(response.getMsg(), "gainAPMPAuthLoginMsg");
            }

        }
    }

    /**
     * There is no constructor, so callers set the public authCode field directly after creating
     * the object.
     */
    public static class AuthLoginParams implements RequestParams {

        public String authCode;

        /**
         * A null params argument throws NullPointerException here, before any task is created.
         */
        public static String getAuthCode(AuthLoginParams params) {
            return params.authCode;
        }
    }
}
