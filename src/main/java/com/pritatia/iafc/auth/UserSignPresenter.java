/*
 * Loads the default user in the background and reports the result to an AuthView. process stores
 * the view, checks connectivity, and starts a UserSignTask on the executor that onCreate takes
 * from MetroApiImpl, so onCreate must run before process. The task fetches the user off the main
 * thread, then sends success or failure to the stored view field. onCreate and onStop cancel the
 * latest task.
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

public class UserSignPresenter implements CityUserSignPresenter {

    private String TAG = UserSignPresenter.class.getSimpleName();
    /**
     * Set only in onCreate, and only if it is still null, so repeated onCreate calls keep the same
     * pool.
     */
    private ExecutorService executor;

    /**
     * Replaced on each process call, and read by the task when it finishes, so a result goes to
     * the most recently passed view.
     */
    private AuthView view;
    private UserSignTask queryTask;

    @Override
    public final void onCreate() {
        if (executor == null) {
            executor = MetroApiImpl.getThreadPool();
        }

        // Cancels a task left over from an earlier lifecycle before new work starts.
        AsyncTaskUtils.cancelTask(queryTask);
    }

    @Override
    public final void onStop() {
        AsyncTaskUtils.cancelTask(queryTask);
    }

    @Override
    public final void process(AuthView view, RequestParams params) {
        // With a null view nothing happens and no failure is reported.
        if (view != null) {
            this.view = view;
            // params must be a UserSignParams, or this cast throws ClassCastException.
            UserSignParams userParams = (UserSignParams) params;
            if (!AppHelper.isNetworkAvailable(MockLauncherApplicationAgent.getApplication().getApplicationContext())) {
                // Without a network the failure is reported at once on the calling thread, and no
                // task is created.
                this.view.onFailure("mQueryCityUserSignTask,no network", "QueryCityUserSign");
            } else {
                queryTask = new UserSignTask(MockLauncherApplicationAgent.getApplication().getApplicationContext());
                queryTask.executeOnExecutor(executor, new String[]{userParams.userId});
            }
        }
    }


    /**
     * doInBackground runs on the executor thread, while onPreExecute and onPostExecute run on the
     * main thread, where the view callbacks are made.
     */
    final class UserSignTask extends AsyncTask {
        private long startTime;
        private TransitApi userSignApi;
        private Context context;

        public UserSignTask(Context context) {
            this.context = context;
            userSignApi = MetroApiImpl.getInstance(context);
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            startTime = System.currentTimeMillis();
        }

        @Override
        protected final Object doInBackground(Object[] objects) {
            ApiResponse<User> response = fetchUserSign();
            return response;
        }

        @Override
        protected final void onPostExecute(Object object) {
            ApiResponse response = (ApiResponse) object;
            super.onPostExecute(response);
            // handleResponse decides whether the response counts as success; when it does not, the
            // failure message comes from the response if there is one.
            boolean success = ApiRequest.handleResponse(context, response, false);
            if (success) {
                if (response != null)
                    if (null != response) {
                        view.onSuccess("gainAPMPAuthLoginMsg", response.getObject());
                    } else
                        view.onFailure(response.getMsg(), "gainAPMPAuthLoginMsg");
            } else {
                if (null == response) {
                    // A null response means fetchUserSign caught an IOException, so a fixed
                    // message is sent instead.
                    view.onFailure("上传AuthCode失败！", "gainAPMPAuthLoginMsg");
                } else {
                    view.onFailure(response.getMsg(), "gainAPMPAuthLoginMsg");
                }
            }
        }

        private ApiResponse<User> fetchUserSign() {

            ApiResponse<User> apiResponse = null;

            try {
                LogUtils.logError(TAG, "gainAPMPAuthLoginMsg task");
                // Only IOException is caught; any other exception propagates out of
                // doInBackground.
                apiResponse = userSignApi.getDefaultUser(context);

            } catch (IOException e) {
                e.printStackTrace();
            }

            return apiResponse;

        }
    }


    public static final class UserSignParams implements RequestParams {
        String userId;
    }

}
