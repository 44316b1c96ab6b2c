/*
 * Hybrid encryption helpers. encryptByPublicKey makes a fresh AES key, encrypts the text with it,
 * and RSA-encrypts the key with the given public key. It returns both results as URL-encoded
 * Base64 under "text" and "key". decryptByPublicKey undoes that encoding for such a pair. It
 * passes the key bytes and the public key's encoding to AsymmtricCryptoUtil.asymmtricCryptoReverse
 * in DECRYPT_MODE to get the AES key, then decrypts the text with it.
 */
package com.alipay.fc.csplatform.common.crypto;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

public class CustomerInfoCryptoUtil {
    public static String decryptByPublicKey(String text, String key, PublicKey publickey)
            throws UnsupportedEncodingException, GeneralSecurityException {
        // URL-decoding must come before Base64 decoding, the reverse of the encode side, which
        // Base64-encodes first.
        byte[] ak = Base64Util.decode(URLDecoder.decode(key, "utf-8"));
        byte[] apk = publickey.getEncoded();
        byte[] skbyte = AsymmtricCryptoUtil.asymmtricCryptoReverse(ak, apk, "RSA", Cipher.DECRYPT_MODE);
        byte[] orbyte = Base64Util.decode(URLDecoder.decode(text, "utf-8"));
        return AESCryptoUtil.getAESDecode(skbyte, orbyte);

    }

    public static Map<String, String> encryptByPublicKey(String text, PublicKey publickey)
            throws UnsupportedEncodingException, GeneralSecurityException {
        Map<String, String> rt = new HashMap<String, String>();
        byte[] skbyte = AESCryptoUtil.getAutoCreateAESKey();
        byte[] obytes = AESCryptoUtil.getAESEncode(skbyte, text);
        byte[] apk = publickey.getEncoded();
        // Only the 16-byte AES key goes through RSA. The text itself is encrypted with AES, so its
        // length is not limited by the RSA block size.
        byte[] apcbyte = AsymmtricCryptoUtil.asymmtricCrypto(skbyte, apk, "RSA", Cipher.ENCRYPT_MODE);
        String obs = Base64Util.encode(obytes);
        String apcs = Base64Util.encode(apcbyte);
        apcs = URLEncoder.encode(apcs, "utf-8");
        obs = URLEncoder.encode(obs, "utf-8");
        rt.put("text", obs);
        rt.put("key", apcs);
        return rt;
    }
}
