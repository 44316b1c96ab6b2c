// Stand-in for the IMS SDK's native crypto (InfosecMSSL): SM2 keys and SM3withSM2 signatures, PKCS#10 requests, X.509 certificates and PKCS#7 bundles, on Bouncy Castle.
package cn.com.brivotia.stub;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.CertificationRequest;
import org.bouncycastle.asn1.pkcs.CertificationRequestInfo;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.IssuerAndSerialNumber;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.SignedData;
import org.bouncycastle.asn1.pkcs.SignerInfo;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.util.BigIntegers;

import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Date;

public final class ImsCrypto {

    static final X9ECParameters SM2 = GMNamedCurves.getByName("sm2p256v1");
    static final ECDomainParameters DOMAIN = new ECDomainParameters(SM2.getCurve(), SM2.getG(), SM2.getN(), SM2.getH());
    static final AlgorithmIdentifier SM3_WITH_SM2 = new AlgorithmIdentifier(GMObjectIdentifiers.sm2sign_with_sm3, DERNull.INSTANCE);
    private static final SecureRandom RANDOM = new SecureRandom();

    private ImsCrypto() {
    }

    public static AsymmetricCipherKeyPair newKeyPair() {
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        generator.init(new ECKeyGenerationParameters(DOMAIN, RANDOM));
        return generator.generateKeyPair();
    }

    public static byte[] privateKeyBytes(AsymmetricCipherKeyPair pair) {
        return BigIntegers.asUnsignedByteArray(32, ((ECPrivateKeyParameters) pair.getPrivate()).getD());
    }

    public static ECPrivateKeyParameters privateKey(byte[] d) {
        return new ECPrivateKeyParameters(new BigInteger(1, d), DOMAIN);
    }

    /** Uncompressed point 04||x||y, or x||y without the prefix. */
    public static ECPublicKeyParameters publicKey(byte[] point) {
        byte[] encoded = point.length == 64 ? concat(new byte[]{4}, point) : point;
        return new ECPublicKeyParameters(SM2.getCurve().decodePoint(encoded), DOMAIN);
    }

    public static byte[] publicPoint(ECPublicKeyParameters key) {
        return key.getQ().getEncoded(false);
    }

    public static SubjectPublicKeyInfo spki(ECPublicKeyParameters key) {
        return new SubjectPublicKeyInfo(new AlgorithmIdentifier(X9ObjectIdentifiers.id_ecPublicKey, GMObjectIdentifiers.sm2p256v1), publicPoint(key));
    }

    public static ECPublicKeyParameters fromSpki(SubjectPublicKeyInfo info) {
        return publicKey(info.getPublicKeyData().getBytes());
    }

    /** SM3withSM2 (default user id), DER (r, s). */
    public static byte[] sign(ECPrivateKeyParameters key, byte[] data) {
        SM2Signer signer = new SM2Signer();
        signer.init(true, new ParametersWithRandom(key, RANDOM));
        signer.update(data, 0, data.length);
        try {
            return signer.generateSignature();
        } catch (CryptoException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Accepts DER (r, s) or 64 bytes r||s. */
    public static boolean verify(ECPublicKeyParameters key, byte[] data, byte[] signature) {
        byte[] der = signature;
        if (signature.length == 64) {
            ASN1EncodableVector rs = new ASN1EncodableVector();
            rs.add(new ASN1Integer(new BigInteger(1, java.util.Arrays.copyOfRange(signature, 0, 32))));
            rs.add(new ASN1Integer(new BigInteger(1, java.util.Arrays.copyOfRange(signature, 32, 64))));
            try {
                der = new DERSequence(rs).getEncoded();
            } catch (IOException e) {
                return false;
            }
        }
        SM2Signer signer = new SM2Signer();
        signer.init(false, key);
        signer.update(data, 0, data.length);
        try {
            return signer.verifySignature(der);
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static byte[] sm3(byte[] data) {
        SM3Digest digest = new SM3Digest();
        digest.update(data, 0, data.length);
        byte[] out = new byte[32];
        digest.doFinal(out, 0);
        return out;
    }

    /** A PKCS#10 request for CN=alias, signed with the key pair it carries. */
    public static byte[] certificationRequest(String alias, AsymmetricCipherKeyPair pair) throws IOException {
        CertificationRequestInfo info = new CertificationRequestInfo(new X500Name("CN=" + alias), spki((ECPublicKeyParameters) pair.getPublic()), new DERSet());
        byte[] signature = sign((ECPrivateKeyParameters) pair.getPrivate(), info.getEncoded());
        return new CertificationRequest(info, SM3_WITH_SM2, new DERBitString(signature)).getEncoded();
    }

    /** The request when its signature verifies with the key it carries, else null. */
    public static CertificationRequest checkedRequest(byte[] der) {
        try {
            CertificationRequest request = CertificationRequest.getInstance(ASN1Primitive.fromByteArray(der));
            CertificationRequestInfo info = request.getCertificationRequestInfo();
            boolean ok = verify(fromSpki(info.getSubjectPublicKeyInfo()), info.getEncoded(), request.getSignature().getBytes());
            return ok ? request : null;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public static Certificate issue(X500Name issuer, ECPrivateKeyParameters issuerKey, X500Name subject, SubjectPublicKeyInfo subjectKey,
                                    BigInteger serial, Date notBefore, Date notAfter) throws IOException {
        V3TBSCertificateGenerator tbs = new V3TBSCertificateGenerator();
        tbs.setSerialNumber(new ASN1Integer(serial));
        tbs.setSignature(SM3_WITH_SM2);
        tbs.setIssuer(issuer);
        tbs.setSubject(subject);
        tbs.setStartDate(new Time(notBefore));
        tbs.setEndDate(new Time(notAfter));
        tbs.setSubjectPublicKeyInfo(subjectKey);
        TBSCertificate body = tbs.generateTBSCertificate();
        ASN1EncodableVector cert = new ASN1EncodableVector();
        cert.add(body);
        cert.add(SM3_WITH_SM2);
        cert.add(new DERBitString(sign(issuerKey, body.getEncoded())));
        return Certificate.getInstance(new DERSequence(cert));
    }

    public static boolean checkIssuedBy(Certificate cert, ECPublicKeyParameters issuerKey) {
        try {
            return verify(issuerKey, cert.getTBSCertificate().getEncoded(), cert.getSignature().getBytes());
        } catch (IOException e) {
            return false;
        }
    }

    /** A certificates-only PKCS#7 SignedData. */
    public static byte[] certificateBundle(Certificate... certs) throws IOException {
        SignedData data = new SignedData(new ASN1Integer(1), new DERSet(), new ContentInfo(PKCSObjectIdentifiers.data, null),
                new DERSet(certs), null, new DERSet());
        return new ContentInfo(PKCSObjectIdentifiers.signedData, data).getEncoded();
    }

    /** The certificates of a PKCS#7 bundle, or the one certificate a plain X.509 holds. */
    public static Certificate[] certificatesOf(byte[] der) throws IOException {
        ASN1Sequence seq = ASN1Sequence.getInstance(ASN1Primitive.fromByteArray(der));
        if (seq.size() == 2 && PKCSObjectIdentifiers.signedData.equals(seq.getObjectAt(0))) {
            ASN1Set set = SignedData.getInstance(ContentInfo.getInstance(seq).getContent()).getCertificates();
            Certificate[] out = new Certificate[set.size()];
            for (int i = 0; i < out.length; i++) {
                out[i] = Certificate.getInstance(set.getObjectAt(i));
            }
            return out;
        }
        return new Certificate[]{Certificate.getInstance(seq)};
    }

    /** PKCS#7 SignedData by the certificate's key over content; the content is left out when detached. */
    public static byte[] cmsSign(Certificate cert, ECPrivateKeyParameters key, byte[] content, boolean attached) throws IOException {
        AlgorithmIdentifier sm3 = new AlgorithmIdentifier(GMObjectIdentifiers.sm3, DERNull.INSTANCE);
        SignerInfo signer = new SignerInfo(new ASN1Integer(1), new IssuerAndSerialNumber(cert.getIssuer(), cert.getSerialNumber().getValue()),
                sm3, null, SM3_WITH_SM2, new DEROctetString(sign(key, content)), null);
        ContentInfo inner = new ContentInfo(PKCSObjectIdentifiers.data, attached ? new DEROctetString(content) : null);
        SignedData data = new SignedData(new ASN1Integer(1), new DERSet(sm3), inner, new DERSet(cert), null, new DERSet(signer));
        return new ContentInfo(PKCSObjectIdentifiers.signedData, data).getEncoded();
    }

    /**
     * Checks a PKCS#7 signature made by cmsSign: the signer's certificate in it signed the
     * content (the attached one, or the given one when detached). Returns that certificate, or
     * null when the signature does not hold.
     */
    public static Certificate cmsVerify(byte[] der, byte[] detachedContent) {
        try {
            SignedData data = SignedData.getInstance(ContentInfo.getInstance(ASN1Primitive.fromByteArray(der)).getContent());
            ASN1Encodable inner = data.getContentInfo().getContent();
            byte[] content = inner != null ? ASN1OctetString.getInstance(inner).getOctets() : detachedContent;
            Certificate cert = Certificate.getInstance(data.getCertificates().getObjectAt(0));
            SignerInfo signer = SignerInfo.getInstance(data.getSignerInfos().getObjectAt(0));
            ECPublicKeyParameters key = fromSpki(cert.getSubjectPublicKeyInfo());
            return content != null && verify(key, content, signer.getEncryptedDigest().getOctets()) ? cert : null;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    static byte[] concat(byte[] a, byte[] b) {
        byte[] out = new byte[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }
}
