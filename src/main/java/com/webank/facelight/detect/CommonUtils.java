/*
 * Static helpers for the detection code. They RSA-encrypt bytes with an embedded public key and
 * Base64-encode the result, convert dp to pixels and check for an executable su binary. Others
 * read a file into memory, validate Base64 text, rotate an NV21 frame, and read the Android ID and
 * telephony device id. The methods do not depend on each other. Most catch failures and return a
 * default, while encryptRsa and readFileBytes throw.
 */
package com.webank.facelight.detect;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.webank.normal.log.WeLogger;
import com.webank.normal.tools.crypto.RsaEncryptor;
import com.webank.normal.tools.crypto.RsaException;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 工具类
 */
public final class CommonUtils {

    /**
     * 经过rsa加密，再经过base64编码后的字符串
     *
     * @param input 需要加密的原始数据
     * @return base64格式字符串
     */
    public static String encryptRsa(byte[] input) throws RsaException {
        try {
            // Base64 text of an X.509 SubjectPublicKeyInfo; it is decoded and turned into an
            // RSAPublicKey below.
            String key = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA2OXYSHK17mwXtXP2G0yowfGOG3aYplI/hpc6FnZTl5PjGzZFzCnxi68XAKEtKkmkCDTCvSE13kbRxzw0nyMqEIbKgIZmg8K7G3ylCTUCJPVy8qNZh7WQ7piqSK4aQ74ibby1Jtw8MqWsd41kV5v48lkm1bc596dZcfMBM0KEqlRuMD8uwIzPCVI+rVjLduogMPRQNsV6aLsWLRnFzTTWb2mSXWvhZKQWU/g+XQGE6H1t+NKSJVGdj26F3Q5dzEcZyDzhpbuEWKmCZugmMjXxWjLj6XeuTvvWrAsKzwulOAHZ9nMibBZj6hnLhGbTEFKMtXe9P8jUmEPzRmd6nxVG5wIDAQAB";
            RsaEncryptor rsaEncryptor = new RsaEncryptor();
            try {
                byte[] encodedKey = key.getBytes();
                encodedKey = Base64.decode(encodedKey, Base64.DEFAULT);
                KeyFactory factory = KeyFactory.getInstance("RSA");
                rsaEncryptor.publicKey = (RSAPublicKey) factory
                        .generatePublic(new X509EncodedKeySpec(encodedKey));
            } catch (NoSuchAlgorithmException e) {
                // These become RuntimeExceptions, but the outer catch converts them, like any
                // encryption failure, into an RsaException that carries no cause.
                throw new RuntimeException(e);
            } catch (InvalidKeySpecException e) {
                throw new RuntimeException(e);
            } catch (NullPointerException e) {
                throw new RuntimeException(e);
            }
            byte[] output = rsaEncryptor.encrypt(input);

            // Base64.DEFAULT inserts line breaks, so callers receive multi-line text.
            return Base64.encodeToString(output, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RsaException();
        }
    }

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest, e.g. 10dp at density 2.75 gives 27.5 +
        // 0.5 = 28 px.
        return (int) (dp * density + 0.5f);
    }

    /**
     * 判断设备是否root
     */
    public static boolean isRooted() {
        boolean isArootPath = false;
        try {
            String[] paths = {"/system/bin/su", "/system/xbin/su"};
            for (int i = 0; i < paths.length; i++) {
                if (new File(paths[i]).exists()) {
                    // A path counts only when it exists and ls shows it executable; the first
                    // match ends the search.
                    if (isSuExecutable(paths[i])) {
                        isArootPath = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isArootPath;
    }

    /**
     * 从文件路径读取字节码，路径为空或文件不存在时返回空数组
     */
    public static byte[] readFileBytes(String bestImagePath) throws Exception {
        byte[] result = new byte[0];
        if (TextUtils.isEmpty(bestImagePath)) return result;
        ByteArrayOutputStream baos = null;
        FileInputStream fis = null;
        File file = new File(bestImagePath);
        // A missing file or empty path gives an empty array; read errors are thrown to the caller.
        if (!file.exists()) return result;
        fis = new FileInputStream(file);
        baos = new ByteArrayOutputStream(2048);
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = fis.read(buffer)) != -1) {
            baos.write(buffer, 0, len);
            baos.flush();
        }
        baos.close();
        fis.close();
        result = baos.toByteArray();
        return result;
    }

    private static boolean isSuExecutable(String path) {
        Process p = null;
        boolean isSuExecutable = false;
        try {
            p = Runtime.getRuntime().exec("ls -l " + path);
            BufferedReader in = new BufferedReader(new InputStreamReader(p
                    .getInputStream()));
            String str = in.readLine();
            if (str != null && str.length() >= 4) {
                // Index 3 is the owner-execute position in an ls -l mode string such as
                // -rwsr-xr-x, where s means setuid plus execute and x plain execute.
                char flag = str.charAt(3);
                if (flag == 's' || flag == 'x') isSuExecutable = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs even when reading fails, so the ls process is not left running.
            if (p != null) p.destroy();
        }
        return isSuExecutable;
    }

    /**
     * 判断字符串是不是符合Base64编码
     */
    public static boolean isBase64(String str) {
        WeLogger.d("Utils", "start check isBase64");
        boolean result = false;
        String base64Content = str;
        try {
            WeLogger.d("Utils", "start Base64");
            // Decoding, re-encoding and comparing without whitespace accepts only text that
            // round-trips unchanged; input that decode rejects throws IllegalArgumentException,
            // which yields false.
            String sourceCode = Base64.encodeToString(
                    Base64.decode(base64Content, Base64.DEFAULT), Base64.DEFAULT);
            WeLogger.d("Utils", "end Base64");
            WeLogger.d("Utils", "start replaceBlank");
            String src = replaceBlank(base64Content);
            sourceCode = replaceBlank(sourceCode);
            WeLogger.d("Utils", "end replaceBlank");
            result = sourceCode.equals(src);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            // \s already covers tabs and line breaks; null input gives empty.
            Pattern p = Pattern.compile("\\s+|\\t|\\r|\\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

    /**
     * 将NV21数据逆时针旋转90°
     *
     * @param data      数据
     * @param imageWidth   宽
     * @param imageHeight  高
     * @return 旋转后的数据
     */
    public static byte[] rotateYuv420(byte[] data, int imageWidth, int imageHeight) {
        // NV21 is a full Y plane followed by interleaved V/U at half resolution, hence
        // width*height*3/2 bytes, e.g. 640x480 gives 460800.
        byte[] yuv = new byte[imageWidth * imageHeight * 3 / 2];
        int i = 0;
        // Reads columns right to left, each top to bottom, so each source column becomes one
        // output row of the Y plane.
        for (int x = imageWidth - 1; x >= 0; x--) {
            for (int y = 0; y < imageHeight; y++) {
                yuv[i] = data[y * imageWidth + x];
                i++;
            }
        }
        // Steps two columns at a time over VU pairs, copying V then U so the output stays NV21;
        // height/2 rows cover the subsampled plane.
        for (int x = imageWidth - 1; x > 0; x = x - 2) {
            for (int y = 0; y < imageHeight / 2; y++) {
                yuv[i] = data[imageWidth * imageHeight + y * imageWidth + (x - 1)];
                i++;
                yuv[i] = data[imageWidth * imageHeight + y * imageWidth + (x)];
                i++;
            }
        }
        // The result is imageHeight wide and imageWidth tall.
        return yuv;
    }

    /**
     * 获取android id
     *
     * @param context context
     * @return 带"AID-"前缀的android id，获取不到时为空串
     */
    static String readAndroidId(Context context) {
        WeLogger.d("Utils", "getAndroidId");

        String androidId = "";

        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Non-empty ids gain the AID- prefix, e.g. abc123 becomes AID-abc123; null or empty
            // gives empty.
            androidId = TextUtils.isEmpty(androidId) ? "" : "AID-" + androidId;
        } catch (Exception e) {
            WeLogger.e("Utils", "get AndroidId exception:" + e.getMessage());
        }
        return androidId;
    }

    static String readImei(Context context) {
        WeLogger.d("Utils", "getIMEI");
        String deviceId = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
            // A null id becomes empty; failures such as a missing permission are logged and also
            // give empty.
            deviceId = TextUtils.isEmpty(deviceId) ? "" : deviceId;
        } catch (Exception e) {
            WeLogger.e("Utils", "getDeviceId() exception:" + e.getMessage());
        }
        return deviceId;
    }
}
