/*
 * Sends an unsign request for a city on a shared thread pool and reports to the callback under the
 * tag shanghaideleteAgreementStatus. onCreate must run before process, because it supplies the
 * executor and context that process uses. process checks the network and then starts an
 * UnSignTask, whose result, delivered on the main thread, becomes onSuccess or onFailure. onStop
 * cancels the latest task.
 */
package com.pritatia.iafc.auth;

import android.content.Context;
import android.os.AsyncTask;

import com.zenvavio.yoda.util.AsyncTaskUtils;
import com.pritatia.iafc.auth.contract.AgreementContract;
import com.pritatia.iafc.auth.contract.AgreementStatusCallback;
import com.pritatia.iafc.auth.contract.RequestParams;
import com.pritatia.iafc.common.base.MockLauncherApplicationAgent;
import com.pritatia.iafc.common.utils.AppHelper;
import com.pritatia.iafc.greendao.entity.CityUser;
import com.pritatia.iafc.http.ApiRequest;
import com.pritatia.iafc.http.ApiResponse;
import com.pritatia.iafc.http.MetroApiImpl;
import com.pritatia.iafc.http.TransitApi;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

/**
 * 申请解除城市（上海）扣款协议，结果以 "shanghaideleteAgreementStatus" 回调
 */
public class ShanghaiDeleteAgreementPresenter implements AgreementContract {
    /**
     * Fetched from MetroApiImpl on the first onCreate and kept for later requests.
     */
    private ExecutorService executor;
    /**
     * Overwritten by each process call, so an earlier task still running reports to the newest
     * callback.
     */
    private AgreementStatusCallback view;
    /**
     * Only the most recent task is held, so onStop cancels just that one.
     */
    private UnSignTask task;
    private Context mContext;

    public static final class ShanghaiDeleteAgreementRequest implements RequestParams {
        final String city_no;
        final String city_sub_no;
        final String channel_type;

        public ShanghaiDeleteAgreementRequest(String city_no, String city_sub_no, String channel_type) {
            this.city_no = city_no;
            this.city_sub_no = city_sub_no;
            this.channel_type = channel_type;
        }
    }

    @Override
    public final void onCreate() {
        if (executor == null) {
            executor = MetroApiImpl.getThreadPool();
        }
        mContext = MockLauncherApplicationAgent.getApplication().getApplicationContext();
    }

    @Override
    public final void onStop() {
        AsyncTaskUtils.cancelTask(task);
    }

    @Override
    public final void process(AgreementStatusCallback view, RequestParams params) {
        // With a null callback there is nowhere to report, so nothing starts.
        if (view == null) {
            return;
        }
        this.view = view;
        // params must be a ShanghaiDeleteAgreementRequest; any other type throws
        // ClassCastException here, before the network check.
        ShanghaiDeleteAgreementRequest request = (ShanghaiDeleteAgreementRequest) params;
        if (!AppHelper.isNetworkAvailable(mContext)) {
            view.onFailure("mShanghaiDeleteAgreementTask,no network", "shanghaideleteAgreementStatus");
            return;
        }
        task = new UnSignTask(mContext);
        // The three strings reach doInBackground in this order, as params[0] to params[2].
        task.executeOnExecutor(executor, request.city_no, request.city_sub_no, request.channel_type);
    }

    final class UnSignTask extends AsyncTask<String, Void, ApiResponse<CityUser>> {
        private final Context context;
        private final TransitApi apiService;

        UnSignTask(Context context) {
            this.context = context;
            this.apiService = MetroApiImpl.getInstance(context);
        }

        @Override
        protected ApiResponse<CityUser> doInBackground(String... params) {
            try {
                // Runs on the pool thread, and an IOException becomes null, which onPostExecute
                // reports as a failure with an empty message.
                return apiService.queryCityUserByIdCard(context, params[0], params[1], params[2]);
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(ApiResponse<CityUser> response) {
            if (response == null) {
                view.onFailure("", "shanghaideleteAgreementStatus");
            } else if (ApiRequest.handleResponse(context, response, false)) {
                view.onSuccess(response.getMsg(), "shanghaideleteAgreementStatus");
            } else {
                view.onFailure(response.getMsg(), "shanghaideleteAgreementStatus");
            }
        }
    }
}
