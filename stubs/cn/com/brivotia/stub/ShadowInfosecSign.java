// Stand-in for the IMS SDK's native signing calls (InfosecMSSL): SM3withSM2 signatures with the PIN-sealed key (raw, attached and detached PKCS#7), and SM2 verification.
package cn.com.brivotia.stub;

import android.util.Base64;

import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;

@Implements(className = "cn.com.brivotia.mobile.android.sign.InfosecSign")
public class ShadowInfosecSign {

    /** signType 0: raw signature; 1: PKCS#7 with the text; 2: PKCS#7 without it. Base64, or null when the key or PIN fails. */
    @Implementation
    protected String signNative(byte[] plainText, String keyID, String pin, String extraData, int signType) {
        ECPrivateKeyParameters key = ImsKeyStore.open(keyID, pin);
        if (key == null || plainText == null) {
            return null;
        }
        if (signType == 0) {
            return Base64.encodeToString(ImsCrypto.sign(key, plainText), Base64.NO_WRAP);
        }
        String cert = ImsKeyStore.cert(keyID);
        if (cert == null) {
            ImsKeyStore.fail(1005, "no certificate for " + keyID);
            return null;
        }
        try {
            Certificate c = Certificate.getInstance(Base64.decode(cert, Base64.NO_WRAP));
            return Base64.encodeToString(ImsCrypto.cmsSign(c, key, plainText, signType == 1), Base64.NO_WRAP);
        } catch (IOException e) {
            ImsKeyStore.fail(1007, e.getMessage());
            return null;
        }
    }

    /** Signature of an SM3 digest the caller made. */
    @Implementation
    protected String signHashNative(byte[] hash, String keyID, String pin, String extraData) {
        return signNative(hash, keyID, pin, extraData, 0);
    }

    @Implementation
    protected boolean rawVerifyNative(byte[] srcData, String signedData, String keyID, String pin) {
        byte[] point = ImsKeyStore.publicPoint(keyID);
        return point != null && signedData != null
                && ImsCrypto.verify(ImsCrypto.publicKey(point), srcData, Base64.decode(signedData, Base64.DEFAULT));
    }

    @Implementation
    protected boolean rawVerifySMNative(byte[] srcData, byte[] signedData, byte[] pubKey) {
        try {
            return ImsCrypto.verify(ImsCrypto.publicKey(pubKey), srcData, signedData);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
