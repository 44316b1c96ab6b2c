/*
 * Handles the HTTP reply to a faceId request for FaceFragment. A null response, a code other than
 * "0", missing data or an empty faceId each dismiss the loading dialog, log and show a toast. Only
 * a non-empty faceId goes on to FaceFragment.verifyFace, together with the flow type, orderNo and
 * sessionId captured at construction and the returned sign. Transport failures land in onError
 * with the same dismiss, log and toast handling.
 */
package com.pritatia.iafc.security.fragment;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.webank.facelight.ui.FaceVerifyModel;
import com.webank.mbank.http.Callbacks;
import com.pritatia.iafc.security.tencent.model.FaceIdData;
import com.pritatia.iafc.security.tencent.model.FaceIdResponse;

import java.io.IOException;

final class FaceIdCallback implements Callbacks.SimpleCallback<FaceIdResponse> {
  final FaceFragment faceFragment;
  /**
   * Holds the flow type that is passed unchanged to verifyFace.
   */
  final FaceVerifyModel.FlowType resultCallback;
  final String orderNo;
  final String sessionId;

  FaceIdCallback(FaceFragment faceFragmentIn, FaceVerifyModel.FlowType flowTypeIn, String orderNoIn, String sessionIdIn) {
    this.faceFragment = faceFragmentIn;
    this.resultCallback = flowTypeIn;
    this.orderNo = orderNoIn;
    this.sessionId = sessionIdIn;
  }

  @Override
  public final void onStart(Callbacks call) {
  }

  @Override
  public final void onSuccess(Callbacks call, FaceIdResponse result) {
    FaceIdResponse getFaceIdResponse = result;
    if (getFaceIdResponse == null) {
      this.faceFragment.loadingDialog.dismiss();
      Log.e("FaceFragment", "faceId请求失败:getFaceIdResponse is null.");
      Toast.makeText(this.faceFragment.mContext, "登录异常(faceId请求失败:getFaceIdResponse is null)", Toast.LENGTH_SHORT).show();
    } else if (getFaceIdResponse.code.equals("0")) {
      FaceIdData faceIdData = getFaceIdResponse.data;
      if (faceIdData == null) {
        this.faceFragment.loadingDialog.dismiss();
        Log.e("FaceFragment", "faceId请求失败:getFaceIdResponse result is null.");
        Toast.makeText(this.faceFragment.mContext, "登录异常(faceId请求失败:getFaceIdResponse result is null)", Toast.LENGTH_SHORT).show();
        return;
      }
      String faceId = faceIdData.faceId;
      if (TextUtils.isEmpty(faceId)) {
        this.faceFragment.loadingDialog.dismiss();
        Log.e("FaceFragment", "faceId为空");
        Toast.makeText(this.faceFragment.mContext, "登录异常(faceId为空)", Toast.LENGTH_SHORT).show();
        return;
      }
      Log.d("FaceFragment", "faceId请求成功:" + faceId);
      // Unlike every failure branch, this path leaves the loading dialog showing.
      this.faceFragment.verifyFace(this.resultCallback, "YOUR_FACE_APP_ID", this.orderNo, this.sessionId, faceId, faceIdData.sign);
    } else {
      this.faceFragment.loadingDialog.dismiss();
      Log.e("FaceFragment", "faceId请求失败:code=" + getFaceIdResponse.code + "msg=" + getFaceIdResponse.msg);
      Toast.makeText(this.faceFragment.mContext, "登录异常(faceId请求失败:code=" + getFaceIdResponse.code + "msg=" + getFaceIdResponse.msg + ")", Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public final void onError(Callbacks call, Callbacks.ErrorType errType, int errCode, String msg, IOException e) {
    // Only errCode and msg reach the log and toast; errType and the IOException are not reported.
    this.faceFragment.loadingDialog.dismiss();
    Log.d("FaceFragment", "faceId请求失败:code=" + errCode + ",message=" + msg);
    Toast.makeText(this.faceFragment.mContext, "登录异常(faceId请求失败:code=" + errCode + ",message=" + msg + ")", Toast.LENGTH_SHORT).show();
  }

  @Override
  public final void onFinish() {
  }
}
