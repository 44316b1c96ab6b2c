/*
 * Checks a user's agreement status for a city over the network and reports the outcome to a
 * callback view. onCreate must run first: it sets up the shared thread pool, the DAO session and
 * the application context that process relies on. process checks connectivity, then starts an
 * AsyncTask on that pool whose background step calls queryUserByCardNo with the city number,
 * sub-number and channel type. The result comes back on the main thread and is mapped to onSuccess
 * or onFailure, and onStop cancels the running task.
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

/** 签约状态展示presenter */
public class AgreementStatusPresenter implements AgreementContract {
    private static String TAG = AgreementStatusPresenter.class.getSimpleName();
    private AgreementStatusCallback view;
    private AgreementStatusTask task;
    private ExecutorService executor;
    private Context mContext;
    private UserDao userDao;
    private DaoSession daoSession;
    /**
     * Database singleton, used only in onCreate to reach the DAO session and the user DAO.
     */
    private DatabaseManager appComponent;

    @Override
    public final void onCreate() {
        // The pool is fetched once per presenter; a repeated onCreate keeps the existing executor.
        if (executor == null) {
            executor = MetroApiImpl.getThreadPool();
        }
        appComponent = DatabaseManager.getInstance();
        daoSession = appComponent.getDaoSession();
        userDao = daoSession.userDao;
        mContext = MockLauncherApplicationAgent.getApplication().getApplicationContext();
    }

    @Override
    public final void onStop() {
        // Passes the task from the latest process call to AsyncTaskUtils for cancellation.
        AsyncTaskUtils.cancelTask(task);
    }

    @Override
    public final void process(final AgreementStatusCallback view, final RequestParams params) {
        // A null view makes the call a no-op: no task starts and nothing is reported.
        if (view != null) {
            this.view = view;
            // params must be an AgreementRequest; any other RequestParams type throws
            // ClassCastException here.
            AgreementRequest agreementRequest = (AgreementRequest) params;
            if (!AppHelper.isNetworkAvailable(MockLauncherApplicationAgent.getApplication().getApplicationContext())) {
                // With no network the failure is reported at once on the caller's thread, and no
                // task is created.
                this.view.onFailure("mOpenAgreementStatusTask,no network", "openAgreementStatus");
            } else {
                this.task = new AgreementStatusTask(mContext);
                // The order city_no, city_sub_no, channel_type matches params[0], params[1] and
                // params[2] in queryAgreementStatus.
                this.task.executeOnExecutor(this.executor, new String[] { agreementRequest.city_no, agreementRequest.city_sub_no, agreementRequest.channel_type });
            }
        }
    }

    public static final class AgreementRequest implements RequestParams {
        private String sessionToken;
        String city_no;
        String city_sub_no;
        String channel_type;

        /**
         * The argument order differs from the task's order: channel_type comes second here but is
         * passed third to the API call.
         */
        public AgreementRequest(String token, String channel_type, String city_no, String sub_no) {
            this.sessionToken = token;
            this.channel_type = channel_type;
            this.city_no = city_no;
            this.city_sub_no = sub_no;
        }
    }

    final class AgreementStatusTask extends AsyncTask<String, Void, ApiResponse<User>> {

        private Context context;
        private TransitApi apiService;

        @Override
        protected final ApiResponse<User> doInBackground(String... params) {
            return queryAgreementStatus(params);
        }

        @Override
        protected final void onPostExecute(ApiResponse<User> response) {
            super.onPostExecute(response);
            LogUtils.logError(TAG, "openAgreementStatus,result = " + response);
            // A null response, such as after an IOException, is reported as a failure here.
            if (response != null) {
                // Passing the handler check is not enough: the response must also carry a non-null
                // user to count as success.
                boolean b = ApiRequest.handleResponse(this.context, response, false);
                if (b) {
                    User user = response.getObject();
                    if (user != null) {
                        view.onSuccess(response.getMsg(), "shanghaiopenAgreementStatus");
                    } else {
                        view.onFailure(response.getMsg(), "shanghaiopenAgreementStatus");
                    }
                } else {
                    view.onFailure(response.getMsg(), "shanghaiopenAgreementStatus");
                }
            } else {
                view.onFailure("", "shanghaiopenAgreementStatus");
            }
        }

        /**
         * Uses the context stored by the presenter's onCreate, so onCreate must run before process
         * creates this task.
         */
        public AgreementStatusTask(Context context) {
            this.context = context;
            this.apiService = MetroApiImpl.getInstance(context);
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * An IOException is only printed and leaves the result null, which onPostExecute reports
         * as onFailure with an empty message.
         */
        private ApiResponse<User> queryAgreementStatus(String... params) {
            ApiResponse<User> response = null;
            try {
                response = this.apiService.queryUserByCardNo(this.context, params[0], params[1], params[2]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }
    }
}
