/*
 * Queries the server for the city user's signing status and mirrors the returned records into the
 * local CityUser table. onCreate must run before process, because it sets the shared thread pool
 * and the DAO that the task's completion step writes to. process checks connectivity and then runs
 * CityUserSignTask on that pool. The task fetches in the background, then on the main thread
 * replaces the table contents and reports to the AuthView under the tag QueryCityUserSign. onStop
 * cancels the running task.
 */
package com.pritatia.iafc.auth;

import android.content.Context;
import android.os.AsyncTask;

import com.zenvavio.yoda.util.AsyncTaskUtils;
import com.pritatia.iafc.auth.contract.AuthView;
import com.pritatia.iafc.auth.contract.CityUserSignPresenter;
import com.pritatia.iafc.auth.contract.RequestParams;
import com.pritatia.iafc.common.base.MockLauncherApplicationAgent;
import com.pritatia.iafc.common.core.DatabaseManager;
import com.pritatia.iafc.common.utils.AppHelper;
import com.pritatia.iafc.common.utils.LogUtils;
import com.pritatia.iafc.greendao.CityUserDao;
import app.db.dao.DaoSession;
import com.pritatia.iafc.greendao.entity.CityUser;
import com.pritatia.iafc.http.ApiRequest;
import com.pritatia.iafc.http.ApiResponse;
import com.pritatia.iafc.http.MetroApiImpl;
import com.pritatia.iafc.http.TransitApi;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * ** 查询城市用户签约状态
 */

public class CityUserSignQuery implements CityUserSignPresenter{
    /**
     * Holds the latest task so onCreate and onStop can cancel it; each process call overwrites it.
     */
    private CityUserSignTask signTask;
    private AuthView view;
    /**
     * Set in onCreate from MetroApiImpl's pool and reused by every task launched here.
     */
    private ExecutorService executor;
    private String TAG = CityUserSignQuery.class.getSimpleName();
    private DatabaseManager appCore;
    private DaoSession daoSession;
    /**
     * Written to by the task's onPostExecute, so onCreate has to have run before any task
     * completes.
     */
    private CityUserDao cityUserDao;

    public CityUserSignQuery() {
    }

    @Override
    public void onCreate() {
        if (executor == null ) {
            executor = MetroApiImpl.getThreadPool();
        }
        // Cancels any task left from an earlier cycle before the database handles are fetched
        // again.
        AsyncTaskUtils.cancelTask(signTask);
        appCore = DatabaseManager.getInstance();
        daoSession = appCore.getDaoSession();
        cityUserDao = daoSession.cityUserDao;
    }

    @Override
    public void onStop() {
        AsyncTaskUtils.cancelTask(signTask);
    }

    @Override
    public void process(AuthView view, RequestParams params) {
        // A null view makes the call a no-op, and the previously stored view stays in place.
        if(view != null){
            this.view = view;
            // The cast throws ClassCastException for any other RequestParams type.
            CityUserSignParams signParams = (CityUserSignParams)params;
            boolean isNetworkIsOk = AppHelper.isNetworkAvailable(MockLauncherApplicationAgent.getApplication().getApplicationContext());
            if (!isNetworkIsOk){
                // With no network the failure is reported at once and no task is created.
                this.view.onFailure("mQueryCityUserSignTask,no network","QueryCityUserSign");
                return;
            }else {
                signTask = new CityUserSignTask(MockLauncherApplicationAgent.getApplication().getApplicationContext());
                // Argument order matters: city_no becomes params[0] and city_sub_no becomes
                // params[1] in fetch.
                signTask.executeOnExecutor(executor, signParams.city_no,signParams.city_sub_no);
            }
        }
    }
    /**
     * ** 查询城市用户签约状态
     */
    final class CityUserSignTask extends AsyncTask<String, Integer, ApiResponse<CityUser>> {
        private long startTime;
        private Context context;
        private TransitApi api;

        public CityUserSignTask(Context context) {
            this.context = context;
            this.api = MetroApiImpl.getInstance(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            startTime = System.currentTimeMillis();
        }

        @Override
        protected ApiResponse<CityUser>  doInBackground(String... params) {
            return fetch(params);
        }

        /**
         * An IOException is printed and swallowed, so the main thread receives null instead of an
         * exception.
         */
        private ApiResponse<CityUser> fetch(String... params) {
            ApiResponse<CityUser> result = null;
            try {
                LogUtils.logError(TAG,"QueryCityUserSign task");
                result = api.updateCityUser(context,params[0],params[1]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(ApiResponse<CityUser>  response) {
            super.onPostExecute(response);
            final boolean isSuccess = ApiRequest.handleResponse(context, response, false);
            // A null response gets a fixed message because there is no server message to pass on.
            if (!isSuccess) {
                if (response == null) {
                    view.onFailure("查询签约状态失败！","QueryCityUserSign");
                    return;
                }
                view.onFailure(response.getMsg(),"QueryCityUserSign");
                return;
            }
            if (response != null) {
                //保存城市用户签约状态
                List<CityUser> list = response.getList();
                // The whole table is cleared before inserting, so it ends up holding exactly the
                // returned rows. If the list is null, the table is left empty and a failure is
                // reported.
                cityUserDao.deleteAll();
                if (null != list) {
                    for (int i = 0; i < list.size(); i++) {
                        cityUserDao.insert(list.get(i));
                    }
                    view.onSuccess("QueryCityUserSign", list);
                }else {
                    view.onFailure(response.getMsg(),"QueryCityUserSign");
                }

            }
        }
    }
    public	static final class CityUserSignParams implements RequestParams {
        /**
         * Read only in process, and neither value is checked.
         */
        String city_no,city_sub_no;

        public CityUserSignParams(String city_no,String city_sub_no) {
            this.city_no = city_no;
            this.city_sub_no = city_sub_no;
        }
    }
}
