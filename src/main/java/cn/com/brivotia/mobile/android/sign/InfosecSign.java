/*
 * Wraps native signing routines that are driven by a key ID and PIN. The public signing methods
 * report through ResultListener callbacks that run synchronously on the caller's thread. An empty
 * native return counts as failure (IE1007); otherwise the native string comes back with code
 * "000000". The String overloads sign the platform-default bytes of the text. Private
 * verification, envelope and QR-login helpers post to endpoints built from IMSSdk's protocol, host
 * and app name.
 */
package cn.com.brivotia.mobile.android.sign;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import cn.com.brivotia.mobile.android.IMSError;
import cn.com.brivotia.mobile.android.IMSSdk;
import cn.com.brivotia.mobile.android.net.NetworkManager;
import cn.com.brivotia.mobile.android.result.Result;
import cn.com.brivotia.mobile.android.util.Util;

import java.util.HashMap;
import java.util.Map;

/*
 * 
 * 签名操作
 * 
 */

public class InfosecSign {
	
	/**
	 * Implemented in native code. signType selects the output form: rawSign passes 0, and
	 * attachSign and detachSign pass the SignType values 1 and 2.
	 */
	private native String signNative(byte[] plainText,String keyID,String PIN, String extraData, int signType);
	private native String signHashNative(byte[] hash,String keyID,String PIN, String extraData);
	
	private native boolean rawVerifyNative(byte[] srcData, String signedData,String keyID, String PIN);
	private native String attachedVerifyNative(String signedData);
	private native String detachedVerifyNative(byte[] srcData, String signedData);

	private native String makeEnvelopeNative(String b64Cert, String PIN, byte[] data);
	private native byte[] openEnvelopeNative(String keyID, String envelopedData, String PIN);

	private native boolean verifySMCertNative(String b64Cert, String PIN);
	private native boolean rawVerifySMNative(byte[] srcData, byte[] signedData, byte[] pubKey);


	private native byte[] compressSMPubkeyNative(byte[] pubKey);
	private native byte[] uncompressSMPubkeyNative(byte[] pubKey);

	/**
	  * 验证证书
	  * @param b64Cert    Base64编码证书
	  * @param PIN        口令
	  */
	public boolean certVerifySM(String b64Cert, String PIN){
		return verifySMCertNative(b64Cert, PIN);
	}

	/**
	  * 国密裸签名验证
	  * @param srcData       原文
	  * @param signedData    签名值
	  * @param pubKey        公钥
	  */
	public boolean rawVerifySM(byte[] srcData, byte[] signedData, byte[] pubKey){
		return rawVerifySMNative(srcData, signedData, pubKey);
	}
	
	/**
	  * 裸签名(明文处理)
	  * @param plainText    待处理明文
	  * @param keyID        证书ID
	  * @param PIN          口令
	  * @param listener     回调
	  */
	public void rawSign(String plainText,String keyID,String PIN,  Result.ResultListener listener) {
		//  非空判断
		if (TextUtils.isEmpty(plainText) || TextUtils.isEmpty(keyID) || TextUtils.isEmpty(PIN)) {
			// Any empty argument ends the call with IE1013 before native code runs.
			listener.handleResult(new Result("IE1013"));
			return;
		}
		//  添加明文处理
		String rawSignData = signNative(plainText.getBytes(), keyID, PIN, null, 0);
		//  如果返回为空 回调特定code
		if (TextUtils.isEmpty(rawSignData)) {
			// The failure detail is built from the static IMSError fields as they stand after the
			// native call.
			listener.handleResult(new Result("IE1007", "签名："+IMSError.errCode+"-"+IMSError.errDetail+"-"+IMSError.errMessage));
		}else{
			listener.handleResult(new Result("000000", rawSignData));
		}
	}
	/**
	  * 裸签名(字节处理)
	  * @param plainText    待处理字节
	  * @param keyID        证书ID
	  * @param PIN          口令
	  * @param listener     回调
	  */
	public void rawSign(byte[] plainText,String keyID,String PIN,  Result.ResultListener listener) {
		//  非空判断
		if (TextUtils.isEmpty(keyID) || TextUtils.isEmpty(PIN)) {
			// Only keyID and PIN are checked here; plainText goes to native code as given.
			listener.handleResult(new Result("IE1013"));
			return;
		}
		//  添加字节处理
		String rawSignData = signNative(plainText, keyID, PIN, null, 0);
		//  如果返回为空 回调特定code
		if (TextUtils.isEmpty(rawSignData)) {
			// Unlike the String overload, a failure here carries no IMSError detail.
			listener.handleResult(new Result("IE1007"));
		}else{
			listener.handleResult(new Result("000000", rawSignData));
		}
	}
	/**
	  * 附加签名
	  * @param plainText    待处理明文
	  * @param keyID        证书ID
	  * @param PIN          口令
	  * @param listener     回调
	  */
	public void attachSign(String plainText,String keyID,String PIN,  Result.ResultListener listener) {
		if (TextUtils.isEmpty(plainText) || TextUtils.isEmpty(keyID) || TextUtils.isEmpty(PIN)) {
			listener.handleResult(new Result("IE1013"));
			return;
		}
		
		// SignType.ATTACH supplies 1, and DETACH below supplies 2.
		String attachedSignData = signNative(plainText.getBytes(), keyID, PIN, null, SignType.ATTACH.getValue());
		
		if (TextUtils.isEmpty(attachedSignData)) {
			listener.handleResult(new Result("IE1007", "签名："+IMSError.errCode+"-"+IMSError.errDetail+"-"+IMSError.errMessage));
		}else{
			listener.handleResult(new Result("000000", attachedSignData));
		}	
	}
	
	/**
	  * 分离签名
	  * @param plainText    待处理明文
	  * @param keyID        证书ID
	  * @param PIN          口令
	  * @param listener     回调
	  */
	public void detachSign(String plainText,String keyID,String PIN,  Result.ResultListener listener) {
		if (TextUtils.isEmpty(plainText) || TextUtils.isEmpty(keyID) || TextUtils.isEmpty(PIN)) {
			listener.handleResult(new Result("IE1013"));
			return;
		}
		
		String detachedSignData  = signNative(plainText.getBytes(), keyID, PIN, null, SignType.DETACH.getValue());
		
		if (TextUtils.isEmpty(detachedSignData)) {
			listener.handleResult(new Result("IE1007", "签名："+IMSError.errCode+"-"+IMSError.errDetail+"-"+IMSError.errMessage));
		}else{
			listener.handleResult(new Result("000000", detachedSignData));
		}
	}
	
	/**
	 * 报文hash签名
	 * @param plainText    待处理明文
	 * @param keyID        证书ID
	 * @param PIN          口令
	 * @param extraData    签名附加信息
	 */
	private String hashSign(String plainText,String keyID,String PIN, String extraData)  {
		
		// The text is converted with the platform default charset, and extraData is passed through
		// unchanged.
		return signHashNative(plainText.getBytes(), keyID, PIN, extraData);
	}

	/**
	  * 数字信封加密
	  * @param b64Cert    Base64编码证书
	  * @param plainText          加密明文
	  * @param keyID        证书ID
	  */
	private String makeEnvelop(String b64Cert, String plainText, String keyID) {
		
		return makeEnvelopeNative(b64Cert, keyID, plainText.getBytes());
	}
    /**
      * 打开数字信封
      * @param envelopedData             加密密文
      * @param keyID        证书ID
      * @param PIN		口令
      */
	private String openEnvelop(String envelopedData, String keyID, String PIN) {
		
		byte[] openEnv = openEnvelopeNative(keyID, envelopedData, PIN);
		
		// Decodes the native bytes with the platform default charset.
		return new String(openEnv);
	}
	
	private void verifyAttachSign(String signedData, Result.ResultListener listener) {
		Map<String, String> params = new HashMap<>();
		params.put("signedtext",signedData);
		// All three verify helpers send tsatext as the fixed value "EMP" and hand the listener to
		// postRequest with no parser.
		params.put("tsatext", "EMP");
		NetworkManager.getInstance().postRequest(IMSSdk.PROTOCOL+"://"+ IMSSdk.HOST+"/"+IMSSdk.APP_NAME+"/sign/attachedVerify.action", params,listener, null);
	}
	
	private void verifyDetachSign(String signedData,String plainText,  Result.ResultListener listener) {
		Map<String, String> params = new HashMap<>();
		params.put("plaintext", plainText);
		params.put("signedtext",signedData);
		params.put("tsatext", "EMP");
		NetworkManager.getInstance().postRequest(IMSSdk.PROTOCOL+"://"+ IMSSdk.HOST+"/"+IMSSdk.APP_NAME+"/sign/detachedVerify.action", params,listener, null);
	}
	
	private void verifyRawSign(String data, String plainText, String cert,  Result.ResultListener listener) {
		Map<String, String> params = new HashMap<>();
		params.put("plaintext",plainText);
		params.put("signedtext",data);
		params.put("tsatext", "EMP");
		params.put("cert",cert);
		NetworkManager.getInstance().postRequest(IMSSdk.PROTOCOL+"://"+ IMSSdk.HOST+"/"+IMSSdk.APP_NAME+"/sign/rawVerify.action", params,listener, null);
	}

	private void qrLogin(String qrCodeData,String keyID,String PIN,Result.ResultListener listener){
		if (TextUtils.isEmpty(qrCodeData)) {
			listener.handleResult(new Result("IE1006"));
			return;
		}

		// Input "a|b|c" gives business "a", random "b" and time "c". Only the random part is
		// signed, and all three parts are posted with the signature.
		String[] qrCodeDatas = qrCodeData.split("\\|");
		if (qrCodeDatas.length < 3) {
			listener.handleResult(new Result("IE1006"));
			return;
		}
		final String business = qrCodeDatas[0];
		final String random = qrCodeDatas[1];
		final String time = qrCodeDatas[2];

		rawSign(random, keyID, PIN,new Result.ResultListener() {
			@Override
			public void handleResult(Result result) {
				// Any signing failure is reported as plain IE1007, which drops the detail that
				// rawSign built.
				if (TextUtils.equals("000000",result.getResultID())){
					String signedData = result.getResultDesc();
					Map<String, String> params = new HashMap<>();
					params.put("business",business);
					params.put("random",random);
					params.put("time",time);
					params.put("signeddata",signedData);

					// The user name is read only after signing succeeds, and it is posted even if
					// it is null.
					SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(IMSSdk.mContext);
					final String userName = mSharedPreferences.getString("userName", null);

					params.put("username",userName);
					params.put("imei", Util.getIdentifier(IMSSdk.mContext));

					NetworkManager.getInstance().postRequest(IMSSdk.PROTOCOL+"://"+ IMSSdk.HOST+"/"+IMSSdk.APP_NAME+"/qrcode/loginByQRCode.action", params, listener,null);

				}else
					listener.handleResult(new Result("IE1007"));
			}
		});

	}

}
