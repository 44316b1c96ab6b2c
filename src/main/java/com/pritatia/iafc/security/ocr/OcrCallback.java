/*
 * Routes a sign answer to one of two targets chosen by the constructor: a CardFragment, which
 * takes the sign itself, or a test activity, which is logged in here. Exactly one of cardFragment
 * and activity is non-null, and every helper branches on that. The activity must be MainActivity,
 * SimpleOcrActivity or BankOcrResultActivity. Both dismissLoading and login reach the last of
 * these through a cast in their final branch, so any other type throws ClassCastException there.
 */
package com.pritatia.iafc.security.ocr;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.pritatia.iafc.security.fragment.CardFragment;
import com.webank.mbank.ocr.OcrConfig;

/**
 * Receives the sign OcrService asked for and starts the OCR SDK with it. The card step of the
 * security check logs in through CardFragment.startOcr; the OCR test screens (MainActivity, and
 * BankOcrResultActivity scanning a bank card again) log in here with their own order and open the
 * result screen of the type the SDK recognised; SimpleOcrActivity logs in and opens its own scan
 * screen.
 */
public final class OcrCallback {
    private final CardFragment cardFragment;
    private final Activity activity;

    public OcrCallback(CardFragment cardFragment) {
        this.cardFragment = cardFragment;
        this.activity = null;
    }

    /**
     * Package-private, so only the screens in this package can use the activity route.
     */
    OcrCallback(Activity activity) {
        this.cardFragment = null;
        this.activity = activity;
    }

    /**
     * Only code "0" with a non-empty sign goes on; every other answer ends the wait with a toast.
     */
    void onSign(OcrService.SignResponse response) {
        // Checked in this order, so a null data is never dereferenced; code "0" with an empty sign
        // still fails, with that code in the message.
        if (!"0".equals(response.code) || response.data == null || TextUtils.isEmpty(response.data.sign)) {
            onFailure("code=" + response.code + ",msg=" + response.msg);
        } else if (cardFragment != null) {
            cardFragment.startOcr(response.data.sign);
        } else {
            login(response.data.sign);
        }
    }

    private Context context() {
        // The context for the failure toast follows whichever target is set.
        return cardFragment != null ? cardFragment.mContext : activity;
    }

    void onFailure(String reason) {
        com.webank.normal.log.WeLogger.e("OcrService", "sign failed: " + reason);
        dismissLoading();
        Toast.makeText(context(), "获取签名失败(" + reason + ")", Toast.LENGTH_SHORT).show();
    }

    /**
     * The card route delegates to CardFragment.hideLoading; the activity route dismisses the
     * screen's own progress dialog, and skips it when that field is null.
     */
    private void dismissLoading() {
        ProgressDialog dialog = null;
        if (cardFragment != null) {
            cardFragment.hideLoading();
        } else if (activity instanceof MainActivity) {
            dialog = ((MainActivity) activity).progressDialog;
        } else if (activity instanceof SimpleOcrActivity) {
            dialog = ((SimpleOcrActivity) activity).progressDialog;
        } else {
            dialog = ((BankOcrResultActivity) activity).progressDialog;
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Logs the test screen's current order in with the sign, then recognises the type it chose
     * (a bank card for BankOcrResultActivity).
     */
    private void login(String sign) {
        final OcrConfig.OcrSdkType type;
        OcrConfig.InputData inputData;
        // Only MainActivity supplies a title; the other screens pass null for title_bar_content.
        String title = null;
        if (activity instanceof MainActivity) {
            MainActivity main = (MainActivity) activity;
            inputData = new OcrConfig.InputData(main.orderNo, main.appId, main.version, main.randomKey, main.userId, sign);
            type = main.ocrType;
            title = main.title;
        } else if (activity instanceof SimpleOcrActivity) {
            SimpleOcrActivity simple = (SimpleOcrActivity) activity;
            inputData = new OcrConfig.InputData(simple.orderNo, simple.appId, simple.version, simple.randomKey, simple.userId, sign);
            type = OcrConfig.OcrSdkType.WBOCRSDKTypeFrontSide;
        } else {
            BankOcrResultActivity bank = (BankOcrResultActivity) activity;
            // BankOcrResultActivity supplies randomId in the slot where the other screens supply
            // randomKey.
            inputData = new OcrConfig.InputData(bank.orderNo, bank.appId, bank.version, bank.randomId, bank.userId, sign);
            type = OcrConfig.OcrSdkType.WBOCRSDKTypeBankSide;
        }
        Bundle data = new Bundle();
        data.putSerializable("inputData", inputData);
        data.putString("title_bar_color", "#ffffff");
        data.putString("title_bar_content", title);
        data.putString("water_mask_text", "仅供本次业务使用");
        data.putLong("scan_time", 20000);
        data.putString("ocr_flag", "1");
        OcrConfig.getInstance().login(activity, data, new OcrConfig.LoginListener() {
            @Override
            public void onLoginSuccess() {
                dismissLoading();
                // SimpleOcrActivity uses its own camera screen, so it skips the SDK's scan and
                // opens the scanScreen it chose at click time.
                if (activity instanceof SimpleOcrActivity) {
                    activity.startActivity(new Intent(activity, ((SimpleOcrActivity) activity).scanScreen));
                    return;
                }
                OcrConfig.getInstance().startActivityForOcr(activity, new OcrConfig.OcrCallback() {
                    @Override
                    public void onFinish(String code, String msg) {
                        com.webank.normal.log.WeLogger.d("OcrService", "onFinish()" + code + " msg:" + msg);
                        // Any code other than "0" is only logged: no screen opens and no toast is
                        // shown.
                        if ("0".equals(code)) {
                            // The screen is chosen from the sdkType the SDK singleton holds after
                            // the scan, not from the local type.
                            activity.startActivity(new Intent(activity, resultScreen(OcrConfig.getInstance().sdkType)));
                        }
                    }
                }, type);
            }

            @Override
            public void onLoginFailed(String code, String msg) {
                // A failed login closes the loading dialog first, then shows the SDK's code and
                // message.
                dismissLoading();
                Toast.makeText(activity, "登录OCR sdk失败！errorCode= " + code + " ;errorMsg=" + msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** The screen that shows a result of the given type. */
    static Class<? extends Activity> resultScreen(OcrConfig.OcrSdkType type) {
        // Any type not listed maps to the vehicle licence screen; for example,
        // WBOCRSDKTypeBackSide gives ResultActivity.
        switch (type) {
            case WBOCRSDKTypeBankSide:
                return BankOcrResultActivity.class;
            case WBOCRSDKTypeNormal:
            case WBOCRSDKTypeFrontSide:
            case WBOCRSDKTypeBackSide:
                return ResultActivity.class;
            case WBOCRSDKTypeDriverLicenseSide:
                return DriverLicenseOcrResultActivity.class;
            default:
                return VehicleLicenseOcrResultActivity.class;
        }
    }
}
