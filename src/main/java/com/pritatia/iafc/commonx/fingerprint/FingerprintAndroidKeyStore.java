/*
 * Creates an AES key in the Android keystore that is bound to user authentication, and wraps a
 * CBC/PKCS7 cipher on that key in a fingerprint CryptoObject. generateKey has to run with the
 * keyName constant before getCryptoObject can find a key; otherwise getCryptoObject returns null.
 * For decryption, the IV from an earlier encryption cipher must be passed back in.
 * isKeyProtectedEnforcedBySecureHardware makes its own "temp" key to check where the keystore
 * keeps keys and enforces authentication. Exceptions are printed and swallowed, so failures
 * surface only as null or false.
 */
package com.pritatia.iafc.commonx.fingerprint;

import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyInfo;
import android.security.keystore.KeyProperties;
import android.support.annotation.RequiresApi;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;

@RequiresApi(api = Build.VERSION_CODES.M)
public class FingerprintAndroidKeyStore {

    public static final String keyName = "key";
    /**
     * Stays null if the constructor's lookup fails, so later calls fail inside their try blocks
     * and return null or false.
     */
    private KeyStore mStore;

    FingerprintAndroidKeyStore() {
        try {
            mStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameter shadows the keyName field, so getCryptoObject finds the key only when this is
     * given that constant.
     */
    void generateKey(String keyName) {
        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            mStore.load(null);

            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(keyName,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT);

            // The key is usable only after the user authenticates.
            builder.setUserAuthenticationRequired(true);
            builder.setBlockModes(KeyProperties.BLOCK_MODE_CBC);
            builder.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);
            keyGenerator.init(builder.build());
            keyGenerator.generateKey();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    FingerprintManager.CryptoObject getCryptoObject(int mode, byte[] IV) {
        FingerprintManager.CryptoObject cryptoObject = null;
        try {
            mStore.load(null);
            // Looks up the fixed keyName constant, not whatever name generateKey last received.
            SecretKey key = (SecretKey) mStore.getKey(keyName, null);
            if (key == null)
                return null;
            // The mode and padding match those set in generateKey, otherwise init throws and null
            // is returned.
            Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC
                    + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            // Encryption generates a fresh IV; decryption needs the stored one
            if (mode == Cipher.ENCRYPT_MODE)
                cipher.init(mode, key);
            else
                cipher.init(mode, key, new IvParameterSpec(IV));

            cryptoObject = new FingerprintManager.CryptoObject(cipher);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cryptoObject;
    }

    public boolean isKeyProtectedEnforcedBySecureHardware() {
        try {
            // Makes a fresh "temp" key on each call, separate from the fingerprint key.
            generateKey("temp");

            SecretKey key = (SecretKey) mStore.getKey("temp", null);
            if (key == null)
                return false;

            SecretKeyFactory factory = SecretKeyFactory.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");

            KeyInfo keyInfo = (KeyInfo) factory.getKeySpec(key, KeyInfo.class);

            // Both must hold, so a software-backed key gives false.
            return keyInfo.isInsideSecureHardware() && keyInfo.isUserAuthenticationRequirementEnforcedBySecureHardware();
        } catch (Exception e) {
            return false;
        }
    }
}
