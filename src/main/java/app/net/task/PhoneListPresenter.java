/*
 * Downloads the list of mobile phone models and replaces the locally stored MoblieMode rows with
 * it, then tells an AgreementStatusCallback whether this worked. onCreate() assigns the executor
 * and looks up the MoblieModeDao through the DatabaseManager session, so it must run before
 * process(). Otherwise the executor and phoneDao are still null when the task runs. process()
 * checks the view and network and starts a PhoneListTask. That task fetches the list in the
 * background and writes it to the DAO in onPostExecute on the main thread.
 */
package app.net.task;

import com.pritatia.iafc.auth.contract.AgreementContract;
import com.pritatia.iafc.auth.contract.AgreementStatusCallback;
import com.pritatia.iafc.auth.contract.RequestParams;

import android.content.Context;
import android.os.AsyncTask;

import com.pritatia.iafc.common.base.MockLauncherApplicationAgent;
import com.pritatia.iafc.greendao.MoblieModeDao;
import com.pritatia.iafc.greendao.entity.MoblieMode;
import com.pritatia.iafc.http.ApiRequest;
import com.pritatia.iafc.http.ApiResponse;

import app.api.ApiProvider;
import app.api.ApiService;
import app.api.HttpApiService;
import com.pritatia.iafc.common.core.DatabaseManager;
import com.pritatia.iafc.commonx.util.LogUtil;
import com.pritatia.iafc.common.utils.AppHelper;
import app.db.dao.DaoSession;
import com.zenvavio.yoda.util.AsyncTaskUtils;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class PhoneListPresenter implements AgreementContract {

    public ExecutorService executor;
    public PhoneListTask task;
    public AgreementStatusCallback view;
    public DatabaseManager database;
    /**
     * Filled in only by onCreate(); onPostExecute writes through it, so a task started before
     * onCreate() would have no DAO to use.
     */
    public MoblieModeDao phoneDao;
    public DaoSession component;

    public String tag = PhoneListPresenter.class.getSimpleName();

    @Override
    public void onCreate() {
        if (executor == null) {
            executor = HttpApiService.executor();
        }
        // Cancels the last started task so an earlier request does not overwrite the table after a
        // restart.
        AsyncTaskUtils.cancel(task);

        // The DAO is reached through the shared DatabaseManager instance and its session each time
        // onCreate() runs.
        database=DatabaseManager.getInstance();
        component=database.getDaoSession();
        phoneDao=component.getMoblieModeDao();
    }

    @Override
    public void onStop() {
        AsyncTaskUtils.cancel(task);
    }

    @Override
    public void process(final AgreementStatusCallback view, final RequestParams params) {
        if (view == null) {
            return;
        }

        this.view = view;
        if (!AppHelper.isNetworkAvailable(MockLauncherApplicationAgent.getApplication().getApplicationContext())) {
            // With no network nothing is fetched, and the stored rows stay as they are.
            view.onFailure("getPhoneList" + "," + "no network", "getPhoneList");
            return;
        }

        task = new PhoneListTask(MockLauncherApplicationAgent.getApplication().getApplicationContext());
        task.executeOnExecutor(executor, new String[]{});
    }


    public class PhoneListTask extends AsyncTask<String, Integer, ApiResponse<MoblieMode>> {
        public Context context;
        public ApiService service;

        public PhoneListTask(Context context) {
            this.context = context;
            this.service = ApiProvider.getService(context);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        public ApiResponse<MoblieMode> doInBackground(String... params) {

            try {
                LogUtil.log(tag, "getPhoneList task");
                // An IOException becomes a null result that onPostExecute passes to
                // handleResponse.
                return service.gainMobileModelList(context);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

        }

        @Override
        public void onPostExecute(ApiResponse<MoblieMode> response) {
            super.onPostExecute(response);
            // handleResponse is called with two arguments here, unlike the other presenters, which
            // pass false as a third one.
            if (ApiRequest.handleResponse(context, response)) {
                List<MoblieMode> list = response.getList();

                // replace the stored phone models with the fetched ones

                // deleteAll() runs only when the list is not null. When the list is null the view
                // gets an error.
                if(list!=null){
                    phoneDao.deleteAll();
                    // Items go to insert() one at a time, in list order.
                    for (int i=0;i<list.size();i++){
                        phoneDao.insert(list.get(i));
                    }
                }
                if (list != null) {
                    // The view gets only a status message, not the list; the fetched models are
                    // available through the stored rows.
                    view.onSuccess("getPhoneList success!", "getPhoneList");
                } else {
                    view.onFailure("getPhoneList failed,user = null", "getPhoneList");
                }
            } else {
                // A rejected response leaves the stored models untouched.
                view.onFailure("getPhoneList failed,response failed", "getPhoneList");
            }
        }
    }
}
