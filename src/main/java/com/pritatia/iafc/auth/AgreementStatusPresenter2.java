/*
 * Fetches the agreement status for the current user off the main thread and reports the outcome to
 * an AgreementStatusCallback. onCreate must run before process, because it sets the executor and
 * mContext that process hands to the task. process checks connectivity, then starts an
 * AgreementStatusTask. That task calls getUserHistory in doInBackground, and its onPostExecute,
 * back on the UI thread, turns the ApiResponse into onSuccess or onFailure. onStop cancels the
 * most recently started task.
 */
package com.pritatia.iafc.auth;

import android.content.Context;
import android.os.AsyncTask;

import com.zenvavio.yoda.util.AsyncTaskUtils;
import com.pritatia.iafc.auth.contract.AgreementContract;
import com.pritatia.iafc.auth.contract.AgreementStatusCallback;
import com.pritatia.iafc.auth.contract.RequestParams;
import com.pritatia.iafc.common.base.MockLauncherApplicationAgent;
import com.pritatia.iafc.common.core.DatabaseManager;
import com.pritatia.iafc.common.utils.AppHelper;
import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.common.utils.LogUtils;
import app.db.dao.DaoSession;
import com.pritatia.iafc.greendao.UserDao;
import com.pritatia.iafc.greendao.entity.User;
import com.pritatia.iafc.http.ApiRequest;
import com.pritatia.iafc.http.ApiResponse;
import com.pritatia.iafc.http.MetroApiImpl;
import com.pritatia.iafc.http.TransitApi;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

public class AgreementStatusPresenter2 implements AgreementContract{

    private static String TAG = AgreementStatusPresenter2.class.getSimpleName();
    /**
     * Assigned only when still null, so repeated onCreate calls keep the same pool.
     */
    private ExecutorService executor;
    /**
     * Read by the task when it finishes, not captured at start, so a later process call with a new
     * callback redirects an earlier task's result.
     */
    private AgreementStatusCallback callback;
    /**
     * Holds only the latest task; starting another drops the reference, so onStop can cancel just
     * the newest one.
     */
    private AgreementStatusTask agreementStatusTask;
    private Context mContext;
    private DatabaseManager coreManager;
    private DaoSession daoSession;
    private UserDao userDao;

    @Override
    public final void onCreate() {
        if (executor == null) {
            executor = MetroApiImpl.getThreadPool();
        }
        // The DAO chain comes from the DatabaseManager singleton; a null session would throw on
        // the next line.
        coreManager = DatabaseManager.getInstance();
        daoSession = coreManager.getDaoSession();
        userDao = daoSession.userDao;
        // An application context lives as long as the app, so the task holds no short-lived
        // Activity.
        mContext = MockLauncherApplicationAgent.getApplication().getApplicationContext();
    }

    @Override
    public final void onStop() {
        // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so the callback gets no
        // result after this.
        AsyncTaskUtils.cancelTask(agreementStatusTask);
    }

    @Override
    public final void process(AgreementStatusCallback callback,RequestParams requestParams) {
        // With a null callback nothing happens and no request is sent.
        if(callback != null){
            this.callback = callback;
            // requestParams must be an AgreementStatusRequest or the cast throws; a null passes
            // the cast but fails when its fields are read below.
            AgreementStatusPresenter2.AgreementStatusRequest request = (AgreementStatusPresenter2.AgreementStatusRequest)requestParams;
            // Without network the failure is reported at once on the caller's thread, and no task
            // is created.
            if(! AppHelper.isNetworkAvailable(MockLauncherApplicationAgent.getApplication().getApplicationContext()))
            {
                this.callback.onFailure("mOpenAgreementStatusTask,no network" , "openAgreementStatus");
            }
            else
            {
                // mContext is null until onCreate has run.
                this.agreementStatusTask = new AgreementStatusTask(mContext);
                // The order matters: user id, agreementId, channel_type and token map to
                // params[0] through params[3] of getUserHistory.
                this.agreementStatusTask.executeOnExecutor(executor, new String[]{DeviceUtils.getUserId(mContext),request.agreementId,request.channel_type,DeviceUtils.getToken(mContext)});
            }
        }
    }

    /**
     * Its fields are package-private and are read directly by process.
     */
    public static final class AgreementStatusRequest implements RequestParams {
        String agreementId;
        String channel_type;
        public AgreementStatusRequest(String agreementId, String channel_type){
            this.agreementId = agreementId;
            this.channel_type = channel_type;
        }
    }

    /**
     * Raw AsyncTask, so params and results travel as Object and are cast in each step.
     */
    final class AgreementStatusTask extends AsyncTask {


        private Context context;
        private TransitApi api;

        public AgreementStatusTask(Context context) {
            this.context = context;
            api = MetroApiImpl.getInstance(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The String[] built in process becomes the varargs array itself, so this cast holds.
            return requestAgreementStatus((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            ApiResponse<User> response = (ApiResponse<User>)result;
            super.onPostExecute(response);
            // Logged at error level on every completion, successes included.
            LogUtils.logError(TAG,"openAgreementStatus,result = " + response);
            // A null response, as after an IOException, is reported as a failure here.
            if(response != null) {
                // The User payload is checked only after handleResponse accepts the response.
                if(ApiRequest.handleResponse(context, response, false)){
                    User openAgreement = response.getObject();
                    // Success needs a non-null User, but only the message reaches the callback.
                    if (openAgreement != null) {
                        callback.onSuccess(response.getMsg(),"openAgreementStatus");
                    } else {
                        callback.onFailure(response.getMsg(),"openAgreementStatus");
                    }
                }else{
                    callback.onFailure(response.getMsg(),"openAgreementStatus");
                }

            } else {
                callback.onFailure("","openAgreementStatus");
            }
        }

        /**
         * With params {uid, "A1", "2", tok} the call becomes getUserHistory(context, uid, "A1",
         * "2", tok).
         */
        private ApiResponse<User> requestAgreementStatus(String... params) {
            ApiResponse<User> response = null;
            try {
                response = api.getUserHistory(context,params[0],params[1],params[2],params[3]);
            } catch (IOException e) {
                // The exception is swallowed and null is returned.
                e.printStackTrace();
            }
            return response;
        }
    }
}
