/*
 * Downloads the transfer stations, replaces the TransferStationDao table and reports to an
 * AgreementStatusCallback. Here the request, the database write and the callback all run inside
 * doInBackground on the executor thread, and onPostExecute does nothing beyond super. onCreate
 * must run first, because it provides the executor and the DAO. process checks the network and
 * starts the task, whose inner class is named PhoneListTask. onStop cancels the task, but writes
 * already made in doInBackground stay.
 */
package com.pritatia.iafc.auth;

import android.content.Context;
import android.os.AsyncTask;

import com.zenvavio.yoda.util.AsyncTaskUtils;
import com.pritatia.iafc.auth.contract.AgreementStatusCallback;
import com.pritatia.iafc.auth.contract.AgreementContract;
import com.pritatia.iafc.auth.contract.RequestParams;
import com.pritatia.iafc.common.base.MockLauncherApplicationAgent;
import com.pritatia.iafc.common.core.DatabaseManager;
import com.pritatia.iafc.common.utils.AppHelper;
import com.pritatia.iafc.common.utils.LogUtils;
import app.db.dao.DaoSession;
import com.pritatia.iafc.greendao.TransferStationDao;
import com.pritatia.iafc.greendao.entity.TransferStation;
import com.pritatia.iafc.http.ApiRequest;
import com.pritatia.iafc.http.ApiResponse;
import com.pritatia.iafc.http.MetroApiImpl;
import com.pritatia.iafc.http.TransitApi;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class TransferStationPresenter implements AgreementContract{


    private String TAG = TransferStationPresenter.class.getSimpleName();
    private ExecutorService executor;
    private AgreementStatusCallback callback;
    /**
     * This type is the PhoneListTask nested in this class, not the one in PhoneListPresenter.
     */
    private PhoneListTask transferStationTask;
    private DatabaseManager coreManager;
    private DaoSession daoSession;
    private TransferStationDao transferStationDao;

    @Override
    public final void onCreate() {
        if (executor == null) {
            executor = MetroApiImpl.getThreadPool();
        }
        // Cancels a task still pending from before a re-creation.
        AsyncTaskUtils.cancelTask(transferStationTask);
        coreManager = DatabaseManager.getInstance();
        daoSession = coreManager.getDaoSession();
        // Null until onCreate runs; the task uses it on its background thread.
        transferStationDao = daoSession.transferStationDao;
    }

    @Override
    public final void onStop() {
        AsyncTaskUtils.cancelTask(transferStationTask);
    }

    @Override
    public final void process(AgreementStatusCallback callback,RequestParams requestParams) {
        // A null callback means no request at all.
        if(callback != null) {
            this.callback = callback;
            // Offline, the failure is reported on the caller's thread.
            if (!AppHelper.isNetworkAvailable(MockLauncherApplicationAgent.getApplication().getApplicationContext())) {
                this.callback.onFailure("GetTransferStation,no network", "getTransferStation");
            } else {
                transferStationTask = new PhoneListTask(MockLauncherApplicationAgent.getApplication().getApplicationContext());
                // No input is needed, so the array is empty.
                transferStationTask.executeOnExecutor(executor, new String[0]);
            }
        }
    }

    final class PhoneListTask extends AsyncTask {

        /**
         * Set inside requestTransferStations; the local in onPostExecute shadows it and receives
         * null.
         */
        ApiResponse<TransferStation> response;
        private Context context;
        private TransitApi api;

        public PhoneListTask(Context context) {
            this.context = context;
            api = MetroApiImpl.getInstance(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return requestTransferStations();
        }

        @Override
        protected void onPostExecute(Object result) {
            ApiResponse<TransferStation> response = (ApiResponse<TransferStation>)result;
            // Nothing follows super, because all handling took place on the background thread.
            super.onPostExecute(response);
        }

        // Stores the stations in the database right here; the task itself always yields null.
        private ApiResponse<TransferStation> requestTransferStations() {
            try {
                LogUtils.logError(TAG,"getTransferStation task");
                // This call and every callback below run on the executor thread, not the main
                // thread.
                response = api.queryTransferStations(context);
                // The table changes only when handleResponse accepts the response.
                if(ApiRequest.handleResponse(context,response,false)){
                    List<TransferStation> transferStations = response.getList();
                    // deleteAll runs before the null check, so an accepted response with no list
                    // empties the table and still reports failure.
                    transferStationDao.deleteAll();
                    if(transferStations != null){
                        for(int i = 0;i< transferStations.size();i ++){
                            transferStationDao.insert(transferStations.get(i));
                        }
                    }
                    if(transferStations != null){
                        // Success is reported even for an empty list, which leaves the table
                        // empty.
                        callback.onSuccess("getTransferStation success!","getTransferStation");
                    }else{
                        callback.onFailure("getTransferStation failed,user = null","getTransferStation");
                    }
                }else{
                    callback.onFailure("getTransferStation failed,response failed","getTransferStation");
                }
            } catch (IOException e) {
                // An IOException from the query comes before deleteAll, so the table stays as it
                // was and the message is empty.
                callback.onFailure("","getTransferStation");
                e.printStackTrace();
            }
            return null;
        }
    }

}
