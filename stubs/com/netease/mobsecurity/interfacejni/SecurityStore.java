// Stand-in for NetEase's native secure store: values are kept AES-encrypted in private preferences, under a key derived from the app and device.
package com.netease.mobsecurity.interfacejni;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurityStore {

    /** Results: stored, key already present (use update), failure. */
    public static final int OK = 0;
    public static final int EXISTS = 1;
    public static final int FAIL = -1;

    private final SharedPreferences prefs;
    private final SecretKeySpec key;
    private final SecureRandom random = new SecureRandom();

    public SecurityStore(Context context) {
        prefs = context.getSharedPreferences("mobsecurity_store", Context.MODE_PRIVATE);
        String seed = context.getPackageName() + ":" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        key = new SecretKeySpec(digest, 0, 16, "AES");
    }

    public synchronized int putString(String name, String value) {
        return value == null ? FAIL : putByteArray(name, value.getBytes(StandardCharsets.UTF_8));
    }

    public synchronized int updateString(String name, String value) {
        return value == null ? FAIL : updateByteArray(name, value.getBytes(StandardCharsets.UTF_8));
    }

    public synchronized int putByteArray(String name, byte[] value) {
        if (prefs.contains(name)) {
            return EXISTS;
        }
        return updateByteArray(name, value);
    }

    public synchronized int updateByteArray(String name, byte[] value) {
        if (name == null || value == null) {
            return FAIL;
        }
        try {
            byte[] iv = new byte[12];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(value);
            byte[] out = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return prefs.edit().putString(name, Base64.encodeToString(out, Base64.NO_WRAP)).commit() ? OK : FAIL;
        } catch (Exception e) {
            return FAIL;
        }
    }

    public synchronized byte[] getByteArray(String name) {
        String stored = prefs.getString(name, null);
        if (stored == null) {
            return null;
        }
        try {
            byte[] in = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, in, 0, 12));
            return cipher.doFinal(in, 12, in.length - 12);
        } catch (Exception e) {
            return null;
        }
    }

    public synchronized String getString(String name) {
        byte[] value = getByteArray(name);
        return value == null ? null : new String(value, StandardCharsets.UTF_8);
    }

    public synchronized int removeString(String name) {
        return prefs.edit().remove(name).commit() ? OK : FAIL;
    }
}
