/*
 * Validates and submits the real-name certification form of CertificationActivity. The name must
 * be non-empty and pass the Chinese-name check, then it is encrypted and URL-encoded; the document
 * number must be non-empty, and the selected type label is mapped to a two-digit code. Each failed
 * check shows a toast and returns before any request is sent. Results are written into the
 * activity's realName, idCard and idCardType fields, which the RealNameVerify request then reads.
 */
package com.pritatia.iafc.ui.activity;

import android.text.TextUtils;
import android.view.View;

import com.pritatia.iafc.auth.RealNameVerifyPresenter2;
import com.pritatia.iafc.auth.ServiceRequest;
import com.pritatia.iafc.common.utils.AppHelper;
import com.pritatia.iafc.commonx.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

final class CertificationSubmitListener implements View.OnClickListener {

    final CertificationActivity activity;

    CertificationSubmitListener(CertificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {

        // 获取证件姓名
        activity.realName = activity.nameEditText.getText().toString();
        // realName is re-read from the edit text on every click, so a value encrypted on an
        // earlier failed attempt is never encrypted a second time.
        if (TextUtils.isEmpty(activity.realName)) {
            ToastUtil.showToast(activity, "名字不能为空！");
            return;
        }
        if (AppHelper.isChineseName(activity.realName)) {
            // 中文名字加密
            try {
                activity.realName = CertificationActivity.encryptRoundTrip(activity.realName);
                // URL-encoding in UTF-8 lets the encrypted text travel safely as a request
                // parameter.
                activity.realName = URLEncoder.encode(activity.realName, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                activity.realName = CertificationActivity.encryptRoundTrip(activity.realName);
            }
        } else {
            ToastUtil.showToast(activity, "请输入正确的名字！");
            return;
        }

        // 获取证件号码
        activity.idCard = activity.certificationNumEditText.getText().toString();
        if (TextUtils.isEmpty(activity.idCard)) {
            ToastUtil.showToast(activity, "身份证号码不能为空！");
            return;
        }

        // 如果选择身份证号码，则对号码进行合法判断
        String certStr = activity.popChooseText.getText().toString();
        // Only the 身份证号 label gets format validation and encryption; numbers for every other
        // document type are sent exactly as typed.
        if ("身份证号".equals(certStr)) {
            activity.idCardType = "01";
            if (!AppHelper.isValidIdCard(activity.idCard)) {
                ToastUtil.showToast(activity, "请输入正确的身份证号码！");
                return;
            }
            // 身份证号码加密
            try {
                activity.idCard = CertificationActivity.encryptRoundTrip(activity.idCard);
                activity.idCard = URLEncoder.encode(activity.idCard, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                activity.idCard = CertificationActivity.encryptRoundTrip(activity.idCard);
            }
        } else if ("军官证".equals(certStr)) {
            // The remaining labels map in order to codes 02 through 07, for example 护照 becomes 03.
            activity.idCardType = "02";
        } else if ("护照".equals(certStr)) {
            activity.idCardType = "03";
        } else if ("回乡证".equals(certStr)) {
            activity.idCardType = "04";
        } else if ("台胞证".equals(certStr)) {
            activity.idCardType = "05";
        } else if ("警官证".equals(certStr)) {
            activity.idCardType = "06";
        } else if ("士兵证".equals(certStr)) {
            activity.idCardType = "07";
        } else {
            // Any label not listed, including empty text, falls back to code 99.
            activity.idCardType = "99";
        }

        // 提交证件信息
        activity.presenter = new ServiceRequest(activity, "RealNameVerify");
        activity.presenter.request(new RealNameVerifyPresenter2.RealNameVerifyArgs(activity,
                activity.idCard, activity.realName, activity.idCardType));
    }
}
