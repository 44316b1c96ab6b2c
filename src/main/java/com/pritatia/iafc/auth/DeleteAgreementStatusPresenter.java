/*
 * Cancels an agreement for the current user by sending agreementNo and channel_type, together with
 * the stored user id and token, on a background task, then reports to an AgreementStatusCallback.
 * onCreate must run before process: it sets the executor, opens the database session and user DAO,
 * and caches the application context that the task uses. process skips a null view, checks
 * connectivity and starts the task; onStop cancels the latest task. The callback is read from the
 * presenter's field when the task finishes, so a newer process call changes where an older task
 * reports.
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

/**
 * Sends one cancelAgreementStatus request (findUser) for an agreement and reports success or failure through
 * AgreementStatusCallback.
 */
public class DeleteAgreementStatusPresenter implements AgreementContract {
    private static String TAG = DeleteAgreementStatusPresenter.class.getSimpleName();
    private ExecutorService executor;
    private AgreementStatusCallback view;
    private DeleteAgreementStatusTask deleteTask;
    private DaoSession daoSession;
    private DatabaseManager appCore;
    private UserDao userDao;
    private Context mContext;

    /**
     * Holds the two request values; process places them between the user id and the token when
     * starting the task.
     */
    public static final class DeleteAgreementStatusParams implements RequestParams {

        String agreementNo;

        String channel_type;

        public DeleteAgreementStatusParams(String agreementNo, String channel_type) {
            this.agreementNo = agreementNo;
            this.channel_type = channel_type;
        }
    }

    @Override
    public final void onCreate() {
        // The executor is taken from MetroApiImpl only once, so repeated onCreate calls reuse it.
        if (executor == null) {
            executor = MetroApiImpl.getThreadPool();
        }
        appCore = DatabaseManager.getInstance();
        daoSession = appCore.getDaoSession();
        userDao = daoSession.userDao;
        // mContext is the application context, and process needs it set here because it passes
        // mContext to the task and to DeviceUtils.
        mContext = MockLauncherApplicationAgent.getApplication()
                .getApplicationContext();
    }

    @Override
    public final void process(AgreementStatusCallback view, RequestParams params) {
        if (view != null) {
            this.view = view;
            // Any RequestParams other than DeleteAgreementStatusParams makes this cast throw
            // ClassCastException.
            DeleteAgreementStatusParams p = (DeleteAgreementStatusParams) params;
            if (AppHelper.isNetworkAvailable(MockLauncherApplicationAgent.getApplication()
                    .getApplicationContext())) {
                deleteTask = new DeleteAgreementStatusTask(mContext);
                // The order is user id, agreementNo, channel_type, token. These become
                // params[0] to params[3] of findUser.
                deleteTask.executeOnExecutor(executor,
                        DeviceUtils.getUserId(mContext), p.agreementNo, p.channel_type,
                        DeviceUtils.getToken(mContext));
            } else {
                // The no-network failure is reported synchronously and no task is started, so
                // onStop would cancel whichever task came before.
                this.view.onFailure("mDeleteAgreementStatusData,no network", "deleteAgreementStatus");
            }
        }
    }

    @Override
    public final void onStop() {
        AsyncTaskUtils.cancel(deleteTask);
    }

    final class DeleteAgreementStatusTask extends AsyncTask<String, Integer, ApiResponse<User>> {

        private Context context;
        private TransitApi apiService;

        public DeleteAgreementStatusTask(Context context) {
            this.context = context;
            apiService = MetroApiImpl.getInstance(context);
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected final ApiResponse<User> doInBackground(String... params) {
            return requestDelete(params);
        }

        @Override
        protected final void onPostExecute(ApiResponse<User> userApiResponse) {
            super.onPostExecute(userApiResponse);
            LogUtils.logError(TAG, "deleteAgreementStatus,result = " + userApiResponse);
            // A null response comes from the IOException path and is reported here as onFailure
            // with an empty message.
            if (userApiResponse != null) {
                // handleResponse is called with false as its third argument; success also requires
                // a User object, and both failure branches pass the server's message through
                // getMsg.
                if (ApiRequest.handleResponse(context, userApiResponse, false)) {
                    User u = userApiResponse.getObject();
                    if (u != null) {
                        // On success the callback receives the server message rather than the User
                        // object.
                        view.onSuccess(userApiResponse.getMsg(), "deleteAgreementStatus");
                    } else {
                        view.onFailure(userApiResponse.getMsg(), "deleteAgreementStatus");
                    }
                } else {
                    view.onFailure(userApiResponse.getMsg(), "deleteAgreementStatus");
                }
            } else {
                view.onFailure("", "deleteAgreementStatus");
            }
        }

        /**
         * Runs on the worker thread and expects exactly four strings in the order set by process;
         * fewer would throw ArrayIndexOutOfBoundsException.
         */
        private ApiResponse<User> requestDelete(String... params) {

            ApiResponse<User> response;
            try {
                response = apiService.findUser(context, params[0], params[1],
                        params[2], params[3]);
            } catch (IOException e) {
                e.printStackTrace();
                response = null;
            }
            return response;
        }
    }
}
