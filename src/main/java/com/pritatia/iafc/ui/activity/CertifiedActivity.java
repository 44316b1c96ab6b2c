/*
 * Shows the signed-in account's phone number straight from device storage. It then fetches the
 * real-name record on HttpApiService's executor and fills in the name when the record arrives.
 * RealNameTask is started once from initView and writes its result back into this activity's
 * views.
 */
package com.pritatia.iafc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.TextView;

import com.pritatia.iafc.R;
import com.pritatia.iafc.common.base.BaseActivity;
import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.greendao.entity.User;
import com.pritatia.iafc.http.ApiRequest;
import com.pritatia.iafc.http.ApiResponse;

import java.io.IOException;

import app.api.ApiProvider;
import app.api.HttpApiService;

/**
 * 已实名：显示当前账号的实名状态，姓名取自服务端的实名记录（queryRealName）
 */
public class CertifiedActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, CertifiedActivity.class));
    }

    @Override
    public String getTitleText() {
        return "实名认证";
    }

    @Override
    public Object provideContentView() {
        return R.layout.certified;
    }

    @Override
    public void initView() {
        super.initView();
        ((TextView) findViewById(R.id.certified_phone)).setText(DeviceUtils.getTeleNo(this));
        // executeOnExecutor puts the request on HttpApiService.executor() rather than AsyncTask's
        // default serial queue; the stored user id is the only parameter.
        new RealNameTask().executeOnExecutor(HttpApiService.executor(), DeviceUtils.getUserId(this));
    }

    /** Asks the server for the user's real-name record; the name it holds is shown, a refusal shows its message. */
    private final class RealNameTask extends AsyncTask<String, Void, ApiResponse<User>> {
        @Override
        protected ApiResponse<User> doInBackground(String... params) {
            try {
                return ApiProvider.getService(CertifiedActivity.this).queryRealName(CertifiedActivity.this, params[0]);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(ApiResponse<User> result) {
            // The name view is left untouched unless handleResponse accepts the response and the
            // response carries a User object.
            if (ApiRequest.handleResponse(CertifiedActivity.this, result) && result.getObject() != null) {
                ((TextView) findViewById(R.id.certified_name)).setText(result.getObject().getName());
            }
        }
    }
}
