/*
 * Entry screen for self-service ticket repair or code update, launched for a result through
 * start(), which sets a shared-preference flag. initTopBar consumes that flag, then requests the
 * price table, line/station versions and process data; without the flag it closes at once with
 * result -2. The scan button checks the network and storage permissions and then shows a warning
 * dialog. The other two buttons open RenewalSubmitActivity with a reason text. Update results
 * arrive through onSuccess and onFailure, keyed by request name, and a "syncData" success opens
 * the QR capture screen once per resume.
 */
package com.pritatia.iafc.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import butterknife.OnClick;

import com.tbruyelle.rxpermissions.RxPermissions;
import com.pritatia.iafc.R;
import com.pritatia.iafc.auth.ProcessDataUpdater;
import com.pritatia.iafc.auth.ServiceRequest;
import com.pritatia.iafc.auth.contract.AgreementStatusCallback;
import com.pritatia.iafc.common.base.BaseActivity;
import com.pritatia.iafc.common.core.FareManager;
import com.pritatia.iafc.common.utils.AppHelper;
import com.pritatia.iafc.common.utils.LogUtils;
import com.pritatia.iafc.common.utils.SharedPrefUtils;
import com.pritatia.iafc.common.utils.AlertDialogBuilder;
import com.pritatia.iafc.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 自助补票/更新 入口选择activity
 */
public class RenewalPromotActivity extends BaseActivity implements AgreementStatusCallback {
    Context mContext;
    FareManager manager;
    boolean rideFragmentPending;
    ServiceRequest lineVersionQuery;
    ServiceRequest priceQuery;
    private ServiceRequest updateTask;
    AlertDialogBuilder warningDialog;
    protected Dialog dialog;
    boolean processDataUpdated = false; // 标记是否已经更新数据
    private boolean captureStarted = false;
    String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    List<String> missingPermissions = new ArrayList<String>();
    @Override
    public final void initTopBar() {
        super.initTopBar();
        manager=FareManager.getInstance();
        mContext=this;
        //入口处设置的 "ridefragment" 标记
        rideFragmentPending = SharedPrefUtils.getBoolean("ridefragment", mContext);
        if (rideFragmentPending){
            //重置为false
            SharedPrefUtils.saveBoolean("ridefragment",false,mContext);
            // Reading the flag back right after saving false leaves rideFragmentPending false, so
            // the flag works once: if this runs again without a new start() call, the screen
            // closes with -2.
            rideFragmentPending = SharedPrefUtils.getBoolean("ridefragment", mContext);
            //先更新一次价格表
            priceQuery = new ServiceRequest(this, "queryPrice");
            priceQuery.request(null);
            lineVersionQuery = new ServiceRequest(this, "queryLineAndStationVersion");
            lineVersionQuery.request(null);
            // Passing null skips startLoading, so this first update runs without the loading
            // indicator.
            startUpdate(null);
        }else{
            SharedPrefUtils.saveBoolean("ridefragment",false,mContext);
            // -2 is the same code onActivityResult relays from child screens, so the caller gets
            // one code for leaving without a submitted result.
            setResult(-2);
            finish();
        }
    }

    /**
     * activity入口
     */
    public static void start(Activity activity){
        SharedPrefUtils.saveBoolean("ridefragment",true,activity);
        Intent intent=new Intent(activity,RenewalPromotActivity.class);
        // Request code 5: the caller later gets RESULT_OK with the submit screen's data, or -2.
        activity.startActivityForResult(intent,5);
    }
    /**
     * 弹框
     */
    final void showNoticeDialog(String title,String message) {
        // 构造对话框
        dialog = new android.app.AlertDialog.Builder(this,android.R.style.Theme_Material_Light_Dialog_Alert)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(getString(R.string.versionchecklib_confirm),new PriceDialogClickListener(this)).create();
        // 不可点击界面外屏幕取消对话框
        dialog.setCanceledOnTouchOutside(false);
        // 不可取消对话框
        dialog.setCancelable(false);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
    final void startUpdate(ProcessDataUpdater.ProcessMessage pm) {
        // Loading is shown only for a non-null message, but onSuccess and onFailure call
        // stopLoading for every updateProcessData result, including the null-message run.
        if (pm != null) {
            startLoading();
        }
        // updateTask is replaced on each call, so onStop cancels only the latest update request.
        updateTask = new ServiceRequest(this, "updateProcessData");
        updateTask.request(pm);
    }

    @Override
    public final String getTitleText() {
        return "自助补票/更新";
    }

    @Override
    protected final Object provideContentView() {
        return R.layout.renewal_promot;
    }

    @OnClick(R.id.scan)
    public void onScan(){
        if(!AppHelper.isNetworkAvailable(mContext)){
            Toast.makeText(mContext, "网络不可用，请先连接网络！", Toast.LENGTH_LONG).show();
            return;
        }

        int hasSDCardPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int hasReadCardPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Both storage permissions must be granted before the warning dialog appears. Otherwise
        // this tap only requests them, one at a time, and PermissionResultHandler receives each
        // outcome.
        if (hasSDCardPermission == PackageManager.PERMISSION_GRANTED && hasReadCardPermission==PackageManager.PERMISSION_GRANTED) {
            //有权限时，直接做操作.
            String wecom = "如果您的二维码可以正常使用，请不要随意使用自更新乘车码功能，成功使用更新功能后，可能产生费用！";
            showNoticeDialog("注意",wecom);
        }else{
            //没有权限时，申请权限.
            new RxPermissions(this)
                    .requestEach(storagePermissions)
                    .subscribe(new PermissionResultHandler(this));
        }
    }
    @OnClick(R.id.unable_instation_btn)
    public void onInstationClick(){
        // The two buttons differ only in the reason text passed to the submit screen.
        RenewalSubmitActivity.start(this,"无法进站");
    }
    @OnClick(R.id.unable_outstation_btn)
    public void onOutstationClick(){
        RenewalSubmitActivity.start(this,"无法出站");
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the guard on each resume lets a later syncData success open the scanner again
        // once the user is back.
        captureStarted = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Each request created so far is cancelled when the activity stops; onResume does not
        // start them again.
        if(lineVersionQuery!=null)
            lineVersionQuery.cancel();
        if(priceQuery!=null)
            priceQuery.cancel();
        if(updateTask!=null)
            updateTask.cancel();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("appLog", "promot requestCode=" + requestCode+",resultCode="+resultCode);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 101 is the request code used by RenewalSubmitActivity.start. Its data
                // (qr_scan_result, selectStation) is passed on unchanged.
                case 101:
                    //提交成功，返回结果
                    setResult(RESULT_OK,data);
                    finish();
                    break;
                default:
                    break;
            }
        }else if (resultCode == -2){
            setResult(-2);
            finish();
        }
    }

    @Override
    public final void onSuccess(String action, String requestCode) {
        if("updateProcessData".equals(requestCode)){ // 数据更新结果
            // Only results tagged updateProcessData change state here; price and version query
            // results are ignored.
            processDataUpdated = true;
            stopLoading();
            if("syncData".equals(action)){
                LogUtils.logInfo("appLog", "onSuccess isStartActivity=" + captureStarted);
                // captureStarted stops repeated syncData successes from opening the capture screen
                // twice before this activity resumes.
                if(!captureStarted) {
                    captureStarted = true;
                    CaptureActivity.start(this);
                }
            }
        }
    }

    @Override
    public final void onFailure(String action, String requestCode) {
        if("updateProcessData".equals(requestCode)){ // 数据更新结果
            // A failed update only clears the flag and hides loading. No message is shown and the
            // screen stays open.
            processDataUpdated = false;
            stopLoading();
        }
    }
}
