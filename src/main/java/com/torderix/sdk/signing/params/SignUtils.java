/*
 * Builds signature maps for requests. sign takes a timestamp, a nonce from generateNonce and a
 * sequence, renders the plain text with the supplied Function7, and signs it with the supplied
 * Function3. It returns every field of that text except the message, plus signtype and signature.
 * The text builder and the random setter come as a pair: buildSignString with putRandom omits an
 * empty random from both, and SignPlainText with RandomParamSetter includes it in both.
 * signWithPrivateKey fixes the signing function to SignatureHelper.signPayload.
 */
package com.torderix.sdk.signing.params;

import android.text.TextUtils;

import com.torderix.qrcode.function.FunctionalInterfaces.BiConsumer;
import com.torderix.qrcode.function.FunctionalInterfaces.Function3;
import com.torderix.qrcode.function.FunctionalInterfaces.Function7;
import com.torderix.storage.StringStore;
import com.torderix.common.util.LogUtils;
import com.torderix.common.util.SignatureHelper;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述: 请求签名工具
 */
public final class SignUtils {

    /**
     * One shared SecureRandom supplies the three trailing digits of every nonce.
     */
    private static final SecureRandom NONCE_RANDOM = new SecureRandom();

    /**
     * 签名入口方法
     *
     * @param function3 第三个参数是 signtype
     */
    public static Map<String, String> sign(final Function3<String, String, String, String> function3,
                                            final String appid, // header
                                            final String version, // header
                                            final String message, // body
                                            final String key, // outside
                                            final String random, // header
                                            final Function7<String, String, String, String, String, String, String, String> plainTextFunction7,
                                            final BiConsumer<Map<String, String>, String> assignRandom
    ) {
        LogUtils.debug("-->sign key: ******");
        String text = message;
        // A null message is signed as "", so the text reads "message=" followed by "&nonce="
        // rather than "message=null".
        if (text == null) {
            text = "";
        }

        String[] timeStamp = new String[2];
        // SimpleDateFormat is created per call and uses the device's default time zone. The
        // 17-digit yyyyMMddHHmmssSSS form goes into both the plain text and the map, so they
        // always agree. generateNonce reads the clock separately, so the nonce's leading 17 digits
        // can differ from the timestamp by a millisecond or more.
        SimpleDateFormat sdf0 = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
        Date date = new Date(System.currentTimeMillis());
        timeStamp[0] = sdf0.format(date);
        timeStamp[1] = sdf1.format(date);
        String nonce = generateNonce();
        String sequence = SequenceGenerator.nextSequence();
        // StringStore.getFirstValue() is read here and again for the signtype entry. Both reads
        // must return the same value for the map to describe the signing actually done.
        String signature = function3.apply2(
                plainTextFunction7.apply3(
                        appid,
                        version,
                        random,
                        text,
                        timeStamp[0],
                        nonce,
                        sequence),
                key,
                StringStore.getFirstValue());
        // Keys are appId, nonce, timestamp, version, sequence, signtype and signature, plus random
        // when the setter adds it. The plain text spells the first key "appid" while the map uses
        // "appId".
        Map<String, String> map = new HashMap<>();
        map.put("appId", appid);
        map.put("nonce", nonce);
        map.put("timestamp", timeStamp[0]);
        map.put("version", version);
        map.put("sequence", sequence);
        // The setter decides whether a random entry appears. It must treat an empty random the
        // same way the plain-text builder does, or the map will not reflect the signed text.
        assignRandom.accept(map, random);
        map.put("signtype", StringStore.getFirstValue());
        map.put("signature", signature);
        return map;
    }

    /**
     * 以 UTF-8 进行 URL 编码，空输入或编码失败时返回空串
     *
     * @param text 原文
     * @return 编码结果
     */
    public static String urlEncode(String text) {
        // For example, "a b&c" gives "a+b%26c". null and "" return "" without encoding, and any
        // exception is logged and also yields "".
        String encode = "";
        if (text != null && !text.equals("")) {
            try {
                String str = new String(text.getBytes(), "UTF-8");
                encode = URLEncoder.encode(str, "UTF-8");
            } catch (Exception e) {
                LogUtils.debug("toURLEncoded error:" + e.getMessage());
            }
        }
        return encode;
    }

    /**
     * SignPlainText
     *
     * @param appId appid
     * @param version version
     * @param random
     * @param text message string
     * @param timestamp timestamp
     * @param nonce nonce
     * @param sequence
     */
    public static String buildSignString(
            String appId,
            String version,
            String random,
            String text,
            String timestamp,
            String nonce,
            String sequence) {

        //  根据ASCII码升序
        StringBuilder sb = new StringBuilder();
        // Keys stay in ASCII order. A null or empty random drops the whole pair, e.g.
        // appid=a&message=m&nonce=n&sequence=s&timestamp=t&version=v. Any other null argument
        // appears as "null".
        sb.append("appid=");
        sb.append(appId);
        sb.append("&message=");
        sb.append(text);
        sb.append("&nonce=");
        sb.append(nonce);
        // random 不为空时才参与签名
        sb.append(TextUtils.isEmpty(random) ? "" : "&random=" + random);
        sb.append("&sequence=");
        sb.append(sequence);
        sb.append("&timestamp=");
        sb.append(timestamp);
        sb.append("&version=");
        sb.append(version);
        return sb.toString();
    }

    /**
     * 私钥签名
     *
     * @param appid appId
     * @param version version
     * @param message 消息实体
     * @param privateKey privateKey
     */
    public static Map<String, String> signWithPrivateKey(
            final String appid,
            final String version,
            final String message,
            final String privateKey,
            final String random,
            final Function7<String, String, String, String, String, String, String, String> plainTextFunction7,
            final BiConsumer<Map<String, String>, String> assignRandom
    ) {
        LogUtils.debug("-->sign privateKey: ******");
        // Delegates to sign with SignatureHelper.signPayload as the signing function; it receives
        // the plain text, the private key and the StringStore signtype.
        return sign(
                SignatureHelper::signPayload,
                appid,
                version,
                message,
                privateKey,
                random,
                plainTextFunction7,
                assignRandom
        );
    }


    /**
     * 生成 nonce
     *
     * @return nonce
     */
    public static String generateNonce() {
        // The nonce is the 17-digit timestamp plus three random digits, 20 characters in all, e.g.
        // the timestamp digits followed by "407". Two calls in the same millisecond match with
        // probability 1 in 1000.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        Date date = new Date(System.currentTimeMillis());
        String timeStamp = sdf.format(date);
        StringBuilder sb = new StringBuilder();
        sb.append(timeStamp);
        String display = "0123456789";
        // i runs from 1 to 3, so exactly three digits are added. nextInt(10) returns 0 to 9, each
        // a valid index into display.
        for (int i = 1; i <= 3; i++) {
            char ch = display.charAt(NONCE_RANDOM.nextInt(display.length()));
            sb.append(ch);
        }
        return sb.toString();
    }

    /**
     * Adds random only when it is non-empty, mirroring buildSignString, so the map and the signed
     * text either both contain it or neither does.
     */
    public static void putRandom(Map<String, String> map, String random) {
        if (!TextUtils.isEmpty(random)) {
            map.put("random", random);
        }
    }
}
