/*
 * Verifies a user's real name against an ID number through the API service, showing a loading
 * dialog on a supplied activity while the request runs. process() casts the params, checks the
 * network and starts a RealNameVerifyTask with the ID number and name as its two string
 * parameters. The task shows the dialog in onPreExecute and calls the service in doInBackground.
 * In onPostExecute it dismisses the dialog and then reports the User or an error message to the
 * stored view. onStop() cancels the task and dismisses its dialog as well.
 */
package app.net.task;

import com.pritatia.iafc.auth.contract.AuthView;
import com.pritatia.iafc.auth.contract.CityUserSignPresenter;
import com.pritatia.iafc.auth.contract.RequestParams;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.pritatia.iafc.common.base.MockLauncherApplicationAgent;
import com.pritatia.iafc.greendao.entity.User;
import com.pritatia.iafc.http.ApiRequest;
import com.pritatia.iafc.http.ApiResponse;
import com.pritatia.iafc.ui.view.LoadingDialog;

import app.api.ApiProvider;
import app.api.ApiService;
import app.api.HttpApiService;
import com.pritatia.iafc.common.utils.AppHelper;
import com.zenvavio.yoda.util.DialogUtil;
import com.zenvavio.yoda.util.AsyncTaskUtils;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

public class RealNameVerifyPresenter implements CityUserSignPresenter {

    public ExecutorService executor;
    public RealNameVerifyTask task;
    public AuthView view;

    @Override
    public void onCreate() {
        if (executor == null) {
            executor = HttpApiService.executor();
        }
        AsyncTaskUtils.cancel(task);
    }

    @Override
    public void onStop() {
        AsyncTaskUtils.cancel(task);
        // The null check is needed because onStop() can run before any task exists, and the dialog
        // can be dismissed only through the task.
        if (task != null) {
            DialogUtil.dismissSafely(task.dialog);
        }
    }

    @Override
    public void process(final AuthView view, final RequestParams params) {
        if (view == null) {
            return;
        }
        this.view = view;
        // Callers must pass RealNameVerifyParams; any other type throws ClassCastException.
        RealNameVerifyParams realNameParams = (RealNameVerifyParams) params;
        if (!AppHelper.isNetworkAvailable(MockLauncherApplicationAgent.getApplication().getApplicationContext())) {
            view.onFailure("mVertifyRealNameVerifyTask" + "," + "no network", "VertifyRealNameVerify");
            return;
        }

        // The activity from the params is kept by the task only so the loading dialog can be shown
        // on it.
        task = new RealNameVerifyTask(MockLauncherApplicationAgent.getApplication().getApplicationContext(),realNameParams.activity);
        // Order matters: the ID number becomes params[0] and the real name params[1], matching the
        // argument order of verifyIdCardLastSix.
        task.executeOnExecutor(executor, realNameParams.idNumber, realNameParams.realName);
    }

    public class RealNameVerifyTask extends AsyncTask<String, Integer, ApiResponse<User>> {
        public Context context;
        public ApiService service;
        public Dialog dialog;
        public Activity activity;


        public RealNameVerifyTask(Context context, Activity activity) {
            this.context = context;
            this.service = ApiProvider.getService(context);
            this.activity = activity;

        }

        @Override
        public ApiResponse<User> doInBackground(String... params) {

            try {
                // An IOException becomes a null response, which onPostExecute reports with a fixed
                // message.
                return service.verifyIdCardLastSix(context, params[0], params[1]);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The dialog is stored on the task so both onPostExecute and onStop() can dismiss it.
            dialog = LoadingDialog.show(activity);
        }

        @Override
        public void onPostExecute(ApiResponse<User> apiResponse) {
            super.onPostExecute(apiResponse);
            // Dismissing first means the dialog is gone on every path below, success or failure.
            DialogUtil.dismissSafely(dialog);

            // A null response is handled before handleResponse is called, so it reports the fixed
            // message.
            if (apiResponse == null) {
                view.onFailure( "认证失败！", "VertifyRealNameVerify");
                return;
            }

            if (ApiRequest.handleResponse(context, apiResponse, false)) {
                User user = apiResponse.getObject();
                // An accepted response without a User still counts as a failure and reports the
                // server message.
                if (user != null) {
                    view.onSuccess("VertifyRealNameVerify", user);
                } else {
                    view.onFailure(apiResponse.getMsg(), "VertifyRealNameVerify");
                }
            } else {
                view.onFailure(apiResponse.getMsg(), "VertifyRealNameVerify");
            }
        }
    }

    public static class RealNameVerifyParams implements RequestParams {
        public String realName;
        public String idNumber;
        public Activity activity;


        /**
         * The constructor takes the activity, ID number and real name in that order, which differs
         * from the field order.
         */
        public RealNameVerifyParams(Activity activity, String idNumber, String realName) {
            this.activity = activity;
            this.realName = realName;
            this.idNumber = idNumber;
        }
    }

}
