/*
 * Shows a parking screen with a person tab and a car tab, and draws a QR code for the signed-in
 * member. Member, car-delete and pay requests run on background threads and post integer codes to
 * the handler, which updates views on the main thread. The worker threads and the handler share
 * memberId, hasCar and hasPerson, while the tab clicks set selectedTab. initView must find the
 * views before the listeners are attached and the requests start, and the QR code only appears
 * once memberId arrives.
 */
package com.pritatia.iafc.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pritatia.iafc.R;
import com.pritatia.iafc.common.base.BaseActivity;

import com.pritatia.iafc.common.utils.QrCodeUtils;
import app.log.HttpHelper;
import com.pritatia.iafc.common.utils.DeviceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * Activity driven by BaseActivity callbacks: provideContentView supplies the layout, getTitleText
 * the title, and initView wires everything up.
 */
public class IntelligentSecurityActivity extends BaseActivity {
    /**
     * Stays empty until loadMemberInfo receives a non-empty member id, and loadQrCode draws
     * nothing while it is empty.
     */
    public String memberId = "";

    public View lineLeft;
    public View lineRight;

    public LinearLayout layLeft;
    public LinearLayout layRight;
    public LinearLayout layDiag;
    public LinearLayout layDiagDelete;
    public LinearLayout layPersonDiag;
    public LinearLayout layCarDiag;
    public LinearLayout layPersonImage;
    public LinearLayout layCarImage;

    public LinearLayout layPersonView;
    public LinearLayout layCarView;

    public Button btnRideLeft;
    public Button btnRideRight;

    public Button pBtnRideLeft;
    public Button pBtnRideRight;
    public Button btnRideCarDelete;
    public TextView refreshView;

    public Button btnRideSure;
    public Button btnRideCancel;
    public Button btnRideDelSure;
    public Button btnRideDelCancel;

    public ImageView qrCodeImage;

    /**
     * 1 means the person tab and 2 means the car tab; set by the tab clicks and read by
     * updateLayout and the confirm button.
     */
    public int selectedTab=1;
    /**
     * Both flags start false and are set true only from the member fields in loadMemberInfo, so a
     * later reload never clears them; only handler case 21 resets hasCar.
     */
    public boolean hasCar =false;
    public boolean hasPerson =false;

    /**
     * Posts userId and mobile to getOutMemberByUserId, then reads carusername, id and username
     * from the returned member to set the flags and memberId before telling the handler to redraw.
     */
    public void loadMemberInfo(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("userId",DeviceUtils.getUserId(IntelligentSecurityActivity.this));
                    obj.put("mobile",DeviceUtils.getMobile(IntelligentSecurityActivity.this));
                    Log.i("Log","DeviceUtil.getTeleNo(IntelligentSecurityActivity.this)="+DeviceUtils.getMobile(IntelligentSecurityActivity.this));
                    Log.i("Log","DeviceUtil.getTeleNo(IntelligentSecurityActivity.this)="+DeviceUtils.getUserId(IntelligentSecurityActivity.this));
                    String response = HttpHelper.postJson(HttpHelper.webBaseUrl + "/getOutMemberByUserId", obj.toString());
                    // An empty response sends no message at all, so the delete button and dialogs
                    // keep their current state.
                    if(!response.isEmpty()){
                        JSONObject json = new JSONObject(response);
                        String isSuccess = json.getString("isSuccess");
                        // Success is tested by comparing the isSuccess value as the text "true";
                        // any other value skips all member parsing but still sends message 1
                        // below.
                        if(isSuccess.equals("true")){
                            if(json.has("member")){
                                JSONObject member= json.getJSONObject("member");
                                if(member.has("carusername")){
                                    String carusername = member.getString("carusername");
                                    if(!carusername.isEmpty()){
                                        // Any non-empty carusername counts as having a car, and
                                        // this flag decides whether the delete button is shown.
                                        hasCar=true;
                                    }
                                }
                                if(member.has("id")){
                                    String id = member.getString("id");
                                    if(!id.isEmpty()){
                                        //显示二维码
                                        memberId=id;
                                        // Code 31 makes the handler call loadQrCode on the main
                                        // thread, which now finds memberId set and draws the code.
                                        Message msg = Message.obtain();
                                        msg.what = 31;
                                        handler.sendMessage(msg);
                                    }
                                }
                                if(member.has("username")){
                                    String username = member.getString("username");
                                    if(!username.isEmpty()){
                                        hasPerson=true;
                                    }
                                }
                            }
                        }
                        // Sent for every non-empty response, successful or not, so the delete
                        // button and the prompt dialogs always reflect whatever the flags hold at
                        // that moment.
                        Message message =Message.obtain();
                        message.what=1;
                        handler.sendMessage(message);
                    }
                    Log.e("MAIN", response);
                } catch (Exception e) {
                    Log.e("MAIN","errror");
                }
            }
        }).start();
    }

    /*
     * 删除停车的车辆信息
     * */
    public void deleteCarInfo(){
        // Asks the server to delete the car linked to the current userId, then reports code 21 on
        // success or -1 on failure or an empty response.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("userId",""+DeviceUtils.getUserId(IntelligentSecurityActivity.this));
                    String response = HttpHelper.postJson(HttpHelper.webBaseUrl + "/deleteMemberCarInfo", obj.toString());
                    if(!response.isEmpty()){
                        JSONObject json = new JSONObject(response);
                        String isSuccess = json.getString("isSuccess");
                        if(isSuccess.equals("true")){
                            Message message =Message.obtain();
                            message.what=21;
                            handler.sendMessage(message);
                            // Returning here skips the log line below, which only runs on the
                            // failure paths.
                            return;
                        }else{
                            //不成功
                            Message message =Message.obtain();
                            message.what=-1;
                            handler.sendMessage(message);
                        }
                    }else{
                        //不成功
                        Message message =Message.obtain();
                        message.what=-1;
                        handler.sendMessage(message);
                    }
                    Log.e("MAIN", response);
                } catch (Exception e) {
                    // An exception sends no -1, so the delete dialog stays open with no toast.
                    Log.e("MAIN","errror");
                }
            }
        }).start();
    }

    /**
     * Every view must be found before setListeners runs, because the listeners and the handler use
     * these fields directly.
     */
    public void initViews(){
        lineLeft=findViewById(R.id.line_left);
        lineRight=findViewById(R.id.line_right);

        layLeft=findViewById(R.id.lay_left);
        layRight=findViewById(R.id.lay_right);
        layDiag=findViewById(R.id.lay_diag);
        layDiagDelete=findViewById(R.id.lay_diag_delete);
        layPersonDiag=findViewById(R.id.lay_peseron_diag);
        layCarDiag=findViewById(R.id.lay_car_diag);
        layPersonImage=findViewById(R.id.lay_person_image);
        layCarImage=findViewById(R.id.lay_car_image);

        layPersonView=findViewById(R.id.lay_person_view);
        layCarView=findViewById(R.id.lay_car_view);

        btnRideLeft =findViewById(R.id.btn_ride_left);
        btnRideRight =findViewById(R.id.btn_ride_right);

        pBtnRideLeft =findViewById(R.id.p_btn_ride_left);
        pBtnRideRight =findViewById(R.id.p_btn_ride_right);
        btnRideCarDelete =findViewById(R.id.btn_ride_car_delete);
        refreshView=findViewById(R.id.tv_refresh);

        btnRideSure=findViewById(R.id.btn_ride_sure);
        btnRideCancel=findViewById(R.id.btn_ride_cancle);
        btnRideDelSure=findViewById(R.id.btn_ride_del_sure);
        btnRideDelCancel=findViewById(R.id.btn_ride_del_cancle);
        qrCodeImage=findViewById(R.id.qrcod_img);

        setListeners();
        // Both requests start on their own threads, so their order of completion is not fixed.
        loadMemberInfo();
        updatePayInfo();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data); //调用父类方法以保持已有功能
        // Any RESULT_OK from PersonCheckActivity or CarActivity reloads the member info whatever
        // the requestCode, so a newly added person or car shows up.
        switch (resultCode) {
            case RESULT_OK:
                loadMemberInfo();
                break;
        }
    }

    /**
     * Sends userId, agreement_no and channel_type to updateMemberPayInfo; the reply is parsed but
     * nothing on screen depends on it.
     */
    public void updatePayInfo(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("userId",DeviceUtils.getUserId(IntelligentSecurityActivity.this));//当前用户id
                    obj.put("agreement_no",DeviceUtils.getAgreementNo(IntelligentSecurityActivity.this));
                    obj.put("channel_type",DeviceUtils.getChannelType(IntelligentSecurityActivity.this));
                    Log.i("Log","userId="+DeviceUtils.getUserId(IntelligentSecurityActivity.this)+
                            ",agreement_no="+DeviceUtils.getAgreementNo(IntelligentSecurityActivity.this)+
                            ",channel_type="+DeviceUtils.getChannelType(IntelligentSecurityActivity.this));
                    String response = HttpHelper.postJson(HttpHelper.webBaseUrl + "/updateMemberPayInfo", obj.toString());
                    if(!response.isEmpty()){
                        JSONObject json = new JSONObject(response);
                        String isSuccess = json.getString("isSuccess");
                        if(isSuccess.equals("true")){
                        }
                    }
                    Log.e("MAIN", response);
                } catch (Exception e) {
                    Log.e("MAIN","errror");
                }
            }
        }).start();
    }
    @Override
    public void onResumeExtra() {
        super.onResumeExtra();
    }

    @Override
    public String getTitleText() {
        return "智慧停车";
    }

    @Override
    public void initView() {
        super.initView();
        initViews();
        // loadMemberInfo is still running at this point, so this usually draws nothing; the code
        // normally appears later through handler code 31.
        loadQrCode();
    }

    @Override
    public Object provideContentView() {
        return R.layout.fragment_intelligent_security;
    }

    public void setListeners(){
        // Left tab: shows the person views, hides the car views and regenerates the QR code before
        // checking whether to prompt.
        layLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //刷新二维码
                lineRight.setVisibility(View.GONE);
                lineLeft.setVisibility(View.VISIBLE);
                layPersonImage.setVisibility(View.VISIBLE);
                layPersonView.setVisibility(View.VISIBLE);

                layCarImage.setVisibility(View.GONE);
                layCarView.setVisibility(View.GONE);
                selectedTab=1;
                // Only this tab and the refresh text create a new code, each with a fresh
                // timestamp and random suffix.
                loadQrCode();
                updateLayout();

            }
        });
        // Right tab: shows the car views and leaves the QR image untouched.
        layRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lineLeft.setVisibility(View.GONE);
                lineRight.setVisibility(View.VISIBLE);

                layPersonImage.setVisibility(View.GONE);
                layPersonView.setVisibility(View.GONE);
                layCarImage.setVisibility(View.VISIBLE);
                layCarView.setVisibility(View.VISIBLE);
                selectedTab=2;
                updateLayout();
            }
        });

        btnRideLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //历史记录
                Intent intent = new Intent(IntelligentSecurityActivity.this
                        , CarListHistoryActivity.class);
                startActivity(intent);
            }
        });
        btnRideRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳到新增车辆列表
                Intent intent = new Intent();
                intent.setClass(IntelligentSecurityActivity.this, CarActivity.class);
                // Request code 1001 sends the result to onActivityResult, which reloads member
                // info on RESULT_OK.
                startActivityForResult(intent,1001);
            }
        });
        // Only opens the confirmation panel; the delete request itself starts from btnRideDelSure.
        btnRideCarDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //删除当前车辆信息
                layDiagDelete.setVisibility(View.VISIBLE);
            }
        });

        pBtnRideLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(IntelligentSecurityActivity.this
                        , PersonPickHistroyActivity.class);
                startActivity(intent);
            }
        });
        pBtnRideRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    //跳到实名认证列表
                    Intent intent = new Intent(IntelligentSecurityActivity.this
                            , PersonCheckActivity.class);
                    startActivityForResult(intent,1001);
                }catch(Exception ex){
                    ex.toString();
                }

            }
        });

        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadQrCode();
            }
        });

        // The prompt confirm button opens real-name checking on the person tab and car
        // registration otherwise, hiding the prompt straight away.
        btnRideSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                android.content.Intent intent = new android.content.Intent();
                if(selectedTab==1) {
                    intent.setClass(IntelligentSecurityActivity.this, PersonCheckActivity.class);
                }else{
                    intent.setClass(IntelligentSecurityActivity.this, CarActivity.class);
                }
                startActivityForResult(intent,1001);
                layDiag.setVisibility(View.GONE);
            }
        });

        btnRideCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //隐藏
                layDiag.setVisibility(View.GONE);
            }
        });

        // The delete panel stays visible until handler code 21 hides it; on failure a toast shows
        // and the panel stays open.
        btnRideDelSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteCarInfo();
            }
        });

        btnRideDelCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //隐藏
                layDiagDelete.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds memberId|userId|stamp, where stamp is a 17-digit yyyyMMddHHmmssSSS time followed by a
     * 6-digit random number, and renders it as a bitmap.
     */
    public void loadQrCode(){
        if(!memberId.isEmpty()) {
            Date date = new Date();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
            String result = simpleDateFormat.format(date);
            double random = Math.random();
            // Math.random is in [0,1), so scope is in [100000, 1000000) and its integer part
            // always has six digits; for example random 0.5 gives (4.5+1)*100000 = 550000.
            double scope = (9 * random + 1) * 100000;

            result += (int) scope;

            String queryInfo = this.memberId + "|" + DeviceUtils.getUserId(this) + "|" + result;
            Bitmap qrBmp = QrCodeUtils.createQrBitmap(queryInfo);

            qrCodeImage.setImageBitmap(qrBmp);
        }
    }

    /**
     * Created when the activity is built on the main thread, so every code posted by the worker
     * threads runs there and can touch views.
     */
    public Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String[] params = (String[]) msg.obj;
            switch (msg.what) {
                // Code 0 hides the prompt dialog; no code shown here posts it.
                case 0:
                    layDiag.setVisibility(View.GONE);
                    break;
                // Code 1 arrives after each non-empty member reply and shows the delete button
                // only when a car is known.
                case 1:
                    //停过车
                    if(hasCar){
                        btnRideCarDelete.setVisibility(View.VISIBLE);
                    }else{
                        btnRideCarDelete.setVisibility(View.GONE);
                    }
                    updateLayout();
                    break;
                case 20:
                    break;
                // Code 21 follows a successful delete, clearing hasCar so the car tab prompts for
                // a new car on its next check.
                case 21:
                    //删除成功
                    hasCar=false;
                    btnRideCarDelete.setVisibility(View.GONE);
                    layDiagDelete.setVisibility(View.GONE);
                    break;
                // Code 31 redraws the QR code once memberId has been filled in.
                case 31:
                    loadQrCode();
                    break;
                // Code -1 shows a failure toast for the delete request.
                case -1:
                    Toast.makeText(IntelligentSecurityActivity.this
                            , "请求失败", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    /**
     * Opens the prompt dialog with the person or car message when the current tab has no data; it
     * never hides the dialog, which only the prompt buttons and code 0 do.
     */
    public final void updateLayout(){
        if(selectedTab==1){
            if(!hasPerson){
                //未停车
                layDiag.setVisibility(View.VISIBLE);
                layPersonDiag.setVisibility(View.VISIBLE);
                layCarDiag.setVisibility(View.GONE);
            }
        }else{
            if(!hasCar){
                //未停车
                layDiag.setVisibility(View.VISIBLE);
                layPersonDiag.setVisibility(View.GONE);
                layCarDiag.setVisibility(View.VISIBLE);
            }
        }
    }
}
