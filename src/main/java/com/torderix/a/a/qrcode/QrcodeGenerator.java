/*
 * Turns a payload built by a subclass into a QrCodeInfo result, and provides static helpers for
 * serial numbers and signatures. sign calls buildQrcodeData and, only when that returns non-blank
 * text, stamps mode, direction, the current local time and the rule's expiry onto the result.
 * generateSignedQrcode parses credential JSON through QrcodeRequest and gets a key pair from
 * SignatureHelper. It then signs the hex input with CryptoUtils for RSA, or with signHex on the
 * Sm2Agreement curve. One shared RANDOM supplies the random digits in serial numbers.
 */
package com.torderix.a.a.qrcode;

import android.text.TextUtils;
import android.util.Log;

import com.torderix.sdk.core.util.CryptoUtils;
import com.torderix.common.util.HexDecoder;
import com.torderix.common.util.HexUtils;
import com.torderix.common.util.LogUtils;
import com.torderix.common.util.SignatureHelper;
import com.torderix.common.util.ValueChecks;
import com.torderix.core.tuple.Pair2;
import com.torderix.crypto.digest.Sm2Agreement;
import com.torderix.qrcode.function.FunctionalInterfaces;
import com.torderix.qrcode.request.QrcodeRequest;
import com.torderix.sdk.core.SdkFacade;
import com.torderix.sdk.model.CertRule;
import com.torderix.sdk.model.QrCodeInfo;
import com.torderix.sdk.model.UserCredential;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECFieldElement;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.BigIntegers;

public abstract class QrcodeGenerator implements Signer {
    /**
     * Subclasses return the finished payload; returning null or blank text makes sign return null.
     */
    protected abstract String buildQrcodeData(String translatedLabel, String formatVersion, CertRule certRule);

    @Override
    public final QrCodeInfo sign(String translatedLabel, String formatVersion, CertRule certRule) {
        // A null rule and a blank payload both end in the null at the bottom, so callers must
        // null-check the result.
        if (null != certRule) {
            QrCodeInfo qrCodeInfo = new QrCodeInfo();
            qrCodeInfo.setQrcodeFormat(certRule.qrcodeFormat);
            String qrCodeData = this.buildQrcodeData(translatedLabel, formatVersion, certRule);
            if (ValueChecks.isNotBlank(qrCodeData)) {
                qrCodeInfo.setQrcodeMode("1");
                qrCodeInfo.setDirection("00");
                // The creation time is device local time as 14 digits, from year through second. A
                // new formatter is made per call, so no SimpleDateFormat instance, which is not
                // thread-safe, is shared between threads.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                qrCodeInfo.setCreateTime(sdf.format(calendar.getTime()));
                qrCodeInfo.setExpiresIn(certRule.expiresIn);
                qrCodeInfo.setQrcodeData(qrCodeData);
                return qrCodeInfo;
            }
        }
        return null;
    }

    /**
     * The length selects the layout. 8 gives ddHHmmss, 8 digits. 32 gives 14 time digits plus 18
     * random ones, 32 in all. Any other value, such as 16 or 0, gives MMddHHmmss plus 6 random
     * digits, 16 in all. The 8-digit form has no random part, so two calls in the same second
     * return the same number.
     */
    public static String generateQrcodeNo(int qrcodeLen) {
        String qrcodeNo;
        SimpleDateFormat sdf;
        Calendar calendar;
        if (qrcodeLen == 8) {
            sdf = new SimpleDateFormat("ddHHmmss");
            calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            qrcodeNo = sdf.format(calendar.getTime());
            LogUtils.debug("qrcodeNo: " + qrcodeNo);
        } else if (qrcodeLen == 32) {
            sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            qrcodeNo = sdf.format(calendar.getTime());
            qrcodeNo = qrcodeNo + randomDigits(18);
            LogUtils.debug("qrcodeNo: " + qrcodeNo);
        } else {
            sdf = new SimpleDateFormat("MMddHHmmss");
            calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            qrcodeNo = sdf.format(calendar.getTime());
            qrcodeNo = qrcodeNo + randomDigits(6);
            LogUtils.debug("qrcodeNo: " + qrcodeNo);
        }
        return qrcodeNo;
    }

    /**
     * Returns the 8 characters at positions 28 to 35. Content that is null, empty or shorter than
     * 36 characters yields an empty string, never null.
     */
    static String extractCertCode(String content) {
        return !TextUtils.isEmpty(content) && content.length() >= 36 ? content.substring(28, 36) : "";
    }

    /**
     * A single SecureRandom serves every randomDigits call.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Each pass appends one decimal digit from 0 to 9, so the result has exactly length
     * characters; zero or negative length gives an empty string.
     */
    private static String randomDigits(int length) {
        StringBuffer buf = new StringBuffer();

        for(int i = 0; i < length; ++i) {
            buf.append(RANDOM.nextInt(10));
        }

        return buf.toString();
    }

    /**
     * zeroPad(4) yields 0000 through the format %04d; zero or negative length returns null rather
     * than an empty string.
     */
    public static String zeroPad(int length) {
        return length <= 0 ? null : String.format("%0" + length + "d", 0);
    }

    /**
     * Failures show up in two ways. Blank arguments, an invalid request or a missing derived key
     * return null. An error inside signHex returns an empty string.
     */
    public static String generateSignedQrcode(String type, String userParams, String unsignedData, FunctionalInterfaces.Function<UserCredential, String> baseIInfoGetter) {
        if (!ValueChecks.allNotBlank(type, userParams, unsignedData)) {
            return null;
        } else {
            QrcodeRequest request = QrcodeRequest.parse(userParams);
            // isValid requires parsed credentials with both the private and the public secret
            // present.
            if (!request.isValid()) {
                return null;
            } else {
                String privateSecret = request.params.privateSecret;
                String publicSecret = request.params.publicSecret;
                String signUserId;
                // The getter maps the parsed credentials to the user ID that signHex mixes into
                // the digest. Without a getter the ID is empty, and signHex substitutes its fixed
                // default.
                if (baseIInfoGetter != null) {
                    signUserId = baseIInfoGetter.apply(request.params);
                } else {
                    signUserId = "";
                }

                // The pair holds the public key first and the private key second; both are used
                // below as hex strings.
                Pair2 keyPair = SignatureHelper.sm2PairBuilder.buildPair(type, publicSecret, privateSecret);
                String userPrivateKey = (String)keyPair.second;
                String userPublicKey = (String)keyPair.first;
                if (!ValueChecks.allNotBlank(userPublicKey, userPrivateKey)) {
                    // The private key is printed only when it is empty; otherwise the log masks
                    // it.
                    Log.e("CreateQrcode", String.format("[userPublicKey:%s,  userPrivateKey:%s]    userPublicKey or userPrivateKey is null", userPublicKey, TextUtils.isEmpty(userPrivateKey) ? userPrivateKey : "******"));
                    return null;
                }

                // Only the exact string RSA takes this path: the RSA signature is encoded with
                // HexDecoder.encode and then turned into hex. Every other type goes to signHex.
                if ("RSA".equals(type)) {
                    return HexUtils.toHex(HexDecoder.encode(CryptoUtils.sign(HexUtils.hexToBytes(unsignedData), userPrivateKey)));
                }

                return signHex(unsignedData, signUserId, userPublicKey, userPrivateKey);
            }
        }
    }

    /**
     * Picks the user ID bytes and gets the public key's X and Y as 32 bytes each. It digests the
     * content with them through Sm2Agreement.kdf, signs the digest with the private key and
     * returns hex. Any exception is caught and becomes an empty string.
     */
    private static String signHex(String contentHex, String userId, String publicKeyHex, String privateKeyHex) {
        String signData;
        try {
            // An empty ID is replaced by a fixed default string before any other step.
            if (TextUtils.isEmpty(userId)) {
                userId = "1234567812345678";
            }

            String signUserId = userId;
            LogUtils.debug("before signHex-->" + publicKeyHex.length() + " " + publicKeyHex);
            LogUtils.debug("before signHex content-->" + contentHex);
            Sm2Agreement sm2 = Sm2Agreement.getInstance();
            SignatureHelper.logConcurrent("JavascriptInterfaceImpl: signHex-> params:" + ValueChecks.joinNotBlank("contentHex:", contentHex, ", userId:", userId, ", publicKeyHex:", publicKeyHex, ", privateKeyHex:", "******", ""));
            // Accepted keys are 128 hex characters, read below as a 32-byte X followed by a
            // 32-byte Y, or 66 hex characters forming a compressed point whose first byte is 02 or
            // 03. Anything else throws, and the catch turns that into an empty result.
            if (publicKeyHex.length() != 128 && publicKeyHex.length() != 66) {
                throw new RuntimeException("公钥长度不正确");
            }

            if (publicKeyHex.length() == 66 && !publicKeyHex.substring(0, 2).equals("02") && !publicKeyHex.substring(0, 2).equals("03")) {
                throw new RuntimeException("压缩公钥要以02/03开始");
            }

            byte[] userIdBytes;
            // After the substitution above the ID is never empty, so this test reduces to the
            // default check. The default string is used as its raw bytes; any other ID must be hex
            // and is decoded.
            if (!TextUtils.isEmpty(userId) && !"1234567812345678".equals(userId)) {
                userIdBytes = HexUtils.hexToBytes(userId);
            } else {
                signUserId = "1234567812345678";
                userIdBytes = signUserId.getBytes();
            }

            LogUtils.debug("-->content:" + contentHex);
            LogUtils.debug("-->publickey:" + publicKeyHex);
            LogUtils.debug("-->userid:" + signUserId);
            // Fixed 32-byte buffers give the digest input the same width whichever key form
            // arrives.
            byte[] publicX = new byte[32];
            byte[] publicY = new byte[32];
            if (publicKeyHex.length() == 66) {
                // compressed public key: decode the point to get both coordinates
                ECPoint point = sm2.curve.decodePoint(HexUtils.hexToBytes(publicKeyHex));
                ECFieldElement x = point.normalize().getAffineXCoord();
                ECFieldElement y = point.normalize().getAffineYCoord();
                // asUnsignedByteArray left-pads with zeros to exactly 32 bytes, so a coordinate
                // with leading zero bytes keeps its full width.
                byte[] xBytes = BigIntegers.asUnsignedByteArray(32, x.toBigInteger());
                byte[] yBytes = BigIntegers.asUnsignedByteArray(32, y.toBigInteger());
                System.arraycopy(xBytes, 0, publicX, 0, 32);
                System.arraycopy(yBytes, 0, publicY, 0, 32);
            } else {
                // The 64 decoded bytes split in half: bytes 0 to 31 are X and bytes 32 to 63 are
                // Y.
                byte[] keyBytes = HexUtils.hexToBytes(publicKeyHex);
                System.arraycopy(keyBytes, 0, publicX, 0, 32);
                System.arraycopy(keyBytes, 32, publicY, 0, 32);
            }

            byte[] privateKeyBytes = HexUtils.hexToBytes(privateKeyHex);
            byte[] contentBytes = HexUtils.hexToBytes(contentHex);
            // The digest binds the content, the user ID and both public coordinates, so a verifier
            // must use the same ID and key to reach the same value.
            byte[] digest = Sm2Agreement.kdf(contentBytes, userIdBytes, publicX, publicY);
            signData = HexUtils.toHex(Sm2Agreement.instance.sign(digest, privateKeyBytes));
            LogUtils.debug("-->signData:" + signData);
            // This self-check only logs its outcome and never changes signData. An exception
            // thrown inside it still lands in the catch below, which replaces the computed
            // signature with an empty string.
            if (SdkFacade.getInstance().isDebugEnabled()) {
                // verify the fresh signature against the public key and log the result
                Sm2Agreement verifier = Sm2Agreement.getInstance();
                if (publicKeyHex.length() != 128 && publicKeyHex.length() != 66) {
                    throw new RuntimeException("公钥长度不正确");
                }

                if (publicKeyHex.length() == 66 && !publicKeyHex.substring(0, 2).equals("02") && !publicKeyHex.substring(0, 2).equals("03")) {
                    throw new RuntimeException("压缩公钥要以02/03开始");
                }

                // Applies the same ID rule as the signing step, so the recomputed digest matches
                // the one that was signed.
                byte[] verifyUserIdBytes = !TextUtils.isEmpty(userId) && !"1234567812345678".equals(userId) ? HexUtils.hexToBytes(userId)
                        : "1234567812345678".getBytes();
                byte[] verifyX = new byte[32];
                byte[] verifyY = new byte[32];
                if (publicKeyHex.length() == 66) {
                    ECPoint point = verifier.curve.decodePoint(HexUtils.hexToBytes(publicKeyHex));
                    ECFieldElement x = point.normalize().getAffineXCoord();
                    ECFieldElement y = point.normalize().getAffineYCoord();
                    byte[] xBytes = BigIntegers.asUnsignedByteArray(32, x.toBigInteger());
                    byte[] yBytes = BigIntegers.asUnsignedByteArray(32, y.toBigInteger());
                    System.arraycopy(xBytes, 0, verifyX, 0, 32);
                    System.arraycopy(yBytes, 0, verifyY, 0, 32);
                } else {
                    byte[] keyBytes = HexUtils.hexToBytes(publicKeyHex);
                    System.arraycopy(keyBytes, 0, verifyX, 0, 32);
                    System.arraycopy(keyBytes, 32, verifyY, 0, 32);
                }

                byte[] verifyContent = HexUtils.hexToBytes(contentHex);
                byte[] verifyDigest = Sm2Agreement.kdf(verifyContent, verifyUserIdBytes, verifyX, verifyY);
                byte[] signBytes = HexUtils.hexToBytes(signData);
                // The signature is read as 64 bytes: r in the first 32 and s in the last 32.
                byte[] rBytes = new byte[32];
                byte[] sBytes = new byte[32];
                System.arraycopy(signBytes, 0, rBytes, 0, 32);
                System.arraycopy(signBytes, 32, sBytes, 0, 32);
                Sm2Agreement params = Sm2Agreement.instance;
                BigInteger pointX = new BigInteger(1, verifyX);
                BigInteger pointY = new BigInteger(1, verifyY);
                ECPoint publicPoint = (new ECCurve.Fp(params.fieldSize, Sm2Agreement.curveA, Sm2Agreement.curveB)).createPoint(pointX, pointY);
                BigInteger r = new BigInteger(1, rBytes);
                BigInteger s = new BigInteger(1, sBytes);
                BigInteger digestValue = new BigInteger(1, verifyDigest);
                // t = (r + s) mod n; a t of zero fails verification outright.
                BigInteger t = r.add(s).mod(params.order);
                boolean verified;
                // Recomputes the x coordinate of s·G + t·P, adds the digest and reduces mod n.
                // Equality with r means the signature matches the public key.
                if (!t.equals(BigInteger.ZERO) && digestValue.add(params.generator.multiply(s).add(publicPoint.multiply(t)).normalize().getAffineXCoord().toBigInteger()).mod(params.order).equals(r)) {
                    verified = true;
                } else {
                    verified = false;
                }

                LogUtils.debug("-->verifyHex:" + verified);
            }
        } catch (Exception e) {
            // Catching here makes the empty string the single error value of signHex.
            e.printStackTrace();
            signData = "";
        }

        return signData;
    }
}
