/*
 * Runs a real-name verification request off the main thread and reports its outcome to an
 * AgreementStatusCallback. process checks the network, then starts a RealNameVerifyTask on the
 * MetroApiImpl thread pool with the stored user id and the name, ID card number and mobile from
 * RealNameVerifyArgs. The task shows a loading dialog on the args' Activity while loadUserRecords
 * runs in the background, then dismisses it and maps the response to onSuccess or onFailure.
 * onCreate must run before process so the executor is set. onStop cancels the running task and
 * dismisses its dialog.
 */
package com.pritatia.iafc.auth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zenvavio.yoda.util.AsyncTaskUtils;
import com.zenvavio.yoda.util.DialogUtil;
import com.pritatia.iafc.auth.contract.AgreementContract;
import com.pritatia.iafc.auth.contract.AgreementStatusCallback;
import com.pritatia.iafc.auth.contract.RequestParams;
import com.pritatia.iafc.common.base.MockLauncherApplicationAgent;
import com.pritatia.iafc.common.utils.AppHelper;
import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.greendao.entity.User;
import com.pritatia.iafc.http.ApiRequest;
import com.pritatia.iafc.http.ApiResponse;
import com.pritatia.iafc.http.MetroApiImpl;
import com.pritatia.iafc.http.TransitApi;
import com.pritatia.iafc.ui.view.LoadingDialog;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

public class RealNameVerifyPresenter2 implements AgreementContract {
    private String TAG = RealNameVerifyPresenter2.class.getSimpleName();
    private RealNameVerifyTask realNameVerifyTask;
    private ExecutorService executor;
    private AgreementStatusCallback callback;

    @Override
    public final void onCreate() {
        if (executor == null) {
            executor = MetroApiImpl.getThreadPool();
        }
        // Cancels any task left from an earlier run, so only the newest request can report back.
        AsyncTaskUtils.cancelTask(realNameVerifyTask);
    }

    @Override
    public final void onStop() {
        AsyncTaskUtils.cancelTask(realNameVerifyTask);
        if (realNameVerifyTask != null) {
            DialogUtil.dismissSafely(realNameVerifyTask.loadingDialog);
        }
    }

    @Override
    public final void process(AgreementStatusCallback callback, RequestParams paramsE) {
        // A null callback makes the call a no-op: nothing is checked or started.
        if (callback == null)
            return;
        this.callback = callback;
        // paramsE must be a RealNameVerifyArgs; any other RequestParams fails this cast.
        RealNameVerifyArgs param = (RealNameVerifyArgs) paramsE;
        if (!AppHelper.isNetworkAvailable(MockLauncherApplicationAgent.getApplication().getApplicationContext())) {
            this.callback.onFailure("mRealNameVerifyTask,no network", "RealNameVerify");
        } else {
            realNameVerifyTask = new RealNameVerifyTask(MockLauncherApplicationAgent.getApplication().getApplicationContext(), param.activity);
            // Order is user id, user name, ID card number, mobile, matching params[0] to
            // params[3] in requestRealName.
            realNameVerifyTask.executeOnExecutor(executor, DeviceUtils.getUserId(MockLauncherApplicationAgent.getApplication().getApplicationContext()), param.userName, param.idCardNo, param.mobile);
        }
    }

    //进行实名认证
    final class RealNameVerifyTask extends AsyncTask<String, Integer, ApiResponse<User>> {

        private TransitApi apiService;
        private Context context;

        private Activity mActivity;
        private Dialog loadingDialog;

        public RealNameVerifyTask(Context context, Activity activity) {
            this.context = context;
            this.apiService = MetroApiImpl.getInstance(context);
            mActivity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is tied to the Activity passed in the args, and is dismissed in
            // onPostExecute, or in onStop when the task is cancelled.
            loadingDialog = LoadingDialog.show(mActivity);
        }

        @Override
        protected ApiResponse<User> doInBackground(String... params) {
            return requestRealName(params);
        }

        /**
         * Runs on the main thread; if the task was cancelled, AsyncTask calls onCancelled instead,
         * so no callback is made. Success needs three things: a non-null response, handleResponse
         * returning true, and a non-null User object. For example, an accepted response whose
         * object is null still goes to onFailure with the server message.
         */
        @Override
        protected final void onPostExecute(ApiResponse<User> res) {
            super.onPostExecute(res);
            DialogUtil.dismissSafely(loadingDialog);
            // Null means the request threw IOException.
            if (res == null) {
                callback.onFailure("认证失败！", "RealNameVerify");
            } else {
                if (!ApiRequest.handleResponse(context, res, false)) {
                    callback.onFailure(res.getMsg(), "RealNameVerify");
                } else {
                    User loadUser = res.getObject();
                    if (loadUser != null) {
                        callback.onSuccess(res.getMsg(), "RealNameVerify");
                    } else {
                        callback.onFailure(res.getMsg(), "RealNameVerify");
                    }
                }
            }
        }

        /**
         * Needs at least four params, in the order process passes them; fewer would throw
         * ArrayIndexOutOfBoundsException, which is not caught. An IOException is caught and turned
         * into a null result.
         */
        private ApiResponse<User> requestRealName(String... params) {
            ApiResponse<User> result = null;
            try {
                Log.i("debugLog","params[0]="+params[0]+",params[3]="+params[3]);
                result = this.apiService.loadUserRecords(context, params[0], params[1], params[2], params[3]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Carries the form values and the Activity used for the loading dialog. process reads the
     * fields directly within this class.
     */
    public static final class RealNameVerifyArgs implements RequestParams {
        public Activity activity;
        String userName;
        String idCardNo;
        String mobile;

        public RealNameVerifyArgs(Activity activity, String userName, String idCardNo, String mobile) {
            this.userName = userName;
            this.idCardNo = idCardNo;
            this.mobile = mobile;
            this.activity = activity;
        }
    }
}
