/*
 * Loads the list of open cities from the API service, records how long the round trip took and
 * delivers the list to an AuthView. process() checks the view and network, then starts an
 * OpenCityListTask with no parameters on the executor that onCreate() assigns. The task stamps a
 * start time before the request and an end time when the result arrives back on the main thread.
 * It reports the difference through BehaviorReporter and then decides between success and failure.
 * Cancelling in onCreate() and onStop() stops the last started task.
 */
package app.net.task;

import com.pritatia.iafc.auth.contract.AuthView;
import com.pritatia.iafc.auth.contract.CityUserSignPresenter;
import com.pritatia.iafc.auth.contract.RequestParams;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.pritatia.iafc.common.base.MockLauncherApplicationAgent;
import com.pritatia.iafc.greendao.entity.CityUser;
import com.pritatia.iafc.http.ApiRequest;
import com.pritatia.iafc.http.ApiResponse;

import app.api.ApiProvider;
import app.api.ApiService;
import app.api.HttpApiService;
import com.pritatia.iafc.common.utils.AppHelper;
import app.update.behavior.BehaviorEntity;
import app.update.behavior.BehaviorReporter;
import com.zenvavio.yoda.util.AsyncTaskUtils;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class OpenCityListPresenter implements CityUserSignPresenter {
    public ExecutorService executor;
    public OpenCityListTask task;
    public AuthView view;

    @Override
    public void onCreate() {
        if (executor == null) {
            executor = HttpApiService.executor();
        }
        // Cancels a task left from an earlier start; the reference may be null the first time.
        AsyncTaskUtils.cancel(task);
    }

    @Override
    public void onStop() {
        AsyncTaskUtils.cancel(task);
    }

    @Override
    public void process(final AuthView view, final RequestParams params) {
        if (view == null) {
            return;
        }
        this.view = view;
        if (!AppHelper.isNetworkAvailable(MockLauncherApplicationAgent.getApplication().getApplicationContext())) {
            // Without a network the view is told immediately and no request or timing report
            // happens.
            view.onFailure("mGainOpenCityListTask" + "," + "no network", "GainOpenCityList");
            return;
        }

        task = new OpenCityListTask(MockLauncherApplicationAgent.getApplication().getApplicationContext());
        // The request needs no input, so an empty parameter array is passed.
        task.executeOnExecutor(executor, new String[]{});
    }

    public class OpenCityListTask extends AsyncTask<String, Integer, ApiResponse<CityUser>> {
        /**
         * The start and end times are epoch milliseconds; their difference is sent as the
         * consuming time of the request.
         */
        public long startTime;
        public long endTime;
        public Context context;
        public ApiService service;

        public OpenCityListTask(Context context) {
            this.context = context;
            this.service = ApiProvider.getService(context);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The start is taken before the task begins its background work, so the measured time
            // covers the whole request until the result is delivered.
            startTime = System.currentTimeMillis();
        }

        @Override
        public ApiResponse<CityUser> doInBackground(String... params) {
            try {
                return service.gainOpenCityList(context);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(ApiResponse<CityUser> response) {
            super.onPostExecute(response);
            endTime = System.currentTimeMillis();
            // report how long the request took
            BehaviorEntity behavior = new BehaviorEntity(MockLauncherApplicationAgent.getApplication().getApplicationContext(),
                    "GainOpenCityList");
            // The duration is sent as a decimal string: a start of 1000 and an end of 1350 give
            // "350".
            behavior.setConsuming("" + (endTime - startTime));
            // The report is sent before the response is checked, so failed requests are timed too.
            BehaviorReporter.report(behavior);
            Log.i("devLog", "GainOpenCityList onPostExecute");
            if (ApiRequest.handleResponse(context, response, false)) {
                CityUser user = response.getObject();
                List<CityUser> list = response.getList();
                // Even an accepted response counts as a failure when it carries no list; the list
                // itself goes to onSuccess.
                if (list != null) {
                    view.onSuccess("GainOpenCityList", list);
                } else {
                    view.onFailure("GainOpenCityList  failed", "GainOpenCityList");
                }
            } else {
                // A response rejected by handleResponse ends in this fixed failure message.
                view.onFailure("GainOpenCityList  failed,response failed", "GainOpenCityList");
            }
        }
    }
}
