package com.pritatia.iafc.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pritatia.iafc.R;
import com.pritatia.iafc.ui.view.GlideCircleTransform;

import app.log.HttpHelper;
import com.pritatia.iafc.common.utils.ImageUploader;
import app.log.UriUtils;
import com.pritatia.iafc.common.utils.DeviceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PersonCheckActivity extends Activity{
    public  Context appContext;
    public PersonInfo personInfo;
    public String photoPath;

    public TextView titleView;
    public ImageView avatarView;
    public EditText  usernameEdit ;
    public TextView  sexView ;
    public EditText  cardIdEdit ;
    public  Button editButton;
    public  Button saveButton;
    public  LinearLayout backButton;

    public  boolean editing = false;

    public ProgressDialog progressDialog;

    public PersonCheckActivity() {
        new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                avatarView.setImageBitmap(resource);
                progressDialog.hide();
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_person_check);

        appContext = getApplicationContext();
        progressDialog = new ProgressDialog(this);

        personInfo = new PersonInfo();

        bindViews();
        initTitle();
        bindListeners();
    }



    public void bindViews() {
        backButton = (LinearLayout)this.findViewById(R.id.top_left_btn);
        titleView = (TextView)this.findViewById(R.id.top_center_view);


        avatarView = (ImageView)this.findViewById(R.id.CircleImageView);
        usernameEdit = (EditText)this.findViewById(R.id.carusername);
        sexView = (TextView)this.findViewById(R.id.carusersex);
        cardIdEdit = (EditText)this.findViewById(R.id.carusercardid);

        editButton = (Button) this.findViewById(R.id.btn_ride_car_edit);
        saveButton = (Button) this.findViewById(R.id.btn_ride_car_save);

        editButton.setBackgroundResource(R.drawable.ride_btn_corners_blue_bg);

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);// 隐藏输入法
    }

    public  void  initTitle()
    {
        titleView.setText("个人信息");

        disableEditing();
    }

    public  void  bindListeners()
    {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            sexView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // sexView is a TextView, not an EditText, so setEnabled in disableEditing does
                    // not stop it; this flag check does.
                    if(!editing)
                    {
                        return;
                    }

                    showPhotoDialog(1);
                }
            });
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Already editing; tapping again changes nothing.
                    if(editing)
                    {
                        return;
                    }

                    enableEditing();
                }
            });

            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Save does nothing until edit mode has been entered.
                    if(!editing)
                    {
                        return;
                    }

                    progressDialog.setMessage("处理中...");
                    progressDialog.show();
                    submitInfo();
                }
            });

            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!editing)
                    {
                        return;
                    }

                    showPhotoDialog(2);
                }
            });


        // The fetch starts only after every view and listener is in place, since its result is
        // shown in these views.
        try {
            fetchUserInfo();
        }catch (Exception e){ }
    }

    public void  disableEditing()
    {
        // editing gates the sex, avatar and save listeners; the two buttons swap blue and gray
        // backgrounds to show which one is active.
        editing = false;

        editButton.setBackgroundResource(R.drawable.ride_btn_corners_blue_bg);
        saveButton.setBackgroundResource(R.drawable.ride_btn_corners_gray_bg);

        usernameEdit.setEnabled(false);
        cardIdEdit.setEnabled(false);
    }
    public void  enableEditing()
    {
        editing = true;

        editButton.setBackgroundResource(R.drawable.ride_btn_corners_gray_bg);
        saveButton.setBackgroundResource(R.drawable.ride_btn_corners_blue_bg);

        usernameEdit.setEnabled(true);
        cardIdEdit.setEnabled(true);
    }

    public void showToast(String msg){
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * way 1 shows the male and female choices; any other value shows the take-photo and pick-photo
     * choices.
     */
    public void showPhotoDialog(int way) {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        final View view = LayoutInflater.from(this).inflate(R.layout.ride_btmst_list, null);
        TextView man = (TextView) view.findViewById(R.id.txt_btmst_man );
        TextView woman = (TextView) view.findViewById(R.id.txt_btmst_woman );
        TextView takephoto = (TextView) view.findViewById(R.id.txt_btmst_card_ide);
        TextView picktaped = (TextView) view.findViewById(R.id.txt_btmst_card_port);
        TextView cancel = (TextView) view.findViewById(R.id.txt_btmst_cancle );

        takephoto.setText("拍照");
        picktaped.setText("选择照片");

        if(way == 1){
            man.setVisibility(View.VISIBLE);
            woman.setVisibility(View.VISIBLE);
            takephoto.setVisibility(View.GONE);
            picktaped.setVisibility(View.GONE);
        }
        else
        {
            man.setVisibility(View.GONE);
            woman.setVisibility(View.GONE);
            takephoto.setVisibility(View.VISIBLE);
            picktaped.setVisibility(View.VISIBLE);
        }

        man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sexView.setText("男");

                dialog.dismiss();
            }
        });

        woman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sexView.setText("女");

                dialog.dismiss();
            }
        });

        takephoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();

                dialog.dismiss();
            }
        });

        picktaped.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImageFromGallery();

                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        View parent = (View) view.getParent();
        final BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(parent);
        // Measuring with 0 (UNSPECIFIED) specs gives the sheet's natural height; using it as peek
        // height shows the whole list without dragging.
        view.measure(0, 0);
        behavior.setPeekHeight(view.getMeasuredHeight());
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
        // The bottom sheet's container is a CoordinatorLayout child, so its gravity is set through
        // CoordinatorLayout.LayoutParams.
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        parent.setLayoutParams(params);
        dialog.show();
    }

    public final void  loadAvatar()
    {
        // imageUrl is a path relative to subwayBaseUrl, e.g. "img/a.jpg" gives subwayBaseUrl +
        // "/img/a.jpg".
        String url = HttpHelper.subwayBaseUrl + "/"+ personInfo.imageUrl ;

        Glide.with(appContext).load(url).placeholder(R.drawable.user_default_ico).diskCacheStrategy( DiskCacheStrategy.SOURCE).dontAnimate().transform( new GlideCircleTransform(PersonCheckActivity.this)).into(avatarView);
        progressDialog.hide();
    }
    public void takePhoto() {
        //检查权限是否已授权，未授权则申请
        if(checkPermissions( new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA},true))
        {
            return;
        }
        // The file name is the current millisecond time, so each capture gets a new file.
        // onActivityResult reads this field back for request code 11.
        photoPath = HttpHelper.ensureImageDownloadDir()+ System.currentTimeMillis() + ".jpg";
        Intent intent = new Intent();
        Uri imageUri;
        if (Build.VERSION.SDK_INT < 24) {
            imageUri = Uri.fromFile(new File(photoPath));
        } else {
            String packageName = appContext.getPackageName();
            // The camera app needs this grant to read the content Uri; without it the capture app
            // cannot open the target file.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority must match a provider declared as "<package>.cameraprovider", and the
            // ensureImageDownloadDir() path must be covered by that provider's paths.
            imageUri = FileProvider.getUriForFile(appContext, packageName + ".cameraprovider", new File(photoPath));
        }
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, 11);
    }

    public void pickImageFromGallery() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        photoPickerIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 10 marks a gallery pick in onActivityResult; 11 marks a camera capture.
        startActivityForResult(photoPickerIntent, 10);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or failed picks and captures are ignored without a message.
        if (resultCode == RESULT_OK) {
            String path;
            if (requestCode == 10) {
                Uri uri = data.getData();
                Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                cursor.moveToFirst();
                // The DATA column is taken as the file path; when it is missing or that file does
                // not exist, UriUtils resolves the path from the Uri instead.
                int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                path = dataIndex >= 0 ? cursor.getString(dataIndex) : null;
                if (path == null || !new File(path).exists()) {
                    path = UriUtils.getPath(appContext, uri);
                }


                progressDialog.setMessage("处理中...");
                progressDialog.show();
                ImageUploader imageUploader = new ImageUploader(appContext);
                imageUploader.imagePath = path;
                imageUploader.folderName = "UserImg";
                imageUploader.callback = new ImageUploader.UploadCallback() {
                    @Override
                    public void onUploadResult(String imgUrl) {
                        if (!TextUtils.isEmpty(imgUrl)) {
                            showToast("上传成功");

                            personInfo.imageUrl = imgUrl;
                            if(!personInfo.imageUrl.isEmpty())
                            {
                                loadAvatar();
                            }
                        }
                        // Runs whether or not an image URL came back, so the dialog is closed on
                        // an empty result too.
                        progressDialog.hide();
                    }
                };
                imageUploader.startUpload();

                // The cursor is closed only after the upload has been started; the path was
                // already copied out.
                if (cursor != null) {
                    cursor.close();
                }
            } else if (requestCode == 11) {
                if(new File(photoPath).exists()) {
                    progressDialog.setMessage("处理中...");
                    progressDialog.show();

                    ImageUploader imageUpload = new ImageUploader(appContext);
                    imageUpload.imagePath = photoPath;
                    imageUpload.folderName = "UserImg";
                    imageUpload.callback = new ImageUploader.UploadCallback() {
                        @Override
                        public void onUploadResult(String imgUrl) {
                            if (!TextUtils.isEmpty(imgUrl)) {
                                personInfo.imageUrl = imgUrl;
                                if(!personInfo.imageUrl.isEmpty())
                                {
                                    loadAvatar();

                                    // loadAvatar already hides the progress dialog, so this return
                                    // skips the second hide below.
                                    return;
                                }
                            }
                            progressDialog.hide();
                        }
                    };
                    imageUpload.startUpload();
                }else {
                    showToast("拍照失败");
                }
            }
        }
    }

    public final  class PersonInfo{
        /**
         * All fields start as "" so the isEmpty checks work before the profile has loaded.
         */
        public String imageUrl = "";
        public String sex = "";
        public String cardId = "";
        public String username = "";
    }

    public void fetchUserInfo() {

        // Network calls run off the main thread; all view updates go back through handler.
        new Thread(new Runnable() {
            public void run() {
                try {
                    JSONObject params = new JSONObject();
                    // This endpoint takes "userId"; updateMemberPersonInfo takes "userid". Each
                    // key must match its own endpoint.
                    params.put("userId", DeviceUtils.getUserId(PersonCheckActivity.this));

                    String json = HttpHelper.postJson(HttpHelper.webBaseUrl + "/getMemberByUserId", params.toString());
                    if (!json.isEmpty()) {
                        JSONObject result = new JSONObject(json);
                        // The server reports success as the string "true", not a JSON boolean.
                        if (result.getString("isSuccess").equals("true")) {
                            if (result.has("member")) {
                                JSONObject subResult = result.getJSONObject("member");
                                if(subResult.has("username"))
                                {
                                    personInfo.username =  subResult.getString("username");
                                }
                                if(subResult.has("sex"))
                                {
                                    personInfo.sex =  subResult.getString("sex");
                                }
                                if(subResult.has("cardid"))
                                {
                                    personInfo.cardId =  subResult.getString("cardid");
                                }

                                {
                                    Message msg = Message.obtain();
                                    msg.what = 1;

                                    String imgUrl="";
                                    if(subResult.has("userimagepath"))
                                    {
                                        imgUrl =  subResult.getString("userimagepath");
                                    }

                                    Bundle b = new Bundle();
                                    b.putString("imgurl", imgUrl );
                                    msg.setData(b);

                                    handler.sendMessage(msg);
                                }
                            }
                        }
                    }
                    Log.e("MAIN-GetUserInfo", json);
                } catch (Exception e) {
                    Log.e("MAIN-GetUserInfo", "errror");
                }
                return;
            }
        }).start();
    }

    public void updateInfo(final JSONObject param) {

        new Thread(new Runnable() {
            public void run() {
                try {
                    // Profile updates go to subwayBaseUrl, while the profile is read from
                    // webBaseUrl.
                    String json = HttpHelper.postJson(HttpHelper.subwayBaseUrl + "/updateMemberPersonInfo", param.toString());
                    if (!json.isEmpty()) {
                        JSONObject result = new JSONObject(json);
                        if (result.getString("isSuccess").equals("true")) {
                            Message msg = Message.obtain();
                            msg.what = 0;
                            handler.sendMessage(msg);
                        }
                        else
                        {
                            // On a reply with isSuccess not "true", the server's "msg" text is
                            // shown through handler code -1.
                            reportError(result);
                        }
                    } else {
                        reportError(new JSONObject().put("msg", "保存失败"));
                    }
                    Log.e("MAIN-GetUserInfo", json);
                } catch (Exception e) {
                    Log.e("MAIN-GetUserInfo", "errror");
                    Message msg = Message.obtain();
                    msg.what = -1;
                    Bundle b = new Bundle();
                    b.putString("msg", "保存失败");
                    msg.setData(b);
                    handler.sendMessage(msg);
                }
                return;
            }
        }).start();
    }

    public final void reportError(JSONObject result) {
        try {
            Message msg = Message.obtain();
            msg.what = -1;
            Bundle b = new Bundle();

            // Stays empty when the reply has no "msg" key, so the toast is blank then.
            String error="";
            if(result.has("msg"))
            {
                error =  result.getString("msg");
            }
            b.putString("msg", error);
            msg.setData(b);

            handler.sendMessage(msg);
        } catch (Exception e) {
            Log.e("MAIN-GetUserInfo", "errror");
        }
    }

    /**
     * Fields are checked in order name, sex, card id, avatar; the first empty one shows a toast
     * and no request is sent.
     */
    public void submitInfo(){

        try {
            JSONObject params = new JSONObject();
            params.put("userid", DeviceUtils.getUserId(this));

            String name = usernameEdit.getText().toString().trim();
            String sex = sexView.getText().toString().trim();
            String cardId = cardIdEdit.getText().toString().trim();

            if(name.isEmpty())
            {
                progressDialog.hide();
                showToast("姓名不能为空");
                return;
            }
            params.put("username", name);
            if(sex.isEmpty())
            {
                progressDialog.hide();
                showToast("性别不能为空");
                return;
            }
            params.put("sex", sex);
            if(cardId.isEmpty())
            {
                progressDialog.hide();
                showToast("证件号码不能为空");
                return;
            }
            params.put("cardid", cardId);
            if(personInfo.imageUrl.isEmpty())
            {
                progressDialog.hide();
                showToast("请上传头像");
                return;
            }
            // The uploaded image path is sent under "fileName".
            params.put("fileName", personInfo.imageUrl);
            updateInfo(params);
        }
        catch (Exception e)
        { }
    }

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Every message here carries its data in a Bundle, so obj is never set by the senders
            // in this class.
            String[] buff = (String[]) message.obj;
            // Codes: 0 save succeeded, -1 server error with text, 1 profile loaded, 3 close after
            // saving.
            switch (message.what) {
                case 0: {
                    //保存成功
                    editing = false;

                    progressDialog.hide();
                    showToast("保存成功！");

                    Message msg2 = Message.obtain();
                    msg2.what = 3;
                    // The 800 ms delay leaves the success toast on screen before the activity
                    // closes.
                    handler.sendMessageDelayed(msg2, 800);


                    break;
                }
                case -1:
                {
                    Bundle b = message.getData();
                    String msg = b.getString("msg");
                    progressDialog.hide();
                    showToast(msg);

                    break;
                }
                case 1: {
                    try {
                        usernameEdit.setText(personInfo.username);
                        sexView.setText(personInfo.sex);
                        cardIdEdit.setText(personInfo.cardId);

                        Bundle b = message.getData();
                        String imgUrl = b.getString("imgurl");
                        // The image path comes through the Bundle, while name, sex and card id
                        // were already written to personInfo on the worker thread before the
                        // message was sent.
                        if(!imgUrl.isEmpty()) {
                            personInfo.imageUrl = imgUrl;
                            if(!personInfo.imageUrl.isEmpty())
                            {
                                loadAvatar();
                            }
                        }

                        // An empty name is taken as a profile that was never filled in, so editing
                        // is switched on at once.
                        if(personInfo.username.isEmpty())
                        {
                            enableEditing();
                        }

                    }
                    catch (Exception e){e.toString();}
                    break;
                }
                // Last case, so falling out of the switch needs no break.
                case 3: {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }
    };

    /**
     * Returns true when at least one permission is still missing, after requesting only the
     * missing ones with request code 103. Below Android M permissions are granted at install, so
     * false is returned.
     */
    public final boolean checkPermissions(String[] permissions,boolean notify) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            return false;
        }

        List<String> mPermissionList = new ArrayList<String>();
        for (String permit : permissions) {
            if (checkSelfPermission(permit) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permit);
            }
        }
        if (mPermissionList.size() > 0) {// 有权限没有通过，需要申请
            if(notify) {
               showToast( "权限不足！");
            }
            requestPermissions(mPermissionList.toArray(new String[mPermissionList.size()]), 103);
        }
        return mPermissionList.size() > 0;
    }
}
