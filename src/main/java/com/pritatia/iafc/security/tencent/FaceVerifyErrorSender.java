/*
 * Reports a face-verification failure by posting a message to a handler bound to the main looper,
 * so the message is handled later on the main thread. Callers on any thread can use
 * sendErrorMessage; the fixed code -100 and the caller's text travel in the message's data bundle.
 */
package com.pritatia.iafc.security.tencent;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pritatia.iafc.security.fragment.FaceFragment;

/**
 * 刷脸任务失败发送类。
 */
public final class FaceVerifyErrorSender {
	FaceFragment verifyCallback;

	public FaceVerifyErrorSender(FaceFragment wbcfFaceVerifyResult) {
		verifyCallback = wbcfFaceVerifyResult;
	}

	Handler handler = new FaceVerifyHandler(this,Looper.getMainLooper());

	/**
	 * 异步发送错误信息
	 */
	public final void sendErrorMessage(String message) {
		Message msg = new Message();
		msg.what = 1;
		msg.arg1 = 2;
		Bundle bundle = new Bundle();
		bundle.putInt("data_code", -100);
		bundle.putString("data_msg", message);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
}
