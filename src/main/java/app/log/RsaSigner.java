/*
 * Produces Base64 RSA signatures over raw bytes, using a private key given as Base64 text of a
 * PKCS#8 encoding and either SHA-1 or SHA-256 as the digest. Both methods follow the same steps:
 * decode the key, build the RSA private key, sign, and encode the result without line breaks. If
 * any step fails, for example on a malformed key or an unavailable algorithm, they print the stack
 * trace and return null.
 */
package app.log;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

@SuppressWarnings("WeakerAccess")
public class RsaSigner {

    /**
     * 用私钥对信息生成数字签名
     *
     * @param data       待签名数据
     * @param privateKey 私钥
     * @return 签名
     */
    public static String signWithSha1(byte[] data, String privateKey) {

        try {

            // 解码得到PKCS8EncodedKeySpec对象
            PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.NO_WRAP));
            // 指定密钥算法
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            // 生成私钥
            PrivateKey priKey = keyFactory.generatePrivate(pkcs8KeySpec);

            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(priKey);
            signature.update(data);
            byte[] signatrueArray = signature.sign();

            // NO_WRAP keeps the signature on one line, and Base64 output is pure ASCII, so reading
            // it as UTF-8 leaves it unchanged.
            return new String(Base64.encode(signatrueArray, Base64.NO_WRAP), "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 用私钥对信息生成数字签名 sha256WithRSA
     *
     * @param data       待签名数据
     * @param privateKey 私钥
     * @return 签名
     */
    public static String signWithSha256(byte[] data, String privateKey) {
        try {
            // 解码得到PKCS8EncodedKeySpec对象
            PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.NO_WRAP));

            // 指定密钥算法
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");

            // 生成私钥
            PrivateKey priKey = keyFactory.generatePrivate(pkcs8KeySpec);

            // The flow is the same as in signWithSha1 and only the digest differs, so a signature
            // made here verifies only with SHA256withRSA.
            Signature signature = Signature.getInstance("SHA256WithRSA");
            signature.initSign(priKey);
            signature.update(data);

            byte[] signedBytes = signature.sign();
            return new String(Base64.encode(signedBytes, Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
