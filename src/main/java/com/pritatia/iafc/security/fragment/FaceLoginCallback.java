/*
 * Receives the face SDK login result for FaceFragment. On success it installs a FaceVerifyCallback
 * as the SDK's verifyConfig and opens either the guide screen or the verify screen, chosen by the
 * SDK's mode. On failure it dismisses the loading dialog and shows a toast whose text depends on
 * the error domain.
 */
package com.pritatia.iafc.security.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.webank.facelight.callback.OnErrorCallback;
import com.webank.facelight.detect.FaceVerifyManager;
import com.webank.facelight.result.ErrorResult;
import com.webank.facelight.ui.FaceGuideActivity;
import com.webank.facelight.ui.FaceVerifyActivity;

final class FaceLoginCallback implements OnErrorCallback {
  final FaceFragment faceFragment;

  FaceLoginCallback(FaceFragment faceFragmentIn) {
    this.faceFragment = faceFragmentIn;
  }

  @Override
  public final void onLoginSuccess() {
    Log.i("FaceFragment", "onLoginSuccess");
    this.faceFragment.loadingDialog.dismiss();
    FaceVerifyManager verifySdk = FaceVerifyManager.getInstance();
    // mContext must be an Activity, since it is cast for overridePendingTransition, where 0, 0
    // turns off the transition animation.
    Context context = this.faceFragment.mContext;
    // Assigned before either activity starts; FaceVerifyCallback reaches the fragment back through
    // this object.
    verifySdk.verifyConfig = new FaceVerifyCallback(this);
    // 按 SDK 配置进入引导页或直接进入刷脸页
    if (verifySdk.mode.equals("1")) {
      Intent intent = new Intent();
      intent.setClass(context, FaceGuideActivity.class);
      context.startActivity(intent);
      ((Activity) context).overridePendingTransition(0, 0);
    } else {
      Intent intent = new Intent();
      intent.setClass(context, FaceVerifyActivity.class);
      context.startActivity(intent);
      ((Activity) context).overridePendingTransition(0, 0);
    }
  }

  @Override
  public final void onLoginFailed(ErrorResult error) {
    Log.i("FaceFragment", "onLoginFailed!");
    this.faceFragment.loadingDialog.dismiss();
    Log.d("FaceFragment", "登录失败！domain=" + error.domain + " ;code= " + error.code + " ;desc=" + error.desc + ";reason=" + error.detail);
    // Parameter errors get their own message; every other domain shares the generic toast, where
    // String.valueOf turns a null desc into "null".
    if (error.domain.equals("WBFaceErrorDomainParams")) {
      Toast.makeText(this.faceFragment.mContext, "传入参数有误！" + error.desc, Toast.LENGTH_SHORT).show();
    } else {
      Toast.makeText(this.faceFragment.mContext, "登录刷脸sdk失败！".concat(String.valueOf(error.desc)), Toast.LENGTH_SHORT).show();
    }
  }
}
