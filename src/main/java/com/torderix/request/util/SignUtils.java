/*
 * Produces the signature fields that go into request headers. buildPrivateSignMap and
 * buildPublicSignMap both hand off to buildSignMapByFunction, passing a CryptoUtils signer and two
 * strategies: one lays out the string to sign, the other decides whether a random header is
 * written. That method generates a timestamp, a nonce and a sequence, builds the string, signs it
 * with the given key and the sign type from ValueStore.getPrimary(), and returns the fields as a
 * map. buildSignMap instead packages a signature computed elsewhere with values parsed from a
 * nonce string.
 */
package com.torderix.request.util;

import android.text.TextUtils;

import com.torderix.sdk.callback.CallbackTypes;
import com.torderix.sdk.error.ValueStore;
import com.torderix.sdk.model.NonceInfo;
import com.torderix.sdk.util.AppLogger;
import com.torderix.sdk.util.CollectionUtils;
import com.torderix.sdk.util.CryptoUtils;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SignUtils {
    /**
     * Shared by randomDigits and generateNonce; SecureRandom keeps the digit suffixes hard to
     * predict.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Returns exactly eight decimal digits, each drawn independently, so leading zeros are kept,
     * e.g. "04718230".
     */
    public static String randomDigits() {
        String chars = "0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }

    public static String urlEncode(String str) {
        // Null or empty input gives "", and an encoding error is logged and also yields "", so
        // callers cannot tell these cases apart. URLEncoder writes spaces as '+', e.g. "a b&c"
        // becomes "a+b%26c".
        if (null == str || "".equals(str)) {
            return "";
        } else {
            String out = "";
            try {
                out = URLEncoder.encode(new String(str.getBytes(), "UTF-8"), "UTF-8");
            } catch (Exception e) {
                AppLogger.log("toURLEncoded error:" + e.getMessage());
            }
            return out;
        }
    }

    // Builds the string to sign; the random part is always present, empty when no random is given.
    public static String buildSignString(String appId, String version, String random, String message, String timestamp, String nonce, String sequence) {
        // Keys appear in alphabetical order. With appId A, message M, nonce N, sequence S,
        // timestamp T, version V and an empty random, the result is
        // appid=A&message=M&nonce=N&sequence=S&timestamp=T&version=V; a random R adds &random=R
        // after the nonce.
        String orderSsn = "appid=" + appId +
                "&message=" + message +
                "&nonce=" + nonce +
                (TextUtils.isEmpty(random) ? "" : "&random=" + random) +
                "&sequence=" + sequence +
                "&timestamp=" + timestamp +
                "&version=" + version;
        return orderSsn;
    }

    public static Map<String, String> buildSignMapByFunction(CallbackTypes.SignFunction<String, String, String, String> signFunction,
                                                             String appId, String version, String message, String key, String random,
                                                             CallbackTypes.SignFunction8<String, String, String, String, String, String, String, String> signFunction8,
                                                             CallbackTypes.ErrorConsumer<Map<String, String>, String> putRandom) {
        AppLogger.log("-->sign key");
        // A null message is signed as the empty string.
        String signMessage = message == null ? "" : message;
        // timestamp and nonce each read the clock on their own, so the 17-digit prefix of the
        // nonce can be a millisecond or more later than timestamp.
        String timestamp = SignUtils.currentTimestamps()[0];
        String nonce = SignUtils.generateNonce();
        // The sequence is a 24-digit value from TimeUtils, separate from the 20-digit nonce
        // produced by this class.
        String ssn = TimeUtils.generateNonce();
        // Arguments follow the parameter order of buildSignString and buildQuerySignString, which
        // differs from the order of keys in the string they return.
        String needSignValues = signFunction8.apply(appId, version, random, signMessage, timestamp, nonce, ssn);
        String signStr = signFunction.apply(needSignValues, key, ValueStore.getPrimary());

        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("nonce", nonce);
        map.put("timestamp", timestamp);
        map.put("version", version);
        map.put("sequence", ssn);
        // The strategy passed in decides whether a random header appears: putRandom skips empty
        // values, while putRandomOrEmpty always writes one.
        putRandom.accept(map, random);
        map.put("signtype", ValueStore.getPrimary());
        map.put("signature", signStr);

        return map;
    }

    public static Map<String, String> buildSignMap(String appId, String nonceData, String signature, String version, String sequence) {
        Map<String, String> map = new HashMap<>();
        // nonce, timestamp and random come from parsing nonceData, not from the clock. This map
        // uses the key appid, whereas buildSignMapByFunction writes appId.
        NonceInfo nonceInfo = CryptoUtils.createNonceInfo(nonceData);
        String timestamp = nonceInfo.getTimestamp();
        String nonce = nonceInfo.getNonce();
        map.put("appid", appId);
        map.put("nonce", nonce);
        map.put("timestamp", timestamp);
        map.put("version", version);
        map.put("sequence", sequence);
        map.put("random", nonceInfo.getRandom());
        map.put("signtype", ValueStore.getPrimary());
        map.put("signature", signature);
        return map;
    }

    public static Map<String, String> buildPrivateSignMap(String appId, String version, String message, String privateKey, String random, CallbackTypes.SignFunction8<String, String, String, String, String, String, String, String> signFunction, CallbackTypes.ErrorConsumer<Map<String, String>, String> putRandom) {
        AppLogger.log("-->sign privateKey");
        return buildSignMapByFunction(CryptoUtils::signPrivate, appId, version, message, privateKey, random, signFunction, putRandom);
    }

    public static void putRandom(Map<String, String> m, String random) {
        // TextUtils.isEmpty is true for both null and "", so in either case the map gets no random
        // key.
        if (!TextUtils.isEmpty(random)) m.put("random", random);
    }

    public static String generateNonce() {
        // Returns a 17-digit millisecond timestamp followed by three random digits, 20 characters
        // in all. Two calls within the same millisecond share the prefix and differ only in those
        // three digits, which allow 1000 combinations. A local formatter is used because
        // SimpleDateFormat instances must not be shared across threads.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String timestamp = format.format(new Date(System.currentTimeMillis()));

        String chars = "0123456789";
        StringBuilder sb = new StringBuilder();
        sb.append(timestamp);

        int length = 3;
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }

    // Builds the string to sign; the random part is left out when no random is given.
    public static String buildQuerySignString(String appId, String version, String random, String message, String timestamp, String nonce, String sequence) {
        // An empty random still emits the key. With the same inputs as in buildSignString the
        // result is ...&nonce=N&random=&sequence=S..., so the signed text differs from that
        // method's output.
        String randomValue = CollectionUtils.isEmpty(random) ? "" : random;
        String orderSsn = "appid=" + appId +
                "&message=" + message +
                "&nonce=" + nonce +
                "&random=" + randomValue +
                "&sequence=" + sequence +
                "&timestamp=" + timestamp +
                "&version=" + version;
        return orderSsn;
    }

    public static Map<String, String> buildPublicSignMap(String appId, String version, String message, String publicKey, String random, CallbackTypes.SignFunction8<String, String, String, String, String, String, String, String> signFunction, CallbackTypes.ErrorConsumer<Map<String, String>, String> putRandomOrEmpty) {
        AppLogger.log("-->sign PublicKey");
        return buildSignMapByFunction(CryptoUtils::signPublic, appId, version, message, publicKey, random, signFunction, putRandomOrEmpty);
    }

    public static void putRandomOrEmpty(Map<String, String> m, String random) {
        // Always writes the random key, as "" when random is empty, which matches
        // buildQuerySignString always including random in the signed string.
        String value = CollectionUtils.isEmpty(random) ? "" : random;
        m.put("random", value);
    }

    public static String[] currentTimestamps() {
        // Both strings format the same Date, so they describe a single instant. Index 0 is the
        // compact form used for signing, and index 1 is a readable form with separators.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        SimpleDateFormat dfPlus = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
        Date now = new Date(System.currentTimeMillis());
        return new String[]{df.format(now), dfPlus.format(now)};
    }


}
