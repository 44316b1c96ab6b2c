/*
 * Fetches the list of CityUser records in the background, records how long the request took as a
 * behavior log entry, and reports the list to an AuthView. onCreate obtains the shared pool and
 * cancels any earlier task. process checks the network and starts an OpenCityListTask with no
 * parameters. onPostExecute logs the elapsed time first and then uses handleResponse to choose
 * between success with the list and failure. onStop cancels a pending task.
 */
package com.pritatia.iafc.auth;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zenvavio.yoda.util.AsyncTaskUtils;
import com.pritatia.iafc.auth.contract.AuthView;
import com.pritatia.iafc.auth.contract.RequestParams;
import com.pritatia.iafc.common.base.MockLauncherApplicationAgent;
import com.pritatia.iafc.common.utils.AppHelper;
import com.pritatia.iafc.greendao.entity.CityUser;
import com.pritatia.iafc.http.ApiRequest;
import com.pritatia.iafc.http.ApiResponse;
import com.pritatia.iafc.http.MetroApiImpl;
import com.pritatia.iafc.http.TransitApi;
import com.pritatia.iafc.mpaasapi.behavior.BehaviorEntity;
import com.pritatia.iafc.mpaasapi.behavior.BehaviorLogger;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class OpenCityListPresenter implements com.pritatia.iafc.auth.contract.CityUserSignPresenter {

    private String TAG = OpenCityListPresenter.class.getSimpleName();
    private ExecutorService executor;
    private AuthView callback;
    private OpenCityListTask openCityListTask;

    @Override
    public final void onCreate() {
        // Only set when null, so a presenter keeps its first pool.
        if (executor == null) {
            executor = MetroApiImpl.getThreadPool();
        }
        // Re-creation cancels any task left over from before.
        AsyncTaskUtils.cancelTask(openCityListTask);
    }

    @Override
    public final void onStop() {
        AsyncTaskUtils.cancelTask(openCityListTask);
    }

    @Override
    public final void process(AuthView callback, RequestParams params) {
        // Nothing runs for a null callback.
        if (callback != null) {
            this.callback = callback;
            // Offline, the failure is reported synchronously and no timing entry is logged.
            if(! AppHelper.isNetworkAvailable(MockLauncherApplicationAgent.getApplication().getApplicationContext()))
            {
                this.callback.onFailure("mGainOpenCityListTask,no network" , "GainOpenCityList");
            }
            else
            {
                openCityListTask = new OpenCityListTask(MockLauncherApplicationAgent.getApplication().getApplicationContext());
                // The task takes no input, so an empty array is enough.
                openCityListTask.executeOnExecutor(executor, new String[0]);
            }
        }
    }

    final class OpenCityListTask extends AsyncTask {

        private Context context;
        private TransitApi api;
        /**
         * Both timestamps are taken on the main thread around the background work, so the span
         * includes queue wait on the pool as well as the network call.
         */
        private long startTime;
        private long endTime;

        public OpenCityListTask(Context context) {
            this.context = context;
            api = MetroApiImpl.getInstance(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            startTime = System.currentTimeMillis();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return requestOpenCityList();
        }

        @Override
        protected void onPostExecute(Object result) {
            ApiResponse<CityUser> response = (ApiResponse<CityUser>) result;
            super.onPostExecute(response);
            endTime = System.currentTimeMillis();
            BehaviorEntity entity = new BehaviorEntity(MockLauncherApplicationAgent.getApplication().getApplicationContext(),
                    "GainOpenCityList");
            // Elapsed milliseconds as text: with start 1000 and end 1350 this holds "350".
            entity.consuming = (endTime - startTime) + "";
            // The entry is logged before the response is checked, so failed calls are timed too.
            BehaviorLogger.log(entity);

            Log.i("wjfLog","GainOpenCityList onPostExecute");
            // response may be null after an IOException; getList is read only once handleResponse
            // accepts it.
            if(ApiRequest.handleResponse(context, response, false)){
                response.getObject();
                List<CityUser> cityList = response.getList();
                // A null list is a failure, while an empty list still counts as success and
                // reaches the view.
                if(cityList != null){
                    callback.onSuccess("GainOpenCityList",cityList);
                }else{
                    callback.onFailure("GainOpenCityList  failed","GainOpenCityList");
                }
            }else{
                callback.onFailure("GainOpenCityList  failed,response failed","GainOpenCityList");
            }
        }

        private ApiResponse<CityUser> requestOpenCityList() {
            ApiResponse<CityUser> response = null;
            try {
                // IOException is swallowed and null goes to onPostExecute.
                response = api.queryCityUserList(context);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }
    }
}
