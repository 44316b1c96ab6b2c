/*
 * Fetches the version number and download paths of the line and station files. It downloads both
 * files when the server version is newer than the stored one, or when either file is missing from
 * external storage. onCreate prepares the shared executor and must run before process. process
 * checks the network and starts VersionQueryTask. Its main-thread completion compares versions,
 * stores the new version and rul value in shared preferences, and launches two DownloadFileTask
 * instances on the same executor. The callback gets onSuccess or onFailure under the tag
 * queryLineAndStationVersion, and onStop cancels the version task and both downloads.
 */
package com.pritatia.iafc.auth;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import com.zenvavio.yoda.util.AsyncTaskUtils;
import com.pritatia.iafc.auth.contract.AgreementContract;
import com.pritatia.iafc.auth.contract.AgreementStatusCallback;
import com.pritatia.iafc.auth.contract.RequestParams;
import com.pritatia.iafc.common.base.MockLauncherApplicationAgent;
import com.pritatia.iafc.common.core.DatabaseManager;
import com.pritatia.iafc.common.utils.AppHelper;
import com.pritatia.iafc.common.utils.LogUtils;
import com.pritatia.iafc.common.utils.SharedPrefUtils;
import com.pritatia.iafc.config.AppConfig;
import app.db.dao.DaoSession;
import com.pritatia.iafc.greendao.LineAndStationDao;
import com.pritatia.iafc.greendao.entity.LineAndStation;
import com.pritatia.iafc.http.ApiRequest;
import com.pritatia.iafc.http.ApiResponse;
import com.pritatia.iafc.http.MetroApiImpl;
import com.pritatia.iafc.http.TransitApi;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;

/**
 * ** 获取线路和站点文件的版本信息以及下载地址
 */

public class LineAndStationVersionQuery implements  AgreementContract{
    /**
     * Kept so onCreate and onStop can cancel it; replaced on each process call.
     */
    private VersionQueryTask versionTask;
    private AgreementStatusCallback view;
    private ExecutorService executor;
    private String TAG = LineAndStationVersionQuery.class.getSimpleName() ;
    private DatabaseManager appCore;
    private DaoSession daoSession;
    private LineAndStationDao lineAndStationDao;
    /**
     * The two download tasks are held separately so onStop can cancel each one; a later version
     * check replaces both references.
     */
    private DownloadFileTask firstDownloadTask;
    private DownloadFileTask secondDownloadTask;


    public LineAndStationVersionQuery() {
    }

    @Override
    public void onCreate() {
        if (executor == null ) {
            executor = MetroApiImpl.getThreadPool();
        }
        AsyncTaskUtils.cancelTask(versionTask);
        appCore = DatabaseManager.getInstance();
        daoSession = appCore.getDaoSession();
        lineAndStationDao = daoSession.lineAndStationDao;
    }

    @Override
    public void onStop() {
        AsyncTaskUtils.cancelTask(versionTask);
        AsyncTaskUtils.cancelTask(firstDownloadTask);
        AsyncTaskUtils.cancelTask(secondDownloadTask);
    }

    @Override
    public void process(AgreementStatusCallback callback, RequestParams requestParams) {
        if(callback != null){
            this.view = callback;
            boolean isNetworkIsOk = AppHelper.isNetworkAvailable(MockLauncherApplicationAgent.getApplication().getApplicationContext());
            if (!isNetworkIsOk){
                // No task is started without a network, and the callback is told immediately.
                this.view.onFailure("mQueryLineAndStationVersionTask,no network","queryLineAndStationVersion");
                return;
            }else {
                versionTask = new VersionQueryTask(MockLauncherApplicationAgent.getApplication().getApplicationContext());
                // Runs with no arguments, since the version query needs only the context.
                versionTask.executeOnExecutor(executor);
            }
        }
    }

    final class VersionQueryTask extends AsyncTask<String, Integer, ApiResponse<LineAndStation>> {
        private Context context;
        private TransitApi api;

        public VersionQueryTask(Context context) {
            this.context = context;
            this.api = MetroApiImpl.getInstance(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ApiResponse<LineAndStation> doInBackground(String... params) {
            return fetchVersion();
        }

        private ApiResponse<LineAndStation> fetchVersion() {
            ApiResponse<LineAndStation> result = null;
            try {
                LogUtils.logError(TAG,"queryLineAndStationVersion task");
                // An IOException is printed and swallowed, so onPostExecute sees null.
                result = api.queryAllLinesStations(context);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(ApiResponse<LineAndStation> response) {
            super.onPostExecute(response);
            LogUtils.logError(TAG,"queryLineAndStationVersion,result = " + response);
            final boolean isSuccess = ApiRequest.handleResponse(context, response, false);
            if (isSuccess) {
                LineAndStation data = response.getObject();
                String download_url = data.getDown_url();
                String verionNo = data.getVersion_no();
                // down_url carries comma-separated server paths, and only entries 0 and 1 are
                // used. If there are fewer than two, the index error is raised inside the try
                // below and caught there.
                String[] allUrl = download_url.split(",");
                try {
                    // Defaults to "0" when nothing is stored, so on the first run any positive
                    // server version counts as newer.
                    String preVersionNo = SharedPrefUtils.getString("verionNo","0",context);
                    // Without both storage permissions the method returns here: nothing is saved,
                    // no download starts and the callback is not called.
                    if (ContextCompat.checkSelfPermission(context,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED||ContextCompat
                            .checkSelfPermission(context,
                                    Manifest.permission.READ_EXTERNAL_STORAGE) !=
                                    PackageManager.PERMISSION_GRANTED) {
                        return;
                    } else {

                        // The new version is stored before the comparison below, which uses the
                        // earlier value already read into preVersionNo.
                        SharedPrefUtils.saveString("verionNo",verionNo,context);
                        SharedPrefUtils.saveString("rul",data.getRul(),context);
                        // A non-numeric version throws NumberFormatException, which is caught
                        // below; the success report after the try still runs.
                        int preVNo = Integer.parseInt(preVersionNo);
                        int nowVNo = Integer.parseInt(verionNo);
                        LogUtils.logInfo("wjfLog","preVersionInt="+preVNo+",currentVersionInt="+nowVNo);
                        // Example: stored 3 and server 5 give 5 > 3, so both files are fetched
                        // again; stored 5 and server 5 fall through to the else branch.
                        if (nowVNo>preVNo){//当前版本号比之前的大，重新下载两个文件
                            // Splitting a path such as /a/b/name on "/" gives an empty first
                            // element, so index 3 is the bare file name used locally.
                            String[] firstStr = allUrl[0].split("/");
                            String[] secondStr = allUrl[1].split("/");
                            String fFileName_absolute =  allUrl[0];
                            String sFileName_absolute =  allUrl[1];
                            String fFileName_phy =  firstStr[3];
                            String sFileName_phy =  secondStr[3];
                            // The full URL joins the backup host, the socket port and a fixed
                            // context path with the server-relative path from down_url.
                            String fDownUrl = "https://"+ AppConfig.androidBackupHost+":"+AppConfig.socketPort + "/IAFC_Metro_App_QRCode" + fFileName_absolute;
                            String sDownUrl = "https://"+ AppConfig.androidBackupHost+":"+AppConfig.socketPort + "/IAFC_Metro_App_QRCode" + sFileName_absolute;
                            firstDownloadTask = new DownloadFileTask(context);
                            // Each task gets the URL as params[0] and the local file name as
                            // params[1].
                            firstDownloadTask.executeOnExecutor(executor,fDownUrl,fFileName_phy);
                            secondDownloadTask = new DownloadFileTask(context);
                            secondDownloadTask.executeOnExecutor(executor,sDownUrl,sFileName_phy);
                        }else {

                            // Files are looked up by bare name in the qrcode folder under external
                            // storage.
                            File folder = new File(Environment.getExternalStorageDirectory().toString()+"/qrcode");
                            String[] firstStr = allUrl[0].split("/");
                            String[] secondStr = allUrl[1].split("/");
                            String fFileName_phy =  firstStr[3];
                            String sFileName_phy =  secondStr[3];

                            File file_first = new File(folder, fFileName_phy);
                            File file_second = new File(folder, sFileName_phy);
                            boolean filesExits = (file_first.exists()&&file_second.exists());
                            LogUtils.logInfo("wjfLog","filesExits="+filesExits);
                            // If either file is absent, both are downloaded again, even when one
                            // of them is present.
                            if (!filesExits){//两个文件中的任意一个不存在
                                String[] firstStr2 = allUrl[0].split("/");
                                String[] secondStr2 = allUrl[1].split("/");
                                String fFileName_absolute =  allUrl[0];
                                String sFileName_absolute =  allUrl[1];
                                String fFileName_phy2 =  firstStr2[3];
                                String sFileName_phy2 =  secondStr2[3];
                                String fDownUrl = "https://"+ AppConfig.androidBackupHost+":"+AppConfig.socketPort + "/IAFC_Metro_App_QRCode" + fFileName_absolute;
                                String sDownUrl = "https://"+ AppConfig.androidBackupHost+":"+AppConfig.socketPort + "/IAFC_Metro_App_QRCode" + sFileName_absolute;
                                firstDownloadTask = new DownloadFileTask(context);
                                firstDownloadTask.executeOnExecutor(executor,fDownUrl,fFileName_phy2);
                                secondDownloadTask = new DownloadFileTask(context);
                                secondDownloadTask.executeOnExecutor(executor,sDownUrl,sFileName_phy2);
                            }
                        }
                    }

                } catch (Exception e) {
                  // Any exception from parsing, splitting or starting the downloads ends up here
                  // and is only printed.
                  e.printStackTrace();
                }
                // Success is reported once the downloads have been started, not when they finish.
                if (data != null) {
                    view.onSuccess("queryLineAndStationVersion success!","queryLineAndStationVersion");
                } else {
                    view.onFailure("queryLineAndStationVersion  failed","queryLineAndStationVersion");
                }
            }
            else{
                view.onFailure("queryLineAndStationVersion  failed,response failed","queryLineAndStationVersion");
            }
        }
    }

    /**
     * Passes a URL and a file name to queryLineStation in the background; its result is not used
     * on completion.
     */
    final class DownloadFileTask extends AsyncTask<String, Integer, ApiResponse<LineAndStation>> {
        private Context context;
        private TransitApi api;

        public DownloadFileTask(Context context) {
            this.context = context;
            this.api = MetroApiImpl.getInstance(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ApiResponse<LineAndStation> doInBackground(String... params) {
            return download(params);
        }

        private ApiResponse<LineAndStation> download(String... params) {
            ApiResponse<LineAndStation> result = null;
            try {
                LogUtils.logError(TAG,"DownFileTask task");
                // params[0] is the full URL and params[1] the local file name, in the order the
                // version task passes them.
                result = api.queryLineStation(params[0],params[1]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(ApiResponse<LineAndStation> response) {
            super.onPostExecute(response);
        }
    }


}
