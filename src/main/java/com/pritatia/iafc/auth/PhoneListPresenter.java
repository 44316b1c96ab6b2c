/*
 * Downloads the list of MoblieMode records, replaces the local MoblieModeDao table with it and
 * reports to an AgreementStatusCallback. onCreate sets the executor, cancels an earlier task and
 * looks up the DAO. process relies on both: it checks the network and starts a PhoneListTask.
 * onPostExecute runs on the main thread, writes the table and only then calls the callback, so the
 * data is stored before onSuccess fires. onStop cancels a pending task; cancelled before
 * onPostExecute, the table is not touched.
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
import com.pritatia.iafc.greendao.MoblieModeDao;
import com.pritatia.iafc.greendao.entity.MoblieMode;
import com.pritatia.iafc.http.ApiRequest;
import com.pritatia.iafc.http.ApiResponse;
import com.pritatia.iafc.http.MetroApiImpl;
import com.pritatia.iafc.http.TransitApi;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class PhoneListPresenter implements AgreementContract{

    /**
     * Tag for the background log line.
     */
    private String TAG = PhoneListPresenter.class.getSimpleName();
    private ExecutorService executor;
    private AgreementStatusCallback callback;
    private PhoneListTask phoneListTask;
    private DatabaseManager coreManager;
    private DaoSession daoSession;
    /**
     * Null until onCreate; onPostExecute dereferences it.
     */
    private MoblieModeDao phoneModeDao;

    @Override
    public final void onCreate() {
        if (executor == null) {
            executor = MetroApiImpl.getThreadPool();
        }
        // Cancels a task left from before a re-creation.
        AsyncTaskUtils.cancelTask(phoneListTask);
        coreManager = DatabaseManager.getInstance();
        daoSession = coreManager.getDaoSession();
        phoneModeDao = daoSession.moblieModeDao;
    }

    @Override
    public final void onStop() {
        AsyncTaskUtils.cancelTask(phoneListTask);
    }

    @Override
    public final void process(AgreementStatusCallback callback,RequestParams requestParams) {
        if(callback != null){
            this.callback = callback;
            // With no network, onFailure is called synchronously and nothing is downloaded.
            if(! AppHelper.isNetworkAvailable(MockLauncherApplicationAgent.getApplication().getApplicationContext()))
            {
                this.callback.onFailure("getPhoneList,no network" , "getPhoneList");
            }
            else
            {
                phoneListTask = new PhoneListTask(MockLauncherApplicationAgent.getApplication().getApplicationContext());
                // The task takes no input, hence the empty array.
                phoneListTask.executeOnExecutor(executor, new String[0]);
            }
        }
    }

    final class PhoneListTask extends AsyncTask {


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
            return requestPhoneList();
        }

        @Override
        protected void onPostExecute(Object result) {
            ApiResponse<MoblieMode> response = ( ApiResponse<MoblieMode>)result;
            super.onPostExecute(response);
            // This calls the two-argument handleResponse, while the other presenters pass false as
            // a third argument.
            if(ApiRequest.handleResponse(context, response)){
                List<MoblieMode> moblieMode = response.getList();
                // Old rows are removed only when a list came. A handled response with no list
                // keeps the table and reports failure. An empty list clears the table, but it
                // reports success.
                if(moblieMode != null){
                    // One deleteAll, then one insert per row on the main thread: a list of 3 gives
                    // 3 insert calls.
                    phoneModeDao.deleteAll();
                    for(int i = 0;i<moblieMode.size();i ++){

                        phoneModeDao.insert(moblieMode.get(i));
                    }
                }
                // Checked again so the callback fires only after the table work above.
                if(moblieMode != null){
                    callback.onSuccess("getPhoneList success!","getPhoneList");
                }else{
                    callback.onFailure("getPhoneList failed,user = null","getPhoneList");
                }
            }else{
                callback.onFailure("getPhoneList failed,response failed","getPhoneList");
            }
        }

        private ApiResponse<MoblieMode> requestPhoneList() {
            ApiResponse<MoblieMode> response = null;
            try {
                LogUtils.logError(TAG,"getPhoneList task");
                // Takes only the context, so no request field is sent.
                response = api.queryMobileMode(context);
            } catch (IOException e) {
                // On IOException the table is left untouched, and the failure is reported once from
                // onPostExecute.
                e.printStackTrace();
            }
            return response;
        }
    }
}
