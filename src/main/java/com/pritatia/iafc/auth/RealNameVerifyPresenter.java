/*
 * Submits a user name, certificate number and certificate type, together with the stored user id,
 * through queryUserCardList in a background task and reports the outcome to an AuthView. onCreate
 * sets the shared executor and cancels any earlier task, process checks connectivity and starts a
 * RealNameVerifyTask, and onStop cancels the task. process needs onCreate to have run first. The
 * view is read from the presenter field when the task finishes, so a later process call changes
 * which view an in-flight task reports to.
 */
package com.pritatia.iafc.auth;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zenvavio.yoda.util.AsyncTaskUtils;
import com.pritatia.iafc.auth.contract.AuthView;
import com.pritatia.iafc.auth.contract.CityUserSignPresenter;
import com.pritatia.iafc.auth.contract.RequestParams;
import com.pritatia.iafc.common.base.MockLauncherApplicationAgent;
import com.pritatia.iafc.common.utils.AppHelper;
import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.greendao.entity.User;
import com.pritatia.iafc.http.ApiRequest;
import com.pritatia.iafc.http.ApiResponse;
import com.pritatia.iafc.http.MetroApiImpl;
import com.pritatia.iafc.http.TransitApi;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

public class RealNameVerifyPresenter implements CityUserSignPresenter {
    private ExecutorService executor;
    private String TAG = RealNameVerifyPresenter.class.getSimpleName();
    private RealNameVerifyTask realNameTask;
    private AuthView view;

    /**
     * The three fields are package-private and have no constructor, so they are assigned directly;
     * process sends them as params[1] to params[3].
     */
    public static final class RealNameVerifyParams implements RequestParams {

        String userName;
        String certNo;
        String certType;
    }

    @Override
    public final void onCreate() {
        if (executor == null) {
            executor = MetroApiImpl.getThreadPool();
        }
        AsyncTaskUtils.cancel(realNameTask);
    }

    @Override
    public final void onStop() {
        AsyncTaskUtils.cancel(realNameTask);
    }

    @Override
    public final void process(AuthView view, RequestParams params) {
        if (view != null) {
            this.view = view;
            // A RequestParams of another type makes this cast throw ClassCastException.
            RealNameVerifyParams p = (RealNameVerifyParams) params;
            if (AppHelper.isNetworkAvailable(MockLauncherApplicationAgent.getApplication()
                    .getApplicationContext())) {
                realNameTask = new RealNameVerifyTask(MockLauncherApplicationAgent.getApplication()
                        .getApplicationContext());
                // The user id leads, so the order is user id, userName, certNo, certType, matching
                // params[0] to params[3] of queryUserCardList.
                realNameTask.executeOnExecutor(executor,
                        DeviceUtils.getUserId(MockLauncherApplicationAgent.getApplication()
                                .getApplicationContext()),
                        p.userName, p.certNo, p.certType);
            } else {
                // Offline, no task starts and the failure is reported at once on the calling
                // thread.
                this.view.onFailure("mRealNameVerifyTask,no network", "RealNameVerify");
            }

        }
    }

    final class RealNameVerifyTask extends AsyncTask<String, Integer, ApiResponse<User>> {

        private Context context;
        private TransitApi apiService;

        public RealNameVerifyTask(Context context) {
            this.context = context;
            apiService = MetroApiImpl.getInstance(context);
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected final ApiResponse<User> doInBackground(String... params) {
            return requestRealName(params);
        }

        @Override
        protected final void onPostExecute(ApiResponse<User> userApiResponse) {
            super.onPostExecute(userApiResponse);
            // A null result means requestRealName caught an IOException.
            if (userApiResponse == null) {
                view.onFailure("\u670d\u52a1\u5f00\u901a\u5931\u8d25\uff01", "chengguiRegister");
            } else {
                // handleResponse is passed true here, unlike the other presenters; success also
                // needs a User object, and otherwise the server message goes to onFailure.
                if (ApiRequest.handleResponse(context, userApiResponse, true)) {
                    User u = userApiResponse.getObject();
                    if (u != null)
                        view.onSuccess("ChenguiRegister", u);
                    else
                        view.onFailure(userApiResponse.getMsg(), "ChenguiRegister");
                } else {
                    view.onFailure(userApiResponse.getMsg(), "ChenguiRegister");
                }
            }
        }

        private ApiResponse<User> requestRealName(String... params) {

            ApiResponse<User> response;
            try {
                // Logs only the user id and certType, not the name or certificate number.
                Log.i("debugLog", "params[0]=" + params[0] + ",params[3]=" + params[3]);
                response = apiService.queryUserCardList(context, params[0], params[1], params[2], params[3]);
            } catch (IOException e) {
                e.printStackTrace();
                response = null;
            }
            return response;
        }
    }
}
