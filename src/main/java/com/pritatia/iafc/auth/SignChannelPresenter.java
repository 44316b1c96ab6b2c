/*
 * Queries the user's sign channel from the server and replaces the locally stored users with the
 * returned list. onCreate gets the thread pool, the greenDAO UserDao and the application context;
 * process needs all of them, so onCreate must run first. process checks the network and starts a
 * QuerySignChannelTask with the user id, the requested sign channel and the app key. The task
 * calls queryUserPoint in the background, then on the main thread rewrites the user table and
 * reports to the AgreementStatusCallback.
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
import java.util.List;
import java.util.concurrent.ExecutorService;

public class SignChannelPresenter implements AgreementContract {
    private static String TAG = SignChannelPresenter.class.getSimpleName();
    private QuerySignChannelTask querySignChannelTask;

    private ExecutorService executor;
    private AgreementStatusCallback callback;

    private UserDao userDao;

    private DaoSession daoSession;

    private DatabaseManager appCore;
    private Context mContext;

    @Override
    public final void onCreate() {
        if (executor == null) {
            executor = MetroApiImpl.getThreadPool();
        }
        appCore = DatabaseManager.getInstance();
        daoSession = appCore.getDaoSession();
        userDao = daoSession.getUserDao();
        mContext = MockLauncherApplicationAgent.getApplication().getApplicationContext();
    }

    @Override
    public final void process(AgreementStatusCallback callback, RequestParams paramsE) {
        // A null callback makes the call a no-op.
        if (callback == null)
            return;
        this.callback = callback;
        // paramsE must be a QuerySignChannelArgs; any other RequestParams fails this cast.
        QuerySignChannelArgs param = (QuerySignChannelArgs) paramsE;
        if (!AppHelper.isNetworkAvailable(MockLauncherApplicationAgent.getApplication().getApplicationContext())) {
            this.callback.onFailure("QuerySignChannelTask,no network", "querySignChannel");
        } else {
            querySignChannelTask = new QuerySignChannelTask(mContext);
            // Order is user id, sign channel, app key, matching params[0], [1] and [2] in
            // requestSignChannel.
            querySignChannelTask.executeOnExecutor(executor, DeviceUtils.getUserId(mContext),
                    param.signChannel, DeviceUtils.getAppKey(mContext)
            );
        }
    }

    @Override
    public final void onStop() {
        // If the task is cancelled before it finishes, AsyncTask skips onPostExecute, so the user
        // table is left as it was and the callback is not called.
        AsyncTaskUtils.cancelTask(querySignChannelTask);
    }

    // 查询签约渠道，并用结果替换本地保存的用户记录
    final class QuerySignChannelTask extends AsyncTask<String, Integer, ApiResponse<User>> {

        private TransitApi apiService;
        private Context context;


        public QuerySignChannelTask(Context context) {
            this.context = context;
            this.apiService = MetroApiImpl.getInstance(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ApiResponse<User> doInBackground(String... params) {
            return requestSignChannel(params);
        }

        @Override
        protected final void onPostExecute(ApiResponse<User> res) {
            super.onPostExecute(res);
            LogUtils.logError(TAG, "QuerySignChannel,result = " + res);
            // A response rejected by handleResponse ends here with onFailure and leaves the stored
            // users untouched. An IOException in the background yields a null res, which is passed
            // to handleResponse as is.
            if (!ApiRequest.handleResponse(context, res, false)) {
                callback.onFailure("QuerySignChannel  failed,response failed", "querySignChannel");
                return;
            }
            List<User> us = res.getList();
            // The stored users are replaced only when a list came; without one they are kept.
            if (us != null) {
                // All rows are deleted before inserting so the table holds exactly the returned
                // list. An empty list therefore clears the table and still reports success, while
                // a list of three users leaves three rows.
                userDao.deleteAll();
                int size = us.size();
                for (int i = 0; i < size; ++i) {
                    userDao.insert(us.get(i));
                }
                callback.onSuccess("QuerySignChannel  success!", "querySignChannel");
            } else {
                callback.onFailure("QuerySignChannel  failed,user = null", "querySignChannel");
            }
        }

        /**
         * Needs at least three params, in the order process passes them. An IOException is caught
         * and returns null.
         */
        private ApiResponse<User> requestSignChannel(String... params) {
            ApiResponse<User> result = null;
            try {
                result = this.apiService.queryUserPoint(context, params[0], params[1], params[2]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    public static final class QuerySignChannelArgs implements RequestParams {
        /**
         * process reads this directly and passes it as the second task parameter.
         */
        String signChannel;

        public QuerySignChannelArgs(String signChannel) {
            this.signChannel = signChannel;
        }
    }
}
