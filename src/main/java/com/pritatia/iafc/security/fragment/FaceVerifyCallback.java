/*
 * Handles the face verification result. On success it builds an HWRegisterRequestEntity from the
 * fragment's userId, mName and mId, the stored phone number and the returned face image, sends it
 * through the fragment's presenter and shows the image in faceImage. On failure it logs the error,
 * adding the compare scores for the compare-server domain, and toasts unless the fragment is
 * silent.
 */
package com.pritatia.iafc.security.fragment;

import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.pritatia.iafc.commonx.util.PrefsUtil;
import com.pritatia.iafc.security.contract.RegisterContract;
import com.pritatia.iafc.security.entity.HWRegisterRequestEntity;
import com.webank.facelight.callback.OnResultCallback;
import com.webank.facelight.result.ResultData;

final class FaceVerifyCallback implements OnResultCallback {
  final FaceLoginCallback faceLoginCallback;

  FaceVerifyCallback(FaceLoginCallback faceLoginCallbackIn) {
    this.faceLoginCallback = faceLoginCallbackIn;
  }

  @Override
  public final void onResult(ResultData result) {
    if (result.success) {
      Log.d("FaceFragment", "onFinish: 开始提交到接口");
      Log.d("FaceFragment", "刷脸成功! Sign=" + result.sign + "; liveRate=" + result.liveRate + "; similarity=" + result.similarity);
      // The dialog is shown again while the register request runs, and nothing in this class
      // dismisses it.
      this.faceLoginCallback.faceFragment.loadingDialog.show();

        // The request is sent through mPresenter cast to RegisterContract.RegisterPresenter, so
        // FaceFragment's presenter must implement that interface or the cast throws
        // ClassCastException.
        HWRegisterRequestEntity getRegisterRequest=new HWRegisterRequestEntity();
        getRegisterRequest.setUserId(faceLoginCallback.faceFragment.userId);
        getRegisterRequest.setPhoneNumber(PrefsUtil.getTeleNo(faceLoginCallback.faceFragment.mContext));
        getRegisterRequest.setFaceBase64(result.userImageString);
        getRegisterRequest.setRealName(faceLoginCallback.faceFragment.mName);
        getRegisterRequest.setCertNo(faceLoginCallback.faceFragment.mId);
        Log.i("FaceFragment", "onFinish: "+getRegisterRequest.getUserId());


        ((RegisterContract.RegisterPresenter) faceLoginCallback.faceFragment.mPresenter).register(getRegisterRequest);


        // The same base64 string sent in the request is decoded with the DEFAULT flag (0) into
        // bytes, then into a Bitmap for display.
        byte[] imageByteArray = Base64.decode(result.userImageString, 0);
      this.faceLoginCallback.faceFragment.faceImage.setImageBitmap(BitmapFactory.decodeByteArray(imageByteArray, 0, imageByteArray.length));
      // silent suppresses only the toasts; logging, the register request and the image update
      // still happen.
      if (!this.faceLoginCallback.faceFragment.silent) {
        Toast.makeText(this.faceLoginCallback.faceFragment.mContext, "刷脸成功", Toast.LENGTH_SHORT).show();
      }
    } else if (result.error != null) {
      Log.d("FaceFragment", "刷脸失败！domain=" + result.error.domain + " ;code= " + result.error.code + " ;desc=" + result.error.desc + ";reason=" + result.error.detail);
      if (result.error.domain.equals("WBFaceErrorDomainCompareServer")) {
        Log.d("FaceFragment", "对比失败，liveRate=" + result.liveRate + "; similarity=" + result.similarity);
      }
      if (!this.faceLoginCallback.faceFragment.silent) {
        Toast.makeText(this.faceLoginCallback.faceFragment.mContext, "刷脸失败!" + result.error.desc, Toast.LENGTH_LONG).show();
      }
    } else {
      // A failure without an error object is only logged, with no toast even when not silent.
      Log.e("FaceFragment", "sdk返回error为空！");
    }
    this.faceLoginCallback.faceFragment.certType.equals("idCard");
  }
}
