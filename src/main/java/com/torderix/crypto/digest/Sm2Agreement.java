/*
 * Builds, once, an SM2 curve from hex parameter strings together with a random key-pair generator
 * over it, and offers SM3 hashing over curve constants plus SM2 signing. The private constructor
 * stores a, b and the base point coordinates in static fields that kdf reads, so getInstance must
 * have run before kdf is called. sign draws ephemeral keys from the shared generator and returns r
 * and s as one 64-byte array.
 */
package com.torderix.crypto.digest;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECFieldElement;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.BigIntegers;

public final class Sm2Agreement {
    public ECCurve curve;
    public ECPoint generator;
    public BigInteger order;
    public ECDomainParameters domainParams;
    public ECKeyPairGenerator keyPairGen;
    public String[] params = hexParams;
    /**
     * Field initializers run before the constructor body, so the prime is already parsed when the
     * constructor builds the curve.
     */
    public BigInteger fieldSize = new BigInteger(params[0], 16);
    public static BigInteger curveA;
    public static BigInteger curveB;
    public static BigInteger generatorX;
    public static BigInteger generatorY;
    public static String[] hexParams = {
            "",
            "",
            "",
            "",
            "",
            ""};
    public static Sm2Agreement instance = null;

    /**
     * Hashes with SM3 the seed's bit length as two bytes, the seed, a, b, the base point
     * coordinates and the first 32 bytes of uPart and yPart, then hashes that 32-byte result
     * followed by data and returns the second 32-byte digest.
     */
    public static byte[] kdf(byte[] data, byte[] seed, byte[] uPart, byte[] yPart) {
        Sm3Digest sm3Digest = new Sm3Digest();
        byte[] bytes = null;
        // Only the low 16 bits reach the hash, high byte first; a 16-byte seed gives 128 bits,
        // hashed as 0x00 then 0x80.
        int seedLength = seed.length * 8;
        sm3Digest.update((byte) (seedLength >> 8));
        sm3Digest.update((byte) seedLength);
        sm3Digest.update(seed, 0, seed.length);
        bytes = BigIntegers.asUnsignedByteArray(curveA);
        sm3Digest.update(bytes, 0, bytes.length);
        bytes = BigIntegers.asUnsignedByteArray(curveB);
        sm3Digest.update(bytes, 0, bytes.length);
        bytes = BigIntegers.asUnsignedByteArray(generatorX);
        sm3Digest.update(bytes, 0, bytes.length);
        bytes = BigIntegers.asUnsignedByteArray(generatorY);
        sm3Digest.update(bytes, 0, bytes.length);
        // Both arrays must hold at least 32 bytes.
        sm3Digest.update(uPart, 0, 32);
        sm3Digest.update(yPart, 0, 32);
        byte[] dataLast32B = new byte[Sm3Digest.getDigestLength()];
        sm3Digest.doFinal(dataLast32B);

        // The first digest fills bytes 0 to 31 and data follows from offset 32.
        byte[] extractedData = new byte[32 + data.length];
        System.arraycopy(dataLast32B, 0, extractedData, 0, 32);
        System.arraycopy(data, 0, extractedData, 32, data.length);
        sm3Digest = new Sm3Digest();
        sm3Digest.update(extractedData, 0, extractedData.length);
        byte[] result = new byte[32];
        sm3Digest.doFinal(result);
        return result;
    }

    /**
     * Parses a, b, the order and the base point from params, then seeds the key-pair generator
     * with a new SecureRandom so every generated pair lies on this curve.
     */
    private Sm2Agreement() {
        curveA = new BigInteger(params[1], 16);
        curveB = new BigInteger(params[2], 16);
        order = new BigInteger(params[3], 16);
        generatorX = new BigInteger(params[4], 16);
        generatorY = new BigInteger(params[5], 16);

        curve = new ECCurve.Fp(fieldSize, curveA, curveB);
        generator = curve.createPoint(generatorX, generatorY);
        domainParams = new ECDomainParameters(curve, generator, order);
        ECKeyGenerationParameters ecParams = new ECKeyGenerationParameters(domainParams, new SecureRandom());

        keyPairGen = new ECKeyPairGenerator();
        keyPairGen.init(ecParams);
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static Sm2Agreement getInstance() {
        if (instance == null) {
            instance = new Sm2Agreement();
        }
        return instance;
    }

    /**
     * 生成SM2/SM3签名
     *
     * @param sign_data 待签名的摘要值
     * @param priKey    私钥
     * @return r || s
     */
    public final byte[] sign(byte[] sign_data, byte[] priKey) {
        BigInteger bigK, token, signR, signS;

        final BigInteger privateKey = new BigInteger(1, priKey);
        final BigInteger e = new BigInteger(1, sign_data);

        byte[] sign = null;
        while (true) {
            // Each attempt takes a fresh pair: its private scalar serves as k and its public point
            // supplies x1.
            AsymmetricCipherKeyPair keyPair = keyPairGen.generateKeyPair();
            ECPrivateKeyParameters ecpriv = (ECPrivateKeyParameters) keyPair.getPrivate();
            ECPublicKeyParameters ecpub = (ECPublicKeyParameters) keyPair.getPublic();

            bigK = ecpriv.getD();
            // normalize gives affine coordinates, so the x value read is the real x1; r is (e +
            // x1) mod n.
            signR = e.add(ecpub.getQ().normalize().getAffineXCoord().toBigInteger()).mod(order);
            token = signR.add(bigK);
            // A zero r, or r + k equal to n, starts a new attempt with a new k.
            if (signR.equals(BigInteger.ZERO) || token.equals(order)) {
                continue;
            }
            BigInteger rda = signR.multiply(privateKey);
            // s = (1 + d)^-1 * (k - r * d) mod n
            signS = privateKey.add(BigInteger.ONE).modInverse(order)
                    .multiply(bigK.subtract(rda).mod(order)).mod(order);
            // A zero s also forces a retry; otherwise r and s are each left-padded to 32 bytes, so
            // the result is 64 bytes with r first.
            if (!signS.equals(BigInteger.ZERO)) {
                byte[] rBuf = BigIntegers.asUnsignedByteArray(32, signR);
                byte[] sBuf = BigIntegers.asUnsignedByteArray(32, signS);
                // r + s
                sign = new byte[rBuf.length + sBuf.length];
                System.arraycopy(rBuf, 0, sign, 0, rBuf.length);
                System.arraycopy(sBuf, 0, sign, rBuf.length, sBuf.length);
                break;
            }
        }
        return sign;
    }

}
