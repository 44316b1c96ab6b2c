/*
 * Drives a two-tab screen, person and car, showing a QR code built from a member id fetched from
 * the server. Network calls run on new background threads and report back through a Handler by
 * message code: 31 redraws the QR code, 1 updates the car-delete button and the prompt dialog, 21
 * clears the car binding and -1 shows a failure toast. The binding flags and qrcodeId are written
 * on those threads and read on the Handler's thread. initViews finds the views, attaches
 * listeners, then starts the member and pay requests.
 */
package app.account.ui;

import android.app.Activity;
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
import com.pritatia.iafc.ui.activity.CarActivity;
import com.pritatia.iafc.ui.activity.CarListHistoryActivity;
import com.pritatia.iafc.ui.activity.PersonCheckActivity;
import com.pritatia.iafc.ui.activity.PersonPickHistroyActivity;

import app.log.HttpHelper;
import com.pritatia.iafc.common.utils.QrCodeUtils;
import com.pritatia.iafc.common.utils.DeviceUtils;

import com.pritatia.iafc.commonx.base.BaseFragment;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class IntelligentSecurityFragment extends BaseFragment{
    private String tag=IntelligentSecurityFragment.class.getSimpleName();

    private View lineLeft,lineRight;

    private LinearLayout layLeft,layRight,layDiag,layDiagDelete,layPersonDiag,layCarDiag,layPersonImage,layCarImage,layPersonView,layCarView;

    private Button btnRideLeft,btnRideRight,btnRideCarDelete,btnPersonRideLeft,btnPersonRideRight,btnRideSure,btnRideCancel;

    private Button btnDeleteSure,btnDeleteCancel;

    private TextView tvRefresh;

    private ImageView deleteCarInfo;

    /**
     * Member id from the server; while it stays empty, showQrCode draws nothing.
     */
    private String qrcodeId="";

    /**
     * Shared source for the six-digit random suffix appended to each QR payload.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    // 1: 人员, 2: 车辆
    private int mode=1;

    /**
     * Set to true in fetchMemberInfo. carBound is reset when car info is removed.
     */
    private boolean carBound = false,personBound=false;

    /**
     * Bound to the looper of the thread that constructs the fragment; background requests send it
     * codes so that view changes happen on that thread.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The cast runs before the switch; every message sent in this class leaves obj null,
            // which the cast allows.
            String[] obj=(String[])msg.obj;
            switch (msg.what) {
                case -1:
                    Toast.makeText(getContext(), "请求失败", Toast.LENGTH_LONG).show();
                    break;
                case 0:
                    layDiag.setVisibility(View.GONE);
                    break;
                // Sent after any non-empty member response, whether or not isSuccess was true, so
                // the delete button follows carBound as it stands.
                case 1:
                    if(carBound){
                        btnRideCarDelete.setVisibility(View.VISIBLE);
                    }else{
                        btnRideCarDelete.setVisibility(View.GONE);
                    }
                    refreshDiagVisibility();
                    break;
                case 20:
                    break;
                // Car info was removed on the server: drop the local binding, hide the delete
                // button and close the delete confirmation.
                case 21:
                    carBound=false;
                    btnRideCarDelete.setVisibility(View.GONE);
                    layDiagDelete.setVisibility(View.GONE);
                    break;
                case 31:
                    showQrCode();
                    break;
            }
        }
    };

    /**
     * Only ever shows the binding prompt, for the current mode and only when that mode is not
     * bound; it never hides the dialog, so a prompt already open stays until a button closes it.
     */
    private void refreshDiagVisibility(){
        if(mode==1){
            if(!personBound){
                layDiag.setVisibility(View.VISIBLE);
                layPersonDiag.setVisibility(View.VISIBLE);
                layCarDiag.setVisibility(View.GONE);
            }
        }else{
            if(!carBound){
                layDiag.setVisibility(View.VISIBLE);
                layPersonDiag.setVisibility(View.GONE);
                layCarDiag.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Posts the user id and mobile and parses the member object. The flags are only set to true
     * here, never cleared, so a later response without a name keeps an earlier binding. When an id
     * is present, message 31 is queued before message 1, so the QR code is drawn before the dialog
     * check. An empty response sends nothing, and any exception is only logged.
     */
    public void fetchMemberInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    JSONObject parm=new JSONObject();
                    parm.put("userId",DeviceUtils.getUserId(context));
                    parm.put("mobile",DeviceUtils.getMobile(context));
                    String url=HttpHelper.webBaseUrl+"/getOutMemberByUserId";
                    String result = HttpHelper.postJson(url, parm.toString());
                    if (!result.isEmpty()) {
                        JSONObject json = new JSONObject(result);
                        if (json.getString("isSuccess").equals("true")) {
                            if(json.has("member")){
                                JSONObject memeber=json.getJSONObject("member");
                                // Binding is judged by a non-empty name: carusername for the car
                                // here, username for the person below.
                                if(memeber.has("carusername")&&!memeber.getString("carusername").isEmpty()){
                                    carBound=true;
                                }
                                if(memeber.has("id")){
                                    String qrcodeid=memeber.getString("id");
                                    if(!qrcodeid.isEmpty()){
                                        qrcodeId=qrcodeid;
                                        Message message = Message.obtain();
                                        message.what = 31;
                                        handler.sendMessage(message);
                                    }

                                }
                                if(memeber.has("username")&&!memeber.getString("username").isEmpty()){
                                    personBound=true;
                                }
                            }
                        }
                        Message message = Message.obtain();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                    Log.e("MAIN", result);
                }catch (Exception e){
                    Log.e("MAIN", "errror");
                }
            }
        }).start();
    }

    /**
     * Asks the server to delete this user's car info. Only isSuccess true sends 21; an empty or
     * unsuccessful response sends -1 and logs the result; an exception sends nothing, leaving the
     * confirmation open.
     */
    public void removeCarInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    JSONObject parm=new JSONObject();
                    parm.put("userId",DeviceUtils.getUserId(context));
                    String url=HttpHelper.webBaseUrl+"/deleteMemberCarInfo";
                    String result = HttpHelper.postJson(url, parm.toString());
                    if (!result.isEmpty()) {
                        JSONObject json = new JSONObject(result);
                        if (json.getString("isSuccess").equals("true")) {
                            Message message = Message.obtain();
                            message.what = 21;
                            handler.sendMessage(message);
                            // Returning here skips the failure message below.
                            return;
                        }
                    }
                    Message message = Message.obtain();
                    message.what = -1;
                    handler.sendMessage(message);
                    Log.e("MAIN", result);
                }catch (Exception e){
                    Log.e("MAIN", "errror");
                }
            }
        }).start();
    }

    /**
     * Sends the agreement number and channel type for this user; the response is only logged and
     * changes no screen state.
     */
    public void updatePayInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    JSONObject parm=new JSONObject();
                    parm.put("userId",DeviceUtils.getUserId(context));
                    parm.put("agreement_no",DeviceUtils.getAgreementNo(context));
                    parm.put("channel_type",DeviceUtils.getChannelType(context));
                    String url=HttpHelper.webBaseUrl+"/updateMemberPayInfo";
                    String result = HttpHelper.postJson(url, parm.toString());
                    if (!result.isEmpty()) {
                        JSONObject json = new JSONObject(result);
                        if (json.getString("isSuccess").equals("true")) {

                        }
                    }
                    Log.e("MAIN", result);
                }catch (Exception e){
                    Log.e("MAIN", "errror");
                }
            }
        }).start();
    }

    @Override
    public void initData() {
    }

    /**
     * Any request code is accepted; both the car and person pages are started with 1001, and a
     * successful return reloads the member so the flags and QR code can pick up a new binding.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK)
            return;
        fetchMemberInfo();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        if(rootView==null)
            return;
    }

    @Override
    public String getPageName() {
        return tag;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_intelligent_security;
    }

    @Override
    public void initViews(View rootView) {
        lineLeft=rootView.findViewById(R.id.line_left);
        lineRight=rootView.findViewById(R.id.line_right);
        layLeft=(LinearLayout) rootView.findViewById(R.id.lay_left);
        layRight=(LinearLayout) rootView.findViewById(R.id.lay_right);
        layDiag=(LinearLayout) rootView.findViewById(R.id.lay_diag);
        layDiagDelete=(LinearLayout) rootView.findViewById(R.id.lay_diag_delete);
        layPersonDiag=(LinearLayout) rootView.findViewById(R.id.lay_peseron_diag);
        layCarDiag=(LinearLayout) rootView.findViewById(R.id.lay_car_diag);
        layPersonImage=(LinearLayout) rootView.findViewById(R.id.lay_person_image);
        layCarImage=(LinearLayout) rootView.findViewById(R.id.lay_car_image);
        layPersonView=(LinearLayout) rootView.findViewById(R.id.lay_person_view);
        layCarView=(LinearLayout) rootView.findViewById(R.id.lay_car_view);
        btnRideLeft=(Button) rootView.findViewById(R.id.btn_ride_left);
        btnRideRight=(Button) rootView.findViewById(R.id.btn_ride_right);
        btnPersonRideLeft=(Button) rootView.findViewById(R.id.p_btn_ride_left);
        btnPersonRideRight=(Button) rootView.findViewById(R.id.p_btn_ride_right);
        btnRideCarDelete=(Button) rootView.findViewById(R.id.btn_ride_car_delete);
        tvRefresh=(TextView) rootView.findViewById(R.id.tv_refresh);
        btnRideSure=(Button) rootView.findViewById(R.id.btn_ride_sure);
        btnRideCancel=(Button) rootView.findViewById(R.id.btn_ride_cancle);
        btnDeleteSure=(Button) rootView.findViewById(R.id.btn_ride_del_sure);
        btnDeleteCancel=(Button) rootView.findViewById(R.id.btn_ride_del_cancle);
        deleteCarInfo =(ImageView)rootView.findViewById(R.id.qrcod_img);
        bindClickListeners();
        fetchMemberInfo();
        updatePayInfo();
    }

    /**
     * Wires tab switching, navigation buttons and the two confirmation dialogs; the mode set by
     * the tabs decides what the shared confirm button opens.
     */
    private void bindClickListeners(){
        layLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lineRight.setVisibility(View.GONE);
                lineLeft.setVisibility(View.VISIBLE);
                layPersonImage.setVisibility(View.VISIBLE);
                layPersonView.setVisibility(View.VISIBLE);
                layCarView.setVisibility(View.GONE);
                layCarImage.setVisibility(View.GONE);
                // The person tab also redraws the QR code with a fresh timestamp and random
                // suffix; the car tab does not.
                mode=1;
                showQrCode();
                refreshDiagVisibility();
            }
        });
        layRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lineLeft.setVisibility(View.GONE);
                lineRight.setVisibility(View.VISIBLE);
                layPersonImage.setVisibility(View.GONE);
                layPersonView.setVisibility(View.GONE);
                layCarView.setVisibility(View.VISIBLE);
                layCarImage.setVisibility(View.VISIBLE);
                mode=2;
                refreshDiagVisibility();
            }
        });
        btnRideLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), CarListHistoryActivity.class);
                startActivity(intent);
            }
        });
        btnRideRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(getActivity(), CarActivity.class);
                // Request code 1001 routes the result to onActivityResult, which refetches member
                // info on RESULT_OK.
                startActivityForResult(intent,1001);
            }
        });
        btnRideCarDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only opens the confirmation; removal happens when its confirm button calls
                // removeCarInfo.
                layDiagDelete.setVisibility(View.VISIBLE);
            }
        });
        btnPersonRideLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), PersonPickHistroyActivity.class);
                startActivity(intent);
            }
        });
        btnPersonRideRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    Intent intent = new Intent(getActivity(), PersonCheckActivity.class);
                    startActivityForResult(intent,1001);
                }catch (Exception e){
                    e.toString();
                }
            }
        });
        tvRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQrCode();
            }
        });
        // Confirms the binding prompt: opens the person or car page by mode and hides the dialog
        // straight away, before any result comes back.
        btnRideSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                if(mode==1){
                    intent.setClass(getActivity(), PersonCheckActivity.class);
                }else{
                    intent.setClass(getActivity(), CarActivity.class);
                }
                startActivityForResult(intent,1001);
                layDiag.setVisibility(View.GONE);
            }
        });
        btnRideCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layDiag.setVisibility(View.GONE);
            }
        });
        btnDeleteSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeCarInfo();
            }
        });
        btnDeleteCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layDiagDelete.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds the payload as id|userId|code, where code is a 17-digit timestamp of the current time
     * to the millisecond followed by a six-digit random number, so each call yields a new image.
     * For example, id 42 and user 7 give "42|7|" plus 23 digits. With no id the method only logs.
     */
    public void showQrCode(){
        if(qrcodeId.isEmpty()){
            Log.i("Log","qrcode_id="+qrcodeId);
        }else {
            Date date = new Date();
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
            // nextInt(900000) gives 0 to 899999; adding 100000 keeps the suffix within
            // 100000..999999, always six digits.
            int num=RANDOM.nextInt(900000)+100000;
            String code=format.format(date)+num;
            String qrcodeid=qrcodeId+"|"+ DeviceUtils.getUserId(context)+"|"+code;
            Log.i("Log","qrcode_id="+qrcodeId);
            Bitmap bitmap= QrCodeUtils.createQrBitmap(qrcodeid);
            // deleteCarInfo is the ImageView found at qrcod_img and holds the QR image.
            deleteCarInfo.setImageBitmap(bitmap);
        }
    }
}
