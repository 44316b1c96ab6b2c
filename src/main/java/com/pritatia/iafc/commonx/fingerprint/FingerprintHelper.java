package com.pritatia.iafc.commonx.fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import javax.crypto.Cipher;

/**
 * 系统指纹验证。加密用途时验证成功后用指纹保护的密钥加密一段数据保存，返回保存的数据。
 * checkFingerprintAvailable：1 可用，-1 无指纹硬件，0 未录入指纹。
 */
public final class FingerprintHelper {

    /** 验证结果回调 */
    public interface SimpleAuthenticationCallback {
        void onAuthenticationSucceeded(String value);

        void onAuthenticationFail();

        void onAuthenticationError(int errMsgId, CharSequence errString);

        void onAuthenticationHelp(int helpMsgId, CharSequence helpString);
    }

    private static final FingerprintHelper INSTANCE = new FingerprintHelper();

    private FingerprintManager manager;
    private FingerprintAndroidKeyStore keyStore;
    private FingerprintSharedPreference preference;
    private SimpleAuthenticationCallback callback;
    private CancellationSignal cancellationSignal;
    private int purpose = KeyProperties.PURPOSE_ENCRYPT;

    public static FingerprintHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        keyStore = new FingerprintAndroidKeyStore();
        preference = new FingerprintSharedPreference(context);
    }

    public void setCallback(SimpleAuthenticationCallback callback) {
        this.callback = callback;
    }

    public void setPurpose(int purpose) {
        this.purpose = purpose;
    }

    public int checkFingerprintAvailable(Context context) {
        FingerprintManager fm = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        if (fm == null || !fm.isHardwareDetected()) {
            return -1;
        }
        return fm.hasEnrolledFingerprints() ? 1 : 0;
    }

    public void generateKey() {
        keyStore.generateKey(FingerprintAndroidKeyStore.keyName);
    }

    public void authenticate() {
        int mode = purpose == KeyProperties.PURPOSE_DECRYPT ? Cipher.DECRYPT_MODE : Cipher.ENCRYPT_MODE;
        byte[] iv = mode == Cipher.DECRYPT_MODE
                ? Base64.decode(preference.getData(preference.IVKeyName), Base64.NO_WRAP) : null;
        FingerprintManager.CryptoObject cryptoObject = keyStore.getCryptoObject(mode, iv);
        cancellationSignal = new CancellationSignal();
        manager.authenticate(cryptoObject, cancellationSignal, 0, new AuthenticationCallback(), null);
    }

    public void stopAuthenticate() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    private final class AuthenticationCallback extends FingerprintManager.AuthenticationCallback {

        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            cancellationSignal = null;
            String value = preference.getData(preference.dataKeyName);
            FingerprintManager.CryptoObject crypto = result.getCryptoObject();
            if (crypto != null && crypto.getCipher() != null && purpose == KeyProperties.PURPOSE_ENCRYPT) {
                try {
                    Cipher cipher = crypto.getCipher();
                    value = Base64.encodeToString(cipher.doFinal(FingerprintAndroidKeyStore.keyName.getBytes("UTF-8")), Base64.NO_WRAP);
                    preference.storeData(preference.dataKeyName, value);
                    preference.storeData(preference.IVKeyName, Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP));
                } catch (Exception e) {
                    callback.onAuthenticationError(-1, "指纹加密失败");
                    return;
                }
            }
            callback.onAuthenticationSucceeded(value);
        }

        @Override
        public void onAuthenticationFailed() {
            callback.onAuthenticationFail();
        }

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            callback.onAuthenticationError(errMsgId, errString);
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            callback.onAuthenticationHelp(helpMsgId, helpString);
        }
    }
}
