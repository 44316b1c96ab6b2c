/*
 * Produces the device and OTP values the SDK sends to its server. getIdentifier hashes build
 * properties together with ANDROID_ID into a 34-character id starting with 10. When ANDROID_ID is
 * unusable, it returns instead a random id from getAppId that starts with 11 and is kept in a
 * hidden file, so it repeats across calls. currentOtp feeds the current minute and a fixed key to
 * computeOtp, which hashes them with Sm3Digest and reduces the digest to a zero-padded decimal
 * code.
 */
package cn.com.brivotia.mobile.android.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import cn.com.brivotia.mobile.android.IMSSdk;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigInteger;
import java.util.UUID;

public class Util {
    //获取APPID
    public static String getAppId(){
        String externalStorageState = Environment.getExternalStorageState();
        File sdCardPath;
        // App-specific external storage is used only while it is mounted; otherwise the internal
        // files directory is used. These are separate files, so a change in mount state can yield
        // a different id.
        if (Environment.MEDIA_MOUNTED.equals(externalStorageState)){
            sdCardPath = IMSSdk.mContext.getExternalFilesDir(null);
        }else {
            sdCardPath = IMSSdk.mContext.getFilesDir();
        }
        File file = new File(sdCardPath,".APPID");
        if (!file.exists()){
            try {
                if (!file.createNewFile()) throw new RuntimeException("APPID文件创建失败");
            } catch (IOException e) {
                e.printStackTrace();
                throw new RuntimeException("APPID文件创建失败");
            }
        }
        try {
            BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
            String s = bufferedReader.readLine();
            // A new or empty file gets a fresh id: "11" followed by the 32 hex digits of a random
            // UUID, 34 characters in all. Only the first line is ever read.
            if (TextUtils.isEmpty(s)){
                s = 11 + UUID.randomUUID().toString().replace("-", "");
                FileWriter fileWriter = new FileWriter(file);
                fileWriter.write(s);
                fileWriter.close();
            }
            bufferedReader.close();
            return s;
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException("APPID创建失败");
        }
    }

    //获取动态令牌
    public static String currentOtp(){
        // Minutes since the epoch, so the code changes once a minute, and every call within the
        // same minute returns the same 8 digits.
        long timeFactor = System.currentTimeMillis() / 60000;
        byte[] key = "OTP_KEY_PLACEHOLDER".getBytes();
        return computeOtp(key, timeFactor, null, 8);
    }

    //获取设备唯一标识
    public static String getIdentifier(Context context) {
        // The build strings are joined without separators and change only with the device build,
        // so this part of the id is the same on every call.
        String deviceId = android.os.Build.BOARD
                .concat(android.os.Build.BRAND)
                .concat(android.os.Build.DEVICE)
                .concat(android.os.Build.HOST)
                .concat(android.os.Build.MANUFACTURER)
                .concat(android.os.Build.MODEL)
                .concat(android.os.Build.PRODUCT)
                .concat(android.os.Build.TAGS)
                .concat(android.os.Build.TYPE)
                .concat(android.os.Build.USER);
        // Empty ANDROID_IDs, the known shared value and ids containing "1234" fall back to the stored APPID.
        String hashedIdentifierSeed = null;
        String androidId = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)
                && !"9774d56d682e549c".equalsIgnoreCase(androidId)
                && !androidId.contains("1234")) {
            // nameUUIDFromBytes gives a name-based MD5 UUID, so the same build fields and
            // ANDROID_ID always map to the same 32 hex digits.
            hashedIdentifierSeed = UUID.nameUUIDFromBytes(deviceId.concat(androidId).getBytes()).toString().replace("-", "");
        }
        // The 10 prefix marks a hashed id and the 11 prefix from getAppId marks a stored random
        // one; both ids are 34 characters long.
        if (TextUtils.isEmpty(hashedIdentifierSeed)) return getAppId();
        else return 10 + hashedIdentifierSeed;
    }

    /**
     * This method generates an OTP value for the given
     * set of parameters: the SM3 digest of the key, the moving factor
     * and the optional extra input is folded into a decimal number.
     *
     * @param key          the shared secret
     * @param movingFactor the counter, time, or other value that
     *                     changes on a per use basis.
     * @param inputB       optional extra input, may be null
     * @param codeDigits   the number of digits in the OTP
     * @return A numeric String in base 10, left-padded with zeros
     * to codeDigits digits.
     */
    public static String computeOtp(byte[] key,
                                    long movingFactor,
                                    byte[] inputB,
                                    int codeDigits){
        byte[] inputA = new byte[8];

        long remaining = movingFactor;

        // Writes movingFactor big-endian into eight bytes; for example, 300 (0x12C) becomes 00 00
        // 00 00 00 00 01 2C.
        for (int i = 7; i >= 0; i--) {
            long b = remaining & 0xff;
            inputA[i] = (byte) b;
            remaining >>= 8;
        }

        String inputAStr = HexEncoder.encode(inputA);
        // Makes sure the factor fills 16 hex digits ahead of any extra input.
        while (inputAStr.length()<16){
            inputAStr = "0" + inputAStr;
        }
        String keyStr = HexEncoder.encode(key);
        String inputBStr = inputB == null?"":HexEncoder.encode(inputB);
        StringBuilder inputStr = new StringBuilder()
                .append(inputAStr)
                .append(inputBStr);

        // Right-pads the factor plus extra input to at least 32 hex digits. With inputB null, the
        // hashed bytes are the key, the eight factor bytes and eight zero bytes; a longer inputB
        // is kept whole.
        while (inputStr.length()<32 ){
            inputStr.append("0");
        }

        String s = keyStr + inputStr.toString();
        byte[] inputC = HexEncoder.decode(s);

        Sm3Digest digest = new Sm3Digest();

        digest.update(inputC);

        byte[] tmp = new byte[32];
        digest.doFinal(tmp);

        BigInteger result = BigInteger.ZERO;
        // Adds the digest's eight 4-byte words as unsigned numbers (signum 1), so the sum is below
        // 8 × 2^32.
        for (int i=0; i<8; i++) {
            byte[] tmp2 = new byte[4];
            System.arraycopy(tmp, i*4, tmp2, 0, 4);
            BigInteger tmp2int = new BigInteger(1, tmp2);
            result = result.add(tmp2int);
        }

        // For example, a sum of 4,300,000,000 becomes 5,032,704 after mod 2^32 and stays 5,032,704
        // after mod 10^8. The loop below then pads it to 05032704.
        result = result.mod(BigInteger.valueOf(2L).pow(32));

        result = result.mod(BigInteger.valueOf(10L).pow(codeDigits));

        String res = String.valueOf(result.intValue());

        while (res.length()<codeDigits){
            res = "0" + res;
        }
        return res;

    }
}
