// Stand-in for the IMS SDK's native certificate calls (InfosecMSSL): SM2 key pairs and PKCS#10 requests, certificate import and look-up, PIN checks, on ImsKeyStore.
package cn.com.brivotia.stub;

import android.util.Base64;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.util.encoders.Hex;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@Implements(className = "cn.com.brivotia.mobile.android.cert.InfosecCert")
public class ShadowInfosecCert {

    /** Only SM2 (256 bit) keys are made here; the SDK's "SM3WithSM2" algorithm names end in SM2. */
    @Implementation
    protected String createP10Native(String alias, String pin, String algo, int keyLen) {
        if (algo == null || !algo.endsWith("SM2") || keyLen != 256) {
            ImsKeyStore.fail(1002, "unsupported key " + algo + "/" + keyLen);
            return null;
        }
        try {
            AsymmetricCipherKeyPair pair = ImsCrypto.newKeyPair();
            byte[] p10 = ImsCrypto.certificationRequest(alias, pair);
            ImsKeyStore.putKey(alias, pin, "SM2", keyLen, ImsCrypto.privateKeyBytes(pair), ImsCrypto.publicPoint((ECPublicKeyParameters) pair.getPublic()));
            return Base64.encodeToString(p10, Base64.NO_WRAP);
        } catch (IOException e) {
            ImsKeyStore.fail(1002, e.getMessage());
            return null;
        }
    }

    /** Takes the issued certificate (PKCS#7 or X.509, Base64) only when it carries this alias's public key. */
    @Implementation
    protected boolean importCertNative(String p7b, String alias) {
        byte[] point = ImsKeyStore.hasKey(alias) ? ImsKeyStore.publicPoint(alias) : null;
        if (point == null || p7b == null) {
            ImsKeyStore.fail(1003, "no key waits for this certificate");
            return false;
        }
        try {
            for (Certificate cert : ImsCrypto.certificatesOf(Base64.decode(p7b, Base64.DEFAULT))) {
                if (Arrays.equals(point, ImsCrypto.publicPoint(ImsCrypto.fromSpki(cert.getSubjectPublicKeyInfo())))) {
                    ImsKeyStore.putCert(alias, Base64.encodeToString(cert.getEncoded(), Base64.NO_WRAP));
                    return true;
                }
            }
            ImsKeyStore.fail(1003, "certificate does not match the key");
        } catch (IOException | IllegalArgumentException e) {
            ImsKeyStore.fail(1003, "bad certificate: " + e.getMessage());
        }
        return false;
    }

    @Implementation
    protected boolean checkCertExistNative(String alias) {
        return ImsKeyStore.hasCert(alias);
    }

    @Implementation
    protected int checkPINNative(String alias, String pin) {
        return ImsKeyStore.open(alias, pin) != null ? ImsKeyStore.PIN_OK : ImsKeyStore.triesLeft(alias);
    }

    @Implementation
    protected boolean changePINNative(String alias, String oldPin, String newPin) {
        return ImsKeyStore.changePin(alias, oldPin, newPin);
    }

    @Implementation
    protected boolean deleteCertNative(String alias) {
        if (!ImsKeyStore.hasKey(alias)) {
            return false;
        }
        ImsKeyStore.remove(alias);
        return true;
    }

    @Implementation
    protected boolean clearDataNative(String alias) {
        return deleteCertNative(alias);
    }

    @Implementation
    protected String[] getAliasNative() {
        List<String> aliases = ImsKeyStore.aliases();
        return aliases.toArray(new String[0]);
    }

    @Implementation
    protected String[] getCertsNative() {
        List<String> certs = new java.util.ArrayList<>();
        for (String alias : ImsKeyStore.aliases()) {
            if (ImsKeyStore.hasCert(alias)) {
                certs.add(ImsKeyStore.cert(alias));
            }
        }
        return certs.toArray(new String[0]);
    }

    /** Type 0: the certificate; type 1: its chain as far as it is held (the certificate alone). */
    @Implementation
    protected String[] getCertNative(String alias, int type) {
        String cert = ImsKeyStore.cert(alias);
        return cert == null ? null : new String[]{cert};
    }

    /** The public key point, upper-case hex. */
    @Implementation
    protected String getPublicKeyNative(String alias) {
        byte[] point = ImsKeyStore.publicPoint(alias);
        return point == null ? null : Hex.toHexString(point).toUpperCase(Locale.ROOT);
    }

    @Implementation
    protected byte[] getPublicKeyWithCertNative(String alias) {
        String cert = ImsKeyStore.cert(alias);
        if (cert == null) {
            return null;
        }
        try {
            Certificate c = Certificate.getInstance(Base64.decode(cert, Base64.NO_WRAP));
            return ImsCrypto.publicPoint(ImsCrypto.fromSpki(c.getSubjectPublicKeyInfo()));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Implementation
    protected String getStatusNative(String alias) {
        return ImsKeyStore.status(alias);
    }

    @Implementation
    protected boolean setStatusNative(String alias, String status) {
        if (!ImsKeyStore.hasKey(alias)) {
            return false;
        }
        ImsKeyStore.setStatus(alias, status);
        return true;
    }

    /**
     * Flags: 0 subject, 1 issuer, 2 serial (hex), 5 key length, 6 start and 7 end of validity
     * ("yyyy-MM-dd HH:mm:ss"), 8 key algorithm. Anything else, or no certificate, gives "".
     */
    @Implementation
    protected String getCertInfoNative(String alias, int flag) {
        String cert = ImsKeyStore.cert(alias);
        if (cert == null) {
            return "";
        }
        Certificate c = Certificate.getInstance(Base64.decode(cert, Base64.NO_WRAP));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        switch (flag) {
            case 0:
                return X500Name.getInstance(c.getSubject()).toString();
            case 1:
                return X500Name.getInstance(c.getIssuer()).toString();
            case 2:
                return c.getSerialNumber().getValue().toString(16).toUpperCase(Locale.ROOT);
            case 5:
                return String.valueOf(ImsKeyStore.prefs().getInt(alias + ".keylen", 256));
            case 6:
                return format.format(c.getStartDate().getDate());
            case 7:
                return format.format(c.getEndDate().getDate());
            case 8:
                return ImsKeyStore.prefs().getString(alias + ".algo", "");
            default:
                return "";
        }
    }

    static Date now() {
        return new Date();
    }
}
