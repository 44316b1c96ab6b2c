/*
 * Shows one signed payment agreement, passed in through Intent extras, and lets the user make it
 * the default or cancel it after a confirmation dialog. start packs the channel, agreement number,
 * create time and default flag into extras. initView reads them back, uses setPayChannel to turn
 * the channel into an image, text and payCode, and then calls initListeners to wire the buttons. A
 * confirmed choice goes to one of two ServiceRequest objects. Their action codes come back in
 * onSuccess or onFailure, which show a toast and close the screen only on success. The steps in
 * initView must run in order, because the listeners need payCode and defaultFlag already set.
 */
package com.pritatia.iafc.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pritatia.iafc.R;
import com.pritatia.iafc.common.base.BaseActivity;
import com.pritatia.iafc.common.base.MockLauncherApplicationAgent;
import com.pritatia.iafc.greendao.entity.User;

import app.api.HttpApiService;
import com.pritatia.iafc.common.utils.AlertDialogBuilder;
import app.log.ImageLoader;
import com.pritatia.iafc.auth.contract.AgreementStatusCallback;
import com.pritatia.iafc.auth.DeleteAgreementStatusPresenter;
import com.pritatia.iafc.auth.ServiceRequest;
import com.pritatia.iafc.auth.AgreementStatusPresenter2;

/**
 * Shows one signed payment agreement and lets the user make it the default or cancel it. Results
 * arrive through the two AgreementStatusCallback callbacks at the end.
 */
public class SignInformationManagerActivity extends BaseActivity implements AgreementStatusCallback {
    public ImageView pay_img;
    public TextView pay_infor;
    public Button enable_default;
    public Button delete;
    public TextView sign_time;
    public TextView sign_no;
    public Button delete1;
    public LinearLayout button_layout;
    public String agreementNo, signTime, defaultFlag;
    public ImageLoader presenter;
    public ServiceRequest openAgreementTask;
    public ServiceRequest deleteAgreementTask;
    public Context context;
    public String payCode;
    public int channel;
    /**
     * user must be non-null. The extra keys "channel", "agreementNo", "time" and "default" are the
     * ones initView reads back, so if a key is renamed on only one side, that field arrives null
     * (or 0 for channel).
     */
    public static void start(Context context, int channel ,User user){
        Intent intent =new Intent(context, SignInformationManagerActivity.class);
        intent.putExtra("channel",channel);
        String agreementNo = user.getAgreement_no();
        String signTime = user.getCreate_time();
        intent.putExtra("agreementNo",agreementNo);
        intent.putExtra("time",signTime);
        intent.putExtra("default",user.getDefault_pay());
        context.startActivity(intent);
    }
    @Override
    public String getTitleText() {
        return "签约管理";
    }

    @Override
    public Object provideContentView() {
        return R.layout.activity_sign_information_manager;
    }
    /**
     * Needs the bound views, defaultFlag and payCode, so it must run after setPayChannel and after
     * the extras are read. All three buttons open a confirmation dialog, and only the positive
     * button sends a request. Each request carries "QRCode" and the current payCode.
     */
    public final void initListeners(){
        enable_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(SignInformationManagerActivity.this);
                dialogBuilder.builder();
                dialogBuilder.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // payCode was set by setPayChannel. For a channel outside 0 to 2 it is
                        // never assigned, so the request carries null.
                        openAgreementTask.request(new AgreementStatusPresenter2.AgreementStatusRequest("QRCode", payCode));
                    }
                });
                dialogBuilder.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                dialogBuilder.setTitle("是否设为默认支付方式");
                dialogBuilder.setMessage("设为默认后，二维码乘车产生费用将从默认支付方式中扣款");
                dialogBuilder.show();
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(SignInformationManagerActivity.this);
                dialogBuilder.builder();
                dialogBuilder.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteAgreementTask.request(new DeleteAgreementStatusPresenter.DeleteAgreementStatusParams("QRCode", payCode));
                    }
                });
                dialogBuilder.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                dialogBuilder.setTitle("是否设解约该支付方式");
                dialogBuilder.setMessage("解约后，无法使用该支付方式完成二维码乘车扣款，请确认至少有一种生效的扣款方式，否则会影响二维码乘车的正常使用");
                dialogBuilder.show();
            }
        });
        // "1".equals also handles a missing extra. A flag of "1" shows button_layout and hides
        // delete1. Any other value, including null, shows delete1 and hides button_layout.
        if("1".equals(defaultFlag)) {
            delete1.setVisibility(View.GONE);
            button_layout.setVisibility(View.VISIBLE);
        }else{
            delete1.setVisibility(View.VISIBLE);
            button_layout.setVisibility(View.GONE);
        }
        delete1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg=(" 审核需三天时间，解约后，无法使用该支付方式完成二维码乘车扣款，请确认至少有一种生效的扣款方式，否" +
                        "则会影响二维码乘车的正常使用");
                // Channel 0 keeps the longer message, which starts with a note that review takes
                // three days. Every other channel, for example 1, gets the same warning without
                // that note.
                if(channel!=0){
                    msg="解约后，无法使用该支付方式完成二维码乘车扣款，请确认至少有一种生效的扣款方式，否则会影响二维码乘车的正常使用";
                }
                AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(SignInformationManagerActivity.this);
                dialogBuilder.builder();
                dialogBuilder.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteAgreementTask.request(new DeleteAgreementStatusPresenter.DeleteAgreementStatusParams("QRCode", payCode));
                    }
                });
                dialogBuilder.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                dialogBuilder.setTitle("是否设解约该支付方式");
                dialogBuilder.setMessage(msg);
                dialogBuilder.show();
            }
        });
	}
    @Override
    public void initView() {
        super.initView();
        this.context=this;
        HttpApiService.executor();
        // These action codes are the same strings compared in onSuccess and
        // onFailure, and they must stay in step.
        deleteAgreementTask = new ServiceRequest(this, "deleteAgreementStatus");
        openAgreementTask = new ServiceRequest(this, "openAgreementStatus");
        context=this;
        // A missing extra gives 0, which setPayChannel treats the same as an explicit channel 0.
        channel=getIntent().getIntExtra("channel",0);
        agreementNo=getIntent().getStringExtra("agreementNo");
        signTime=getIntent().getStringExtra("time");
        defaultFlag=getIntent().getStringExtra("default");
        // Must exist before setPayChannel on the next line, because that method calls
        // presenter.load.
        presenter = new ImageLoader();
        // Sets payCode, the image and the text before initListeners wires buttons whose requests
        // read payCode.
        setPayChannel(channel);
        sign_time.setText(signTime);
        sign_no.setText(agreementNo);
        initListeners();
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers the case where the activity is destroyed before initView has
        // created the loader.
        if (presenter != null) {
            presenter.release();
        }
    }
    /**
     * Maps type 0, 1 and 2 to their own drawable, info string and payCode ("APMP", "WX" and
     * "ICBC"). For example, type 1 gives the WeChat image, the WeChat text and payCode "WX". Any
     * other type reuses the type-0 image and text but leaves payCode as it was.
     */
    public final void setPayChannel(int type) {
        int payImage;
        String payInfor;
        switch (type) {
            //支付宝
            case 0:
                payImage = R.drawable.alipy_img;
                payInfor= getString(R.string.alipy_infor);
                payCode="APMP";
                break;
            //微信
            case 1:
                payImage = R.drawable.wechat_img;
                payInfor = getString(R.string.wechat_infor);
                payCode="WX";
                break;
            //网银
            case 2:
                payImage = R.drawable.ebank_img;
                payInfor = getString(R.string.ebank_infor);
                payCode="ICBC";
                break;
            default:
                payImage = R.drawable.alipy_img;
                payInfor= getString(R.string.alipy_infor);
                break;
        }
        // The drawable id goes through the ImageLoader together with the application's resources
        // rather than the activity's. presenter must already be created.
        presenter.load(pay_img, MockLauncherApplicationAgent.getApplication().getApplicationContext().getResources(), payImage, 725, 488);
        pay_infor.setText(payInfor);
    }
    @Override
    public void onSuccess(String result, String statusActionCode) {
        if ("openAgreementStatus".equals(statusActionCode)) {
            Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
            finish();
        }else if ("deleteAgreementStatus".equals(statusActionCode)) {
            Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
            finish();
        }
    }
    @Override
    public void onFailure(String status, String statusActionCode) {
        if ("openAgreementStatus".equals(statusActionCode)) {
            Toast.makeText(context, status, Toast.LENGTH_SHORT).show();
        }else if ("deleteAgreementStatus".equals(statusActionCode)) {
            Toast.makeText(context, status, Toast.LENGTH_SHORT).show();
            Log.i("qrsLog","error="+status);
        }
    }
}
