/*
 * Checks the server clock before any certificate download. TimeSyncTask fetches server time on the
 * shared thread pool and retries up to three times when no response comes back. It then checks
 * that the phone clock is within the server's tolerance and that the device has an IMEI, a
 * certificate number and a download flag of "1". If so, it posts message 0 to CertHandler one
 * second later. CertHandler then requests the certificate, and CertResultListener records the
 * outcome in this object's fields. The static imei and certNo, and the timing and remark fields,
 * are shared state read and written by all three classes.
 */
package com.pritatia.iafc.common.core;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.com.brivotia.mobile.android.cert.InfosecCert;

import com.zenvavio.yoda.util.AsyncTaskUtils;
import com.pritatia.iafc.common.base.MockLauncherApplicationAgent;
import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.common.utils.LogUtils;
import com.pritatia.iafc.greendao.entity.Time;
import com.pritatia.iafc.http.ApiRequest;
import com.pritatia.iafc.http.ApiResponse;
import com.pritatia.iafc.http.MetroApiImpl;
import com.pritatia.iafc.http.TransitApi;
import com.pritatia.iafc.mpaasapi.behavior.BehaviorEntity;
import com.pritatia.iafc.mpaasapi.behavior.BehaviorLogger;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

//用户下载证书并且校准时间
public final class CertDownloader {
    private Handler mHandler;
    private String serverTime;
    private String timeTolerance;
    public ExecutorService executor;
    public TimeSyncTask timeSyncTask;
    //用于证书下载
    static String imei = "";
    static String certNo = "";//证书标识
    Context mContext;
    InfosecCert certManager;
    /**
     * When true, CertHandler requests a certificate even if one exists, and CertResultListener
     * posts requestType on EventBus after a success.
     */
    public boolean forceDownload = false;//控制是否强刷证书
    int requestType = 1;//用于强制下载操作记录位置
    /**
     * Shared by the time request and the certificate request; CertHandler restarts
     * requestStartTime before asking for the certificate.
     */
    long requestStartTime;
    long requestEndTime;
    String elapsedMillis;
    boolean certSuccess;
    String remark = "";
    /**
     * Never reset, so over the object's lifetime at most three retries happen in total.
     */
    int retryCount = 0;//获取服务器时间失败后的重试次数

    public CertDownloader(Context mContext) {
        mHandler = new CertHandler(this);
        elapsedMillis = "";
        this.mContext = mContext;
        executor = MetroApiImpl.getThreadPool();
        timeSyncTask = new TimeSyncTask(this.mContext);
    }


    //强制下载证书
    public final void startForcedDownload(int position) {
        forceDownload = true;
        requestType = position;
        timeSyncTask.executeOnExecutor(this.executor);
    }

    //同步时钟
    public final class TimeSyncTask extends AsyncTask<String, Void, ApiResponse<Time>> {
        private TransitApi timeRequest;
        private Context context;

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            requestStartTime = System.currentTimeMillis();
        }

        @Override
        protected final ApiResponse<Time> doInBackground(String... params) {
            // Runs on an executor thread and returns null when the request throws IOException.
            return this.fetchServerTime();
        }

        @Override
        protected final void onPostExecute(ApiResponse<Time> apiResponse) {
            ApiResponse<Time> response = apiResponse;
            super.onPostExecute(response);
            requestEndTime = System.currentTimeMillis();
            // A null response is retried by building a fresh task, because a finished AsyncTask
            // cannot be executed again; the new task replaces timeSyncTask.
            if (response == null) {
                if (retryCount++ < 3) {
                    AsyncTaskUtils.cancel(timeSyncTask);
                    timeSyncTask = new TimeSyncTask(this.context);
                    timeSyncTask.executeOnExecutor(executor);
                }
                return;
            }
            LogUtils.logError("", "证书下载成功:buriedPoint");
            BehaviorEntity behaviorEntity = new BehaviorEntity(MockLauncherApplicationAgent.getApplication().getApplicationContext(), "GETSYSTIME");
            behaviorEntity.successOrFail = "success";
            behaviorEntity.consuming = ""+(requestEndTime-requestStartTime);
            behaviorEntity.remark = "";
            BehaviorLogger.log(behaviorEntity);

            final Time mTime = response.getObject();
            // Fields are read only when handleResponse accepts the response.
            if (ApiRequest.handleResponse(context, response)) {
                if (mTime == null) {
                    return;
                }
                serverTime = mTime.getSys_time();
                timeTolerance = mTime.getTime_num();
                try {
                    // sys_time is compared directly with currentTimeMillis, so it is treated as
                    // milliseconds, while time_num is in seconds and scaled by 1000. For example,
                    // a tolerance of "300" gives 300000 ms, so a clock 4 minutes off passes and
                    // one 6 minutes off shows the calibration toast.
                    final Long serviceTime = Long.parseLong(serverTime);
                    final Long validTimeDifference = Long.parseLong(timeTolerance) * 1000;
                    final Long clentTime = System.currentTimeMillis();
                    imei = DeviceUtils.getImei(mContext);
                    certNo = DeviceUtils.getCertNo(mContext);
                    LogUtils.logError("DownCert", "imei = " + imei + "" + certNo);
                    Log.i("", "serviceTime=" + serviceTime + ",clentTime=" + clentTime);
                    if (Math.abs(clentTime - serviceTime) <= validTimeDifference) {
                        if (!TextUtils.isEmpty(imei) && !TextUtils.isEmpty(certNo)) {
                            //判断是否应该下载证书
                            if ("1".equals(DeviceUtils.getCertDownloadFlag(mContext))) {
                                // The one-second delay runs CertHandler.handleMessage case 0 on
                                // the handler's thread.
                                mHandler.sendEmptyMessageDelayed(0, 1000);
                            }
                        }
                    } else {
                        Toast.makeText(mContext, "请校准您的手机时间！", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(context, "校准时间异常！", Toast.LENGTH_LONG).show();
                }
            }
        }

        private ApiResponse<Time> fetchServerTime() {
            ApiResponse<Time> response = null;
            try {
                response = timeRequest.getServerTime(context);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }


        public TimeSyncTask(Context context) {
            this.context = context;
            timeRequest = MetroApiImpl.getInstance(this.context);
        }
    }
}
