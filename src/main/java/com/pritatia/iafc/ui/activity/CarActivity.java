/*
 * Shows and edits the car owner's details and the list of bound cars, then posts them back to the
 * server. onCreate binds views, builds the CarAdapter over carList, wires listeners and, last,
 * starts two worker threads that fetch member info and the car list through HttpHelper.postJson.
 * The workers never touch views: they fill memberInfo or carList and post a message whose what
 * code picks the UI step in handler. The editing flag gates the work: the sex, card type and save
 * handlers act only while it is true, and a successful save posts a delayed close with RESULT_OK.
 */
package com.pritatia.iafc.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pritatia.iafc.R;
import com.pritatia.iafc.ui.view.RideListView;

import app.module.core.adapter.CarAdapter;
import app.log.HttpHelper;
import com.pritatia.iafc.common.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 绑定车辆管理
 */

public class CarActivity extends Activity implements  CarAdapter.OnCarRemoveListener{

    /**
     * True while the form is editable. enterEditMode and exitEditMode set it, a successful save
     * (code 0) clears it, and the sex, card type, edit and save click handlers check it.
     */
    public boolean editing = false;

    public LinearLayout backButton;
    public TextView titleView;
    public EditText nameEdit;
    public TextView sexView;
    public TextView cardTypeView;
    public EditText cardIdEdit;
    public ImageView addCarButton;
    public RideListView carListView;
    public CarAdapter carAdapter;
    public Button editButton;
    public Button saveButton;

    /**
     * The member-info worker thread fills this and handler code 1 reads it. Its fields start as
     * empty strings, so keys missing from the reply leave blanks.
     */
    public MemberInfo memberInfo = new MemberInfo();

    /**
     * Backing rows for carAdapter, each a map whose keys carnumber, cartype and carbarnd hold
     * strings. loadCarList and the add button append rows, removeCar deletes them, and saveCarInfo
     * reads them back through carAdapter.getData.
     */
    public List<Map<String,Object>> carList = new ArrayList<>();

    /**
     * 实现类 Handler的创建需要复写handleMessage()方法
     */
    public Handler handler = new Handler(){
        /**
         * 接收到信息后执行的操作
         */
        @Override
        public void handleMessage(Message msg) {
            String[] backMsg = (String[]) msg.obj;


            // Message codes: -1 is server error text from sendErrorMessage, 0 means the save
            // succeeded, 1 means member info loaded, 2 means the car list loaded, and 3 closes the
            // screen.
            switch (msg.what){
                case -1:
                    // The text travels in the message Bundle under "msg". It is an empty string
                    // when the reply had no msg field.
                    String errorMsg = msg.getData().getString("msg");
                    showToast(errorMsg);
                    break;
                case 0:
                    editing = false;
                    showToast("保存成功！");

                    // Closing is posted 800 ms later through code 3 rather than done here, so the
                    // success toast appears before the activity finishes with RESULT_OK.
                    Message to= Message.obtain();
                    to.what=3;
                    handler.sendMessageDelayed(to,800);
                    break;
                case 1:
                    nameEdit.setText(memberInfo.carUserName);
                    sexView.setText(memberInfo.carUserSex);
                    cardTypeView.setText(memberInfo.carUserCardType);
                    cardIdEdit.setText(memberInfo.carUserCardId);

                    // A blank owner name means no details are saved yet, so the form opens
                    // straight into edit mode. Otherwise it stays read-only until the edit button
                    // is pressed.
                    if(memberInfo.carUserName.isEmpty()){
                        enterEditMode();
                    }

                    break;
                case 2:

                    //加载数据
                    carAdapter.setData(carList);
                    carAdapter.notifyDataSetInvalidated();

                    break;
                case 3:
                    setResult(RESULT_OK);
                    finish();

                    break;
            }
        }
    };



    /**
     * Makes the form editable: it shows the add-car button, swaps the button backgrounds so save
     * looks active, enables the name and card id fields and puts the adapter rows into editable
     * mode. Sex and card type stay plain text views that only showPicker changes.
     */
    public void enterEditMode(){
        this.editing=true;

        addCarButton.setVisibility(View.VISIBLE);
        editButton.setBackgroundResource(R.drawable.ride_btn_corners_gray_bg);
        saveButton.setBackgroundResource(R.drawable.ride_btn_corners_blue_bg);

        nameEdit.setEnabled(true);
        cardIdEdit.setEnabled(true);

        carAdapter.setEditable(true);
        carAdapter.notifyDataSetInvalidated();
    }
    /**
     * Read-only state, used at startup. It hides the add button, swaps the backgrounds back and
     * disables the two text fields, and it does not touch the adapter.
     */
    public void exitEditMode(){
        this.editing=false;

        addCarButton.setVisibility(View.GONE);
        editButton.setBackgroundResource(R.drawable.ride_btn_corners_blue_bg);
        saveButton.setBackgroundResource(R.drawable.ride_btn_corners_gray_bg);

        nameEdit.setEnabled(false);
        cardIdEdit.setEnabled(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_car);

        // Order matters: setupAdapter and setupListeners use the views found here, and
        // setupListeners starts the network loads last, so carAdapter already exists when handler
        // code 2 arrives.
        bindViews();


        setupAdapter();

        setupListeners();


    }

    public void setupAdapter(){
        titleView.setText("绑定车辆信息");
        // The adapter is built over the same carList instance that the workers and buttons change,
        // and it reports delete taps back through removeCar.
        carAdapter = new CarAdapter(getApplicationContext(),carList);
        carAdapter.setOnCarRemoveListener(this);
        carListView.setAdapter(carAdapter);

        //是否编辑
        exitEditMode();
    }


    /**
     * 加载车辆信息
     */
    public void  loadCarList(){
        // Runs on a worker thread because HttpHelper.postJson blocks. Only a reply whose isSuccess
        // is "true" and that has a carList leads to code 2; any other outcome is just logged.
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    String userId = DeviceUtils.getUserId(CarActivity.this);
                    JSONObject users = new JSONObject();
                    users.put("userId",userId);
                    String urlPath = HttpHelper.webBaseUrl+ "/getCarListByUserId";
                    String backResult = HttpHelper.postJson(urlPath,users.toString());


                    if(!backResult.isEmpty()){
                        JSONObject jnReslut = new JSONObject(backResult);//转对象

                        if(jnReslut.getString("isSuccess").equals("true")){
                            //如果成功加载信息


                            if(jnReslut.has("carList")){
                                JSONArray jarCars = jnReslut.getJSONArray("carList");

                                // Rows are appended to carList rather than replacing it. A car
                                // missing a field gets an empty string, so saveCarInfo rejects it
                                // until the user fills it in.
                                for(int i=0;i<jarCars.length();i++){
                                    JSONObject jCar = jarCars.getJSONObject(i);
                                    Map<String,Object> m = new HashMap<>();
                                    m.put("carnumber",jCar.has("carnumber")?jCar.getString("carnumber"):"");
                                    m.put("cartype",jCar.has("cartype")?jCar.getString("cartype"):"");
                                    m.put("carbarnd",jCar.has("carbarnd")?jCar.getString("carbarnd"):"");

                                    carList.add(m);
                                }

                                Message msg= Message.obtain();
                                msg.what=2;

                                handler.sendMessage(msg);
                            }

                        }

                    }


                    Log.e("MAIN-GetCarList",backResult);

                }catch (Exception e){
                    Log.e("MAIN-GetCarList","errror");
                }
            }
        }).start();
    }

    /**
     * 加载用户个人信息
     */
    public void  loadMemberInfo(){
        // Uses the same request pattern as loadCarList against getMemberByUserId. Each of the four
        // owner fields is copied only when present, and code 1 is sent only when the reply holds a
        // member object.
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    String userId = DeviceUtils.getUserId(CarActivity.this);
                    JSONObject users = new JSONObject();
                    users.put("userId",userId);
                    String urlPath = HttpHelper.webBaseUrl+ "/getMemberByUserId";
                    String backResult = HttpHelper.postJson(urlPath,users.toString());


                    if(!backResult.isEmpty()){
                        JSONObject jnReslut = new JSONObject(backResult);//转对象

                        if(jnReslut.getString("isSuccess").equals("true")){
                            //如果成功加载信息

                            if(jnReslut.has("member")){
                                JSONObject jmember = jnReslut.getJSONObject("member");

                                if(jmember.has("carusername")){
                                    memberInfo.carUserName = jmember.getString("carusername");
                                }
                                if(jmember.has("carusersex")){
                                    memberInfo.carUserSex = jmember.getString("carusersex");
                                }
                                if(jmember.has("carusercardtype")){
                                    memberInfo.carUserCardType = jmember.getString("carusercardtype");
                                }
                                if(jmember.has("carusercardid")){
                                    memberInfo.carUserCardId = jmember.getString("carusercardid");
                                }



                                Message msg= Message.obtain();
                                msg.what=1;

                                handler.sendMessage(msg);
                            }

                        }

                    }


                    Log.e("MAIN-GetUserInfo",backResult);

                }catch (Exception e){

                    Log.e("MAIN-GetUserInfo","errror");

                }
            }
        }).start();
    }

    public void bindViews(){
        backButton =(LinearLayout) findViewById(R.id.top_left_btn);
        titleView = (TextView)findViewById(R.id.top_center_view);

        nameEdit = (EditText)findViewById(R.id.carusername);
        sexView= (TextView)findViewById(R.id.carusersex);
        cardTypeView =(TextView)findViewById(R.id.carusercardtype);
        cardIdEdit =(EditText) findViewById(R.id.carusercardid);

        addCarButton =(ImageView)findViewById(R.id.btn_car_add);

        //车辆信息
        carListView = (RideListView) findViewById(R.id.car_listview);

        editButton = (Button)findViewById(R.id.btn_ride_car_edit);
        saveButton = (Button)findViewById(R.id.btn_ride_car_save);


        //默认是编辑按钮处在选择状态
        editButton.setBackgroundResource(R.drawable.ride_btn_corners_blue_bg);

        //默认隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * 保存车辆信息
     */
    public void saveCarInfo(){
        // Reads the form and stops at the first empty value with a toast, checking in order name,
        // sex, card type, card id, then each car's number, type and brand. Nothing is sent unless
        // every check passes. Example: with two cars where the second has an empty cartype, it
        // ends with the "请输入车辆型号" toast and no request.
        try {
            JSONObject users=new JSONObject();
            users.put("userid",DeviceUtils.getUserId(this));


            String carUserName = nameEdit.getText().toString().trim();
            String carUserSex = sexView.getText().toString().trim();
            String carUserCardType= cardTypeView.getText().toString().trim();
            String carUserCardId= cardIdEdit.getText().toString().trim();

            if(carUserName.isEmpty()){
                showToast("车主姓名不能为空");
                return;
            }
            users.put("carusername",carUserName);

            if(carUserSex.isEmpty()){
                showToast("性别不能为空");
                return;
            }
            users.put("carusersex",carUserSex);

            if(carUserCardType.isEmpty()){
                showToast("证件类型不能为空");
                return;
            }
            users.put("carusercardtype",carUserCardType);

            if(carUserCardId.isEmpty()){
                showToast("证件号码不能为空");
                return;
            }
            users.put("carusercardid",carUserCardId);

            //车辆信息
            JSONArray jarCars =new JSONArray();
            // Rows are read back from the adapter, so edits made inside the list rows are what get
            // saved. Each row must hold all three keys, as the rows built by loadCarList and by
            // the add button do.
            List<Map<String, Object>> carInfos = carAdapter.getData();

            for(int i=0;i<carInfos.size();i++){
                JSONObject jcar =new JSONObject();

                String carnumber=carInfos.get(i).get("carnumber").toString();
                String cartype = carInfos.get(i).get("cartype").toString();
                String carbarnd = carInfos.get(i).get("carbarnd").toString();

                if(carnumber.isEmpty()){
                    showToast("请输入车牌号码");
                    return;
                }
                jcar.put("carnumber",carnumber);
                if(cartype.isEmpty()){
                    showToast("请输入车辆型号");
                    return;
                }
                jcar.put("cartype",cartype);
                if(carbarnd.isEmpty()){
                    showToast("请输入车辆品牌");
                    return;
                }
                jcar.put("carbarnd",carbarnd);

                jarCars.put(jcar);

            }

            // With no rows the loop adds nothing, so saving is refused here.
            if(jarCars.length()<1){
                showToast("车辆不能为空");
                return;
            }
            users.put("cars",jarCars);


            // The network call runs on its own thread. This method returns at once, and the result
            // arrives later as handler code 0 or -1.
            uploadCarInfo(users);

        }catch (Exception ex){

        }
    }

    public void setupListeners(){

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Tapping sex or card type opens the bottom-sheet picker only while editing, so the values
        // stay fixed in read-only mode.
        sexView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(editing){
                    showPicker(1);
                }
            }
        });

        cardTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(editing){
                    showPicker(2);
                }
            }
        });


        //添加车辆
        addCarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                // Adds a blank row for the user to type into. saveCarInfo refuses it until all
                // three fields are filled.
                Map<String,Object> m =new HashMap<>();
                m.put("carnumber","");
                m.put("cartype","");
                m.put("carbarnd","");

                carList.add(m);

                //加载数据
                carAdapter.setData(carList);
                carAdapter.notifyDataSetInvalidated();
            }
        });

        //编辑模式
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!editing){

                    enterEditMode();
                }
            }
        });


        /*
        保存编辑信息

         */
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if(editing){
                    //方法保存用户数据到服务器
                    saveCarInfo();
                }

            }
        });


        // The loads start here, after every listener is set, and run in parallel. Their handler
        // messages may arrive in either order, since codes 1 and 2 touch different views.
        try {
            //加载用户信息
            loadMemberInfo();

            loadCarList();
        }catch (Exception ex){

        }
    }

    /**
     * Type 1 shows the male and female choices; any other value shows the ID card and passport
     * choices. Each choice writes its text into sexView or cardTypeView and closes the sheet.
     */
    public void showPicker(final  int type){
        final BottomSheetDialog dialog =new BottomSheetDialog(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.ride_btmst_list,null);

        TextView txtMan = (TextView) view.findViewById(R.id.txt_btmst_man);
        TextView txtWoman = (TextView) view.findViewById(R.id.txt_btmst_woman);
        TextView txtIDCard = (TextView) view.findViewById(R.id.txt_btmst_card_ide);
        TextView txtCardPort  = (TextView) view.findViewById(R.id.txt_btmst_card_port);
        TextView txtCancel = (TextView) view.findViewById(R.id.txt_btmst_cancle);

        if(type==1){
            txtMan.setVisibility(View.VISIBLE);
            txtWoman.setVisibility(View.VISIBLE);
            txtIDCard.setVisibility(View.GONE);
            txtCardPort.setVisibility(View.GONE);
        }else{
            txtMan.setVisibility(View.GONE);
            txtWoman.setVisibility(View.GONE);
            txtIDCard.setVisibility(View.VISIBLE);
            txtCardPort.setVisibility(View.VISIBLE);
        }

       txtMan.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {

               sexView.setText("男");

               dialog.dismiss();
           }
       });
        txtWoman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sexView.setText("女");
                dialog.dismiss();
            }
        });
        txtIDCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardTypeView.setText("身份证");
                dialog.dismiss();
            }
        });
        txtCardPort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardTypeView.setText("护照");
                dialog.dismiss();
            }
        });
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);

        // setContentView places the view inside the sheet's container, so its parent is the view
        // that BottomSheetBehavior attaches to. This lookup must come after setContentView.
        View parent = (View) view.getParent();
        BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
        // The peek height is set to the content's measured height so the sheet opens showing all
        // options at once instead of a partial peek.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        behavior.setPeekHeight(view.getMeasuredHeight());
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        parent.setLayoutParams(params);
        dialog.show();
    }

    public void showToast(String msg)
    {
        Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_LONG).show();
    }

    /**
     * Posts the prepared JSON to updateMemberCarInfo on a worker thread. If isSuccess is "true" it
     * sends code 0; any other value sends the server's message as code -1. An empty reply or an
     * exception is only logged, and the form stays in edit mode.
     */
    public void uploadCarInfo(final JSONObject users){
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                    String urlPath = HttpHelper.webBaseUrl+ "/updateMemberCarInfo";
                    String backResult = HttpHelper.postJson(urlPath,users.toString());


                    if(!backResult.isEmpty()){
                        JSONObject jnReslut = new JSONObject(backResult);//转对象

                        if(jnReslut.getString("isSuccess").equals("true")){
                            //如果成功加载信息


                            Message msg= Message.obtain();
                            msg.what=0;
                            handler.sendMessage(msg);
                        }
                        else{
                            sendErrorMessage(jnReslut);
                        }

                    }


                    Log.e("MAIN-GetUserInfo",backResult);

                }catch (Exception e){

                    Log.e("MAIN-GetUserInfo","errror");

                }
            }
        }).start();
    }

    @Override
    public void removeCar(int index) {


        // At least one car must stay bound, so deleting the only row is refused with a toast. The
        // index comes from the adapter and is expected to be within carList.
        if(carList.size()>1){
            carList.remove(index);

            //加载数据
            carAdapter.setData(carList);
            carAdapter.notifyDataSetInvalidated();
        }
        else{
            showToast("车辆不能为空");
        }
    }



    /**
     * Wraps the reply's msg field in a Bundle for handler code -1, because the worker threads do
     * not show toasts themselves. A missing field yields an empty message.
     */
    public final void sendErrorMessage(JSONObject jnBack){

        try {
            Message msg = Message.obtain();
            msg.what=-1;

            Bundle bdData = new Bundle();

            String strMsg = jnBack.has("msg")?jnBack.getString("msg"):"";

            bdData.putString("msg",strMsg);

            msg.setData(bdData);

            handler.sendMessage(msg);

        }catch (Exception ex){
            Log.e("MAIN-GetUserInfo","errror");

        }
    }

    /**
     * Holds the four owner fields from getMemberByUserId. The empty-string defaults mean handler
     * code 1's setText and isEmpty calls get a string even when the server omits a field.
     */
    public final class MemberInfo{
        public String carUserName ="";
        public String carUserSex="";
        public String carUserCardType="";
        public String carUserCardId="";
    }
}
