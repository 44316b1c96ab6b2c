/*
 * Lets a signed-in user change their password. The submit handler checks the three inputs, hashes
 * the old and new passwords with md5 and, at most once per three seconds, starts a
 * ChangePasswordTask. The task calls the password API off the main thread. On a successful
 * response that carries a user, it deletes the stored certificate and wipes the local user, QR
 * code, city user and order data, then finishes with result code 7. The task uses the DAO fields
 * and infosecCert set in initView, and onDestroy cancels any task still pending.
 */
package com.pritatia.iafc.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.brivotia.mobile.android.cert.InfosecCert;
import cn.com.brivotia.mobile.android.result.Result;

import com.pritatia.iafc.R;
import com.pritatia.iafc.common.base.BaseActivity;
import com.pritatia.iafc.greendao.CityUserDao;
import com.pritatia.iafc.greendao.OrderDao;
import com.pritatia.iafc.greendao.QRcodeDao;
import com.pritatia.iafc.greendao.UserDao;
import com.pritatia.iafc.greendao.entity.User;
import com.pritatia.iafc.http.ApiRequest;
import com.pritatia.iafc.http.ApiResponse;

import com.zenvavio.yoda.util.AsyncTaskUtils;
import com.pritatia.iafc.common.core.DatabaseManager;
import com.pritatia.iafc.common.utils.SharedPrefUtils;
import com.pritatia.iafc.common.utils.AppHelper;
import com.pritatia.iafc.common.utils.EmptyInputToast;
import com.pritatia.iafc.common.utils.DeviceUtils;
import app.db.dao.DaoSession;
import app.api.ApiProvider;
import app.api.ApiService;

import java.io.IOException;
import java.util.Calendar;

public class ModifyPwdActivity extends BaseActivity {
    public EditText old_passwordText;
    public EditText new_passwordText;
    public EditText check_new_passwordText;
    public Button submit_btn;
    /**
     * Time in milliseconds of the last accepted submit; starting at 0 lets the first tap always
     * pass the three-second check.
     */
    public long lastSubmitTime = 0;
    /**
     * Most recent password change task; it is replaced on each accepted submit and cancelled on
     * destroy.
     */
    public ChangePasswordTask changePwdTask;


    public DatabaseManager daoManager;
    public DaoSession daoSession;
    public QRcodeDao qrCodeDao;
    public InfosecCert infosecCert;
    public OrderDao orderDao;
    public UserDao userDao;
    public CityUserDao cityUserDao;

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Stops any running password change when the page is destroyed.
        AsyncTaskUtils.cancel(changePwdTask);
        super.onDestroy();
    }

    /**
     * Stops at the first failed check with a toast, in this order: old and new passwords must be
     * non-empty, the new one must have 8 to 15 characters and pass isStrongPassword, and the
     * confirmation must equal it. An empty confirmation has no check of its own; it simply fails
     * the match.
     */
    public void onPwdSetSubmitClick() {
        // Goes on only when the helper returns true; otherwise the helper has already shown the
        // given message.
        if (!EmptyInputToast.showToastIfEmpty(this, old_passwordText.getText().toString(), R.string.old_password_not_empty)) {
            return;
        }
        if (!EmptyInputToast.showToastIfEmpty(this, new_passwordText.getText().toString(), R.string.new_password_not_empty)) {
            return;
        }
        int length = old_passwordText.getText().toString().length();
        //密码长度小于8位 设置失败
        int newPwdLength = new_passwordText.getText().toString().length();
        //密码长度错误
        if (newPwdLength < 8 || newPwdLength > 15) {
            Toast.makeText(this, "请输入8到15位含大写、小写字母、数字新密码", Toast.LENGTH_SHORT).show();
            return;
        }

        //检查输入密码是否合法
        if (!AppHelper.isStrongPassword(new_passwordText.getText().toString())) {
            Toast.makeText(ModifyPwdActivity.this, "请输入8到15位含大写、小写字母、数字新密码", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!new_passwordText.getText().toString().equals(check_new_passwordText.getText().toString())) {
            Toast.makeText(ModifyPwdActivity.this, "新密码输入不一致", Toast.LENGTH_SHORT).show();
            return;
        }

        // The task receives only the md5 hashes, not the typed passwords.
        String old_password = AppHelper.md5(old_passwordText.getText().toString());
        String new_password = AppHelper.md5(new_passwordText.getText().toString());

        long currentTime = Calendar.getInstance().getTimeInMillis();
        // For example, a tap 2000 ms after the last accepted one fails, since 2000 is not above
        // 3000, and shows the wait message. Because of Math.abs, a clock that moved back by more
        // than three seconds also passes.
        if (Math.abs(currentTime - lastSubmitTime) > 3 * 1000) {
            lastSubmitTime = currentTime;
            AsyncTaskUtils.cancel(changePwdTask);
            // An AsyncTask instance can be executed only once, so every accepted submit creates a
            // new one.
            changePwdTask = new ChangePasswordTask(this);
            // doInBackground reads these in this order: user id, old hash, new hash.
            changePwdTask.execute(DeviceUtils.getUserId(ModifyPwdActivity.this), old_password, new_password);

        } else {
            Toast.makeText(ModifyPwdActivity.this, "正在连接后台服务器，请稍候!", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 启动页面
     *
     * @param ctx
     */
    public static void start(Activity ctx) {
        // Request code 7 is the same value the task later passes to setResult.
        ctx.startActivityForResult(new Intent(ctx, ModifyPwdActivity.class), 7);
    }

    @Override
    public Object provideContentView() {
        return R.layout.modify_pwd;
    }

    @Override
    public void initView() {
        super.initView();
        // An existing InfosecCert is kept if initView runs again, while the DAOs are fetched anew
        // each time.
        if (infosecCert == null) {
            infosecCert = new InfosecCert();
        }
        daoManager = DatabaseManager.getInstance();
        daoSession = daoManager.getDaoSession();
        qrCodeDao = daoSession.getQRcodeDao();
        cityUserDao = daoSession.getCityUserDao();
        userDao = daoSession.getUserDao();
        orderDao = daoSession.getOrderDao();
    }

    @Override
    public String getTitleText() {
        return "修改密码";
    }

    /**
     * 修改用户密码接口
     */
    public class ChangePasswordTask extends AsyncTask<String, Integer, ApiResponse<User>> {
        public Context context;
        public ApiService apiService;

        public ChangePasswordTask(Context context) {
            this.context = context;
            this.apiService = ApiProvider.getService(context);
        }

        @Override
        public ApiResponse<User> doInBackground(String... params) {
            try {
                // An IOException is printed and null is returned; onPostExecute treats null as a
                // silent stop.
                return apiService.modifyPassWord(context, params[0], params[1], params[2]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            startLoading();
        }

        @Override
        public void onPostExecute(ApiResponse<User> result) {
            super.onPostExecute(result);
            stopLoading();
            // The loading indicator is already stopped, so a failed request ends here with no
            // message.
            if (result == null) return;
            // When handleResponse returns false, the server's message is shown and the page stays
            // open.
            if (ApiRequest.handleResponse(context, result)) {
                Toast.makeText(context, "密码修改成功", Toast.LENGTH_SHORT).show();
                User user = result.getObject();
                // Success without a user object finishes at once and skips the local cleanup
                // below.
                if (user == null) {
                    setResult(7);
                    ModifyPwdActivity.this.finish();
                    return;
                }

                String certName = DeviceUtils.getCertName(context);
                String certPassword = DeviceUtils.getCertPassword(context);
                if (infosecCert.checkCertExist(certName)) {
                    // Deletion reports through a callback that only logs, treating result id
                    // "000000" as success; the cleanup and finish below do not wait for it.
                    infosecCert.deleteCert(certName, certPassword, new Result.ResultListener() {
                        @Override
                        public void handleResult(Result result) {
                            if (TextUtils.equals("000000", result.getResultID()))
                            {
                                //证书删除成功
                                Log.i("Log","Delete Successfully");
                            }else
                            {
                                //证书删除失败
                                Log.i("Log","Delete faily");
                            }
                        }
                    });
                }
                // Each deleteAll below empties its whole table, not only rows for this user.
                SharedPrefUtils.remove("value",context);
                //将二维码列表清空
                qrCodeDao.deleteAll();
                //将用户列表清空
                userDao.deleteAll();
                //将城市用户列表清空
                cityUserDao.deleteAll();

                DeviceUtils.clearUser(context);
                //将消费记录删除
                orderDao.deleteAll();

                setResult(7);
                ModifyPwdActivity.this.finish();
            } else {
                Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
