/*
 * Shows the user's withholding-agreement state and lets them request its cancellation. initView
 * starts QueryTask with the device phone number. Its result sets the button label, the shared
 * fields activateType and channelType, and the agreement and channel labels. A tap on the submit
 * button goes through onSubmitClick and a confirmation dialog to doActivate, which starts
 * ActivateTask with the user id, user name and channelType. That task's result updates
 * activateType, stores the returned user and relabels the button. Both tasks are inner classes
 * that run their network calls on the shared executor and update the views and fields on the main
 * thread.
 */
package com.pritatia.iafc.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.brivotia.mobile.android.cert.InfosecCert;

import com.pritatia.iafc.R;
import com.pritatia.iafc.common.base.BaseActivity;
import com.pritatia.iafc.greendao.entity.User;
import com.pritatia.iafc.http.ApiRequest;
import com.pritatia.iafc.http.ApiResponse;

import com.zenvavio.yoda.util.AsyncTaskUtils;
import com.pritatia.iafc.common.core.DatabaseManager;
import com.pritatia.iafc.common.utils.AppHelper;
import com.pritatia.iafc.commonx.util.LogUtil;
import com.pritatia.iafc.common.utils.DeviceUtils;
import app.api.ApiService;
import app.api.ApiProvider;
import app.api.HttpApiService;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

/**
 * 解约界面
 */
public class JieYueActivity extends BaseActivity {

    public final String tag = JieYueActivity.class.getSimpleName();

    public TextView mXyhText; // 协议号
    public TextView mQyqdText; // 签约渠道
    public EditText pwd_et;
    public Button submit_btn;

    /**
     * Each field holds the latest started task, so a new start can cancel the previous one.
     */
    public QueryTask queryTask;
    public ActivateTask activateTask;

    public ExecutorService executor;

    /**
     * Status string from the server, set by the QueryTask and ActivateTask results and read by
     * doActivate, which proceeds only on "1". It stays null until a query returns a non-empty
     * status.
     */
    public String activateType = null;
    /**
     * Channel code from the last query whose status was "1" or empty. doActivate refuses to start
     * cancellation while it is null or empty.
     */
    public String channelType = null;

    /**
     * Created only after the network check in initView passes. ActivateTask dereferences it.
     * ActivateTask can only start once activateType is "1", and that value comes from QueryTask,
     * which starts on the same path that creates this field.
     */
    public InfosecCert infosecCert;

    @Override
    public String getTitleText() {
        return "解约说明";
    }

    @Override
    public Object provideContentView() {
        return R.layout.jieyue;
    }

    @Override
    public void initView() {
        super.initView();
        // Assigned before the network check, so the field is set on every path through initView.
        executor = HttpApiService.executor();
        if (!AppHelper.isNetworkAvailable(this)) {
            Toast.makeText(this, "网络连接不可用", Toast.LENGTH_SHORT).show();
            // Without a network no query runs and infosecCert is not created, so the screen keeps
            // its layout defaults.
            return;
        }
        DatabaseManager.getInstance().clear();
        // An older query is cancelled before the new one takes its place in the field.
        AsyncTaskUtils.cancel(queryTask);
        queryTask = new QueryTask(this);
        // The phone number becomes params[0] in doInBackground.
        queryTask.executeOnExecutor(executor, DeviceUtils.getTeleNo(this));
        if (infosecCert == null) {
            infosecCert = new InfosecCert();
        }
    }

    /**
     * Fetches the current agreement status for a phone number. doInBackground runs off the main
     * thread. onPreExecute and onPostExecute run on the main thread and may touch the activity's
     * views.
     */
    public class QueryTask extends AsyncTask<String, Integer, ApiResponse<User>> {
        public Context context;
        public ApiService service;


        public QueryTask(Context context) {
            this.context = context;
            this.service = ApiProvider.getService(this.context);
        }

        @Override
        public ApiResponse<User> doInBackground(String... params) {
            try {
                LogUtil.d(tag, "login task");
                return service.gainActivateByAppUser(context, params[0]);
            } catch (IOException e) {
                e.printStackTrace();
                // An IOException becomes a null result, which onPostExecute must handle. The
                // failure branch checks result for null before reading its code.
                return null;
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            LogUtil.d("Log", "onPreExecute");
            // startLoading comes from BaseActivity and is paired with the stopLoading at the top
            // of onPostExecute.
            startLoading();
        }

        @Override
        public void onPostExecute(ApiResponse<User> result) {
            super.onPostExecute(result);
            stopLoading();
            LogUtil.d(tag, "result  = " + result);
            if (ApiRequest.handleResponse(context, result, false)) {
                User u = result.getObject();

                if (u != null) {
                    // An empty status leaves activateType as it was and shows the active "解约"
                    // button. The agreement number and channel are still filled in below.
                    if (!TextUtils.isEmpty(u.getActivate_type())) {
                        activateType = u.getActivate_type();
                        if ("0".equals(activateType)) {         //已解约
                            submit_btn.setText("已解约");
                            submit_btn.setBackgroundResource(R.drawable.button_ash);
                        } else if ("1".equals(activateType)) {  //未解约
                            submit_btn.setText("解约");
                            submit_btn.setBackgroundResource(R.drawable.selector_corner_button);
                        } else if ("2".equals(activateType)) {  //解约审核中
                            submit_btn.setText("审核中");
                            submit_btn.setBackgroundResource(R.drawable.button_ash);
                        }
                        // Any non-empty status other than "1" stops here, so the agreement number,
                        // channel label and channelType are not updated. Example: status "2" shows
                        // "审核中" on a grey button and leaves both text views unchanged.
                        if (!u.getActivate_type().equals("1")) {
                            return;
                        }
                    } else {
                        submit_btn.setText("解约");
                        submit_btn.setBackgroundResource(R.drawable.selector_corner_button);
                    }
                    channelType = u.getChannel_type();
                    if (!TextUtils.isEmpty(u.getAgreement_no())) {
                        mXyhText.setText(u.getAgreement_no());
                    }
                    if (!TextUtils.isEmpty(u.getChannel_type())) {
                        // Channel codes map to display labels. "ICBC" is shown as the code itself,
                        // and any other code leaves the label unchanged. channelType keeps the raw
                        // code for the cancel request.
                        if (u.getChannel_type().equals("APMP")) {
                            mQyqdText.setText("支付宝");
                        } else if (u.getChannel_type().equals("WX")) {
                            mQyqdText.setText("微信");
                        } else if (u.getChannel_type().equals("ICBC")) {
                            mQyqdText.setText(u.getChannel_type());
                        }
                    }
                }
            } else {
                // Rejected responses are sorted by their numeric code: 13 and 12 get the same
                // labels as statuses "2" and "0". Anything else, including a null result or null
                // code, shows "解约" on a grey background. The null checks come first because
                // comparing a null boxed code with 13 would throw on unboxing.
                if (result != null && result.getCode() != null && result.getCode() == 13) { //解约审核中
                    submit_btn.setText("审核中");
                    submit_btn.setBackgroundResource(R.drawable.button_ash);
                } else if (result != null && result.getCode() != null && result.getCode() == 12) { //已解约
                    submit_btn.setText("已解约");
                    submit_btn.setBackgroundResource(R.drawable.button_ash);
                } else {
                    submit_btn.setText("解约");
                    submit_btn.setBackgroundResource(R.drawable.button_ash);
                }
            }
        }
    }


    /**
     * A positive count from DeviceUtils.getOffDataCount blocks the request with a toast, and so
     * does a missing network.
     */
    public void onSubmitClick() { //提交解约
        int offDataCount = DeviceUtils.getOffDataCount();
        LogUtil.d(tag, "offdata_count = " + offDataCount);
        if (offDataCount > 0) {
            Toast.makeText(this, "正在同步解约数据，请稍后", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!AppHelper.isNetworkAvailable(this)) {
            Toast.makeText(this, "网络连接不可用", Toast.LENGTH_SHORT).show();
            return;
        }


        // This check reads the activate type stored by DeviceUtils, not the activateType field.
        // When that stored value is "2", the tap does nothing further.
        if (!"2".equals(DeviceUtils.getActivateType(JieYueActivity.this))) {
            showAgreement(this);
        }

    }

    public void showAgreement(Context context) {
        // Only the confirm button of this notice leads on to doActivate.
        showDialog(
                "提示",
                "1、请确定您已在站外\n" +
                        "2、在您下次签约之前，您无法享用“先乘后付”的服务\n" +
                        "3、解约需要一定时间审核，请耐心等待");
    }

    public final void showDialog(String title, String message) {
        Dialog dialog = new AlertDialog.Builder(this,
                android.R.style.Theme_Material_Light_Dialog_Alert)
                .setTitle(title).setMessage(message)
                .setPositiveButton(getString(R.string.versionchecklib_confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // doActivate only starts an AsyncTask, so the dialog closes at
                                // once and progress shows through startLoading.
                                doActivate();
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", null).create();
        // Both flags stop outside touches and back presses from closing the dialog, so the user
        // must pick confirm or cancel. Cancel has no listener and only dismisses.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }


    public final void doActivate() {
        // Cancellation is requested only when the last known status is "1". A null status (no
        // query result yet) or any other value shows the not-signed toast.
        if (activateType != null && activateType.equals("1")) {
            // The previous cancel task is cancelled and replaced even when the channel check below
            // then stops the request.
            AsyncTaskUtils.cancel(activateTask);
            activateTask = new ActivateTask(this);
            if (channelType == null || "".equals(channelType)) {
                Toast.makeText(JieYueActivity.this, "获取代扣协议失败，请稍后再试！", Toast.LENGTH_SHORT).show();
            } else {
                Log.i("Log", "DeviceUtil.getUserId(this)=" + DeviceUtils.getUserId(this) + ",channal_type=" + channelType);
                // The argument order must match ActivateTask.doInBackground: params[0] user id,
                // params[1] user name, params[2] channel code.
                activateTask.executeOnExecutor(executor, DeviceUtils.getUserId(this), DeviceUtils.getUserName(this), channelType);
            }
        } else {
            Toast.makeText(JieYueActivity.this, "您还未签约代扣协议！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the query is cancelled on pause. A running cancel task continues and still updates
        // the views when it finishes.
        AsyncTaskUtils.cancel(queryTask);
    }

    /**
     * Sends the cancel request and applies the returned status much as QueryTask does, but with
     * its own labels and toasts, and it also saves the returned user locally.
     */
    public class ActivateTask extends AsyncTask<String, Integer, ApiResponse<User>> {

        public Context context;
        public ApiService service;


        public ActivateTask(Context context) {
            this.context = context;
            this.service = ApiProvider.getService(this.context);
        }

        @Override
        public ApiResponse<User> doInBackground(String... params) {
            try {
                // Like the query, an IOException here yields a null result for onPostExecute.
                return service.cancelChannelAgreementStatus(context, params[0], params[1], params[2]);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            LogUtil.d("Log", "onPreExecute");
            startLoading();
        }

        @Override
        public void onPostExecute(ApiResponse<User> result) {
            super.onPostExecute(result);
            stopLoading();
            LogUtil.d(tag, "result  = " + result);
            if (ApiRequest.handleResponse(context, result, true)) {
                User u = result.getObject();

                if (u != null) {
                    if (!TextUtils.isEmpty(u.getActivate_type())) {
                        activateType = u.getActivate_type();
                        // The stored user name is read before saveUser overwrites the stored user
                        // with the server's copy.
                        String name = DeviceUtils.getUserName(context);
                        DeviceUtils.getAuth(context);
                        boolean exists = infosecCert.checkCertExist(name);
                        DeviceUtils.saveUser(context, u);
                        if ("0".equals(activateType)) {         //已解约
                            submit_btn.setText("已解约");
                            submit_btn.setBackgroundResource(R.drawable.button_ash);
                            Toast.makeText(JieYueActivity.this, "解约成功！", Toast.LENGTH_LONG).show();
                        } else if ("1".equals(activateType)) {  //未解约
                            // Status "1" after a cancel request shows "绑定" on a grey button, while
                            // the query shows the active "解约" button for the same status.
                            submit_btn.setText("绑定");
                            submit_btn.setBackgroundResource(R.drawable.button_ash);
                        } else if ("2".equals(activateType)) {  //解约审核中
                            submit_btn.setText("审核中");
                            submit_btn.setBackgroundResource(R.drawable.button_ash);
                            Toast.makeText(JieYueActivity.this, "审核中！", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            } else {
                // Rejected responses get the same code-based labels as in QueryTask.
                if (result != null && result.getCode() != null && result.getCode() == 13) { //解约审核中
                    submit_btn.setText("审核中");
                    submit_btn.setBackgroundResource(R.drawable.button_ash);
                } else if (result != null && result.getCode() != null && result.getCode() == 12) { //已解约
                    submit_btn.setText("已解约");
                    submit_btn.setBackgroundResource(R.drawable.button_ash);
                } else {
                    submit_btn.setText("解约");
                    submit_btn.setBackgroundResource(R.drawable.button_ash);
                }
            }
        }
    }

}
