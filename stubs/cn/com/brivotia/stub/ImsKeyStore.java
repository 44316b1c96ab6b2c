// Stand-in for the IMS SDK's native key store: per alias an SM2 key pair whose private key is sealed with the PIN, its certificate, and a PIN retry counter.
package cn.com.brivotia.stub;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import cn.com.brivotia.mobile.android.IMSError;
import cn.com.brivotia.mobile.android.IMSSdk;

import org.bouncycastle.crypto.params.ECPrivateKeyParameters;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.security.spec.KeySpec;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

final class ImsKeyStore {

    /** checkPIN's answer for a right PIN; otherwise it answers the tries left. */
    static final int PIN_OK = 10000;
    static final int MAX_TRIES = 6;

    private static final SecureRandom RANDOM = new SecureRandom();

    private ImsKeyStore() {
    }

    static SharedPreferences prefs() {
        Context context = IMSSdk.mContext;
        if (context == null) {
            throw new IllegalStateException("IMSSdk.initialization was not called");
        }
        return context.getSharedPreferences("ims_keystore", Context.MODE_PRIVATE);
    }

    static void fail(int code, String message) {
        IMSError.errCode = code;
        IMSError.errMessage = message;
        IMSError.errDetail = "";
    }

    static boolean hasKey(String alias) {
        return prefs().contains(alias + ".priv");
    }

    static boolean hasCert(String alias) {
        return prefs().contains(alias + ".cert");
    }

    static String cert(String alias) {
        return prefs().getString(alias + ".cert", null);
    }

    static byte[] publicPoint(String alias) {
        String pub = prefs().getString(alias + ".pub", null);
        return pub == null ? null : Base64.decode(pub, Base64.NO_WRAP);
    }

    static List<String> aliases() {
        List<String> out = new ArrayList<>();
        for (String key : prefs().getAll().keySet()) {
            if (key.endsWith(".priv")) {
                out.add(key.substring(0, key.length() - ".priv".length()));
            }
        }
        return out;
    }

    /** Stores a new key pair under alias, sealed with pin; a new key resets the tries. */
    static void putKey(String alias, String pin, String algo, int keyLen, byte[] d, byte[] point) {
        byte[] salt = new byte[16];
        RANDOM.nextBytes(salt);
        prefs().edit()
                .putString(alias + ".algo", algo)
                .putInt(alias + ".keylen", keyLen)
                .putString(alias + ".pub", Base64.encodeToString(point, Base64.NO_WRAP))
                .putString(alias + ".salt", Base64.encodeToString(salt, Base64.NO_WRAP))
                .putString(alias + ".priv", Base64.encodeToString(seal(pin, salt, d), Base64.NO_WRAP))
                .putInt(alias + ".tries", MAX_TRIES)
                .remove(alias + ".cert")
                .commit();
    }

    static void putCert(String alias, String certBase64) {
        prefs().edit().putString(alias + ".cert", certBase64).putString(alias + ".status", "3").commit();
    }

    static void remove(String alias) {
        SharedPreferences.Editor editor = prefs().edit();
        for (String key : prefs().getAll().keySet()) {
            if (key.startsWith(alias + ".")) {
                editor.remove(key);
            }
        }
        editor.commit();
    }

    static String status(String alias) {
        return prefs().getString(alias + ".status", hasKey(alias) ? "1" : null);
    }

    static void setStatus(String alias, String status) {
        prefs().edit().putString(alias + ".status", status).commit();
    }

    static int triesLeft(String alias) {
        return prefs().getInt(alias + ".tries", 0);
    }

    /**
     * The private key when pin opens it. A wrong PIN uses up a try; with none left the key stays
     * shut even for the right PIN.
     */
    static ECPrivateKeyParameters open(String alias, String pin) {
        if (!hasKey(alias)) {
            fail(2001, "no key for " + alias);
            return null;
        }
        int tries = triesLeft(alias);
        if (tries <= 0) {
            fail(2003, "PIN locked");
            return null;
        }
        byte[] salt = Base64.decode(prefs().getString(alias + ".salt", ""), Base64.NO_WRAP);
        byte[] sealed = Base64.decode(prefs().getString(alias + ".priv", ""), Base64.NO_WRAP);
        byte[] d = unseal(pin, salt, sealed);
        if (d == null) {
            prefs().edit().putInt(alias + ".tries", tries - 1).commit();
            fail(2002, "wrong PIN, tries left " + (tries - 1));
            return null;
        }
        prefs().edit().putInt(alias + ".tries", MAX_TRIES).commit();
        return ImsCrypto.privateKey(d);
    }

    /** Re-seals the key with a new PIN; the old PIN must open it. */
    static boolean changePin(String alias, String oldPin, String newPin) {
        ECPrivateKeyParameters key = open(alias, oldPin);
        if (key == null || newPin == null || newPin.isEmpty()) {
            return false;
        }
        byte[] salt = new byte[16];
        RANDOM.nextBytes(salt);
        byte[] d = org.bouncycastle.util.BigIntegers.asUnsignedByteArray(32, key.getD());
        prefs().edit()
                .putString(alias + ".salt", Base64.encodeToString(salt, Base64.NO_WRAP))
                .putString(alias + ".priv", Base64.encodeToString(seal(newPin, salt, d), Base64.NO_WRAP))
                .commit();
        return true;
    }

    private static SecretKeySpec pinKey(String pin, byte[] salt) throws Exception {
        KeySpec spec = new PBEKeySpec((pin == null ? "" : pin).toCharArray(), salt, 10000, 128);
        return new SecretKeySpec(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded(), "AES");
    }

    private static byte[] seal(String pin, byte[] salt, byte[] data) {
        try {
            byte[] iv = new byte[12];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, pinKey(pin, salt), new GCMParameterSpec(128, iv));
            return ImsCrypto.concat(iv, cipher.doFinal(data));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] unseal(String pin, byte[] salt, byte[] sealed) {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, pinKey(pin, salt), new GCMParameterSpec(128, sealed, 0, 12));
            return cipher.doFinal(sealed, 12, sealed.length - 12);
        } catch (Exception e) {
            return null;
        }
    }

    static String utf8(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
