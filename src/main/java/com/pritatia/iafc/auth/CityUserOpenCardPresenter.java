/*
 * Opens a city card for the signed-in user by calling queryCityUser in the background and
 * reporting the result to an AuthView. onCreate fetches the shared thread pool and cancels any
 * earlier task, process checks connectivity and starts a CityUserOpenCardTask on that pool, and
 * onStop cancels the task. process depends on onCreate having set the executor first. The task's
 * onPostExecute reads the presenter's view field, so a later process call sends the callbacks of a
 * task still in flight to the newer view.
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
import com.pritatia.iafc.greendao.entity.CityUser;
import com.pritatia.iafc.http.ApiRequest;
import com.pritatia.iafc.http.ApiResponse;
import com.pritatia.iafc.http.MetroApiImpl;
import com.pritatia.iafc.http.TransitApi;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

public class CityUserOpenCardPresenter implements CityUserSignPresenter {
    private ExecutorService executor;
    private String TAG = CityUserOpenCardPresenter.class.getSimpleName();
    private CityUserOpenCardTask cityUserTask;
    private AuthView view;

    /**
     * Carries the two values that process passes, in this order, as params[0] and params[1] of
     * queryCityUser.
     */
    public static final class CityUserOpenCardParams implements RequestParams {

        String city_no;
        String city_sub_no;

        public CityUserOpenCardParams(String city_no, String city_sub_no) {
            this.city_no = city_no;
            this.city_sub_no = city_sub_no;
        }
    }

    @Override
    public final void onCreate() {
        // The pool is fetched only on the first onCreate; later calls keep the same executor.
        if (executor == null) {
            executor = MetroApiImpl.getThreadPool();
        }
        // Cancels a task left from an earlier process call, so a cancelled AsyncTask does not
        // reach onPostExecute with a stale result.
        AsyncTaskUtils.cancel(cityUserTask);
    }

    @Override
    public final void onStop() {
        AsyncTaskUtils.cancel(cityUserTask);
    }

    @Override
    public final void process(AuthView view, RequestParams params) {
        if (view != null) {
            this.view = view;
            // The cast requires params to be a CityUserOpenCardParams; any other RequestParams
            // throws ClassCastException.
            CityUserOpenCardParams p = (CityUserOpenCardParams) params;
            if (AppHelper.isNetworkAvailable(MockLauncherApplicationAgent.getApplication()
                    .getApplicationContext())) {
                cityUserTask = new CityUserOpenCardTask(MockLauncherApplicationAgent.getApplication()
                        .getApplicationContext());
                cityUserTask.executeOnExecutor(executor, p.city_no, p.city_sub_no);
            } else {
                // Without a network no task is created, the failure is reported at once on the
                // calling thread, and cityUserTask still points to the previous task.
                this.view.onFailure("mCityUserOpenCardTask,no network", "CityUserOpenCard");
            }
        }
    }

    final class CityUserOpenCardTask extends AsyncTask<String, Integer, ApiResponse<CityUser>> {
        private long startTime;
        private Context context;
        private TransitApi apiService;

        public CityUserOpenCardTask(Context context) {
            this.context = context;
            apiService = MetroApiImpl.getInstance(context);
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            startTime = System.currentTimeMillis();
        }

        @Override
        protected final ApiResponse<CityUser> doInBackground(String... params) {
            return requestOpenCard(params);
        }

        @Override
        protected final void onPostExecute(ApiResponse<CityUser> cityUserApiResponse) {
            super.onPostExecute(cityUserApiResponse);
            // handleResponse runs first, with false as its third argument; only when it accepts
            // the response is the first returned CityUser delivered, and an empty result becomes
            // onFailure.
            if (ApiRequest.handleResponse(context, cityUserApiResponse, false)) {
                if (cityUserApiResponse != null) {
                    CityUser u = cityUserApiResponse.getFirstObject();
                    if (u != null) {
                        view.onSuccess("CityUserOpenCard", u);
                    } else {
                        view.onFailure("CityUserOpenCard  failed", "CityUserOpenCard");
                    }
                }
            } else {
                view.onFailure("CityUserOpenCard  failed,response failed", "CityUserOpenCard");
            }
        }

        /**
         * Runs on the worker thread; an IOException is printed and turned into a null response,
         * which onPostExecute then passes to handleResponse.
         */
        private ApiResponse<CityUser> requestOpenCard(String... params) {

            ApiResponse<CityUser> response;
            try {
                LogUtils.logError(TAG, "CityUserOpenCard task");
                response = apiService.queryCityUser(context, params[0], params[1]);
            } catch (IOException e) {
                e.printStackTrace();
                response = null;
            }
            return response;
        }
    }
}
