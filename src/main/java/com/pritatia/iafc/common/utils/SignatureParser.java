/*
 * Converts a Base64 DER signature, a SEQUENCE of two INTEGERs r and s, into a fixed 64-byte form.
 * r fills the first 32 bytes and s the last 32, each big-endian and left-padded with zeros.
 * parseDerSignature reads the two integers with Bouncy Castle's stream parser, and truncate trims
 * each one to at most 32 bytes. reportSignError logs every failure as a "RAWSIGN" behaviour event
 * before the error surfaces.
 */
package com.pritatia.iafc.common.utils;

import android.util.Base64;
import android.util.Log;

import com.pritatia.iafc.common.base.MockLauncherApplicationAgent;
import com.pritatia.iafc.mpaasapi.behavior.BehaviorEntity;
import com.pritatia.iafc.mpaasapi.behavior.BehaviorLogger;

import java.io.IOException;
import java.math.BigInteger;
import java.util.Arrays;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1SequenceParser;
import org.bouncycastle.asn1.ASN1StreamParser;

public final class SignatureParser {
    // 将DER编码的签名转换为64字节的 r||s 原始签名
    public static byte[] parseDerSignature(String base64Sign) {
        byte[] sig = null;
        byte[] der = Base64.decode(base64Sign, Base64.NO_WRAP);
        ASN1StreamParser parser = new ASN1StreamParser(der);
        try {
            ASN1SequenceParser asn1Sequence = (ASN1SequenceParser) parser.readObject();
            ASN1Integer d1 = ASN1Integer.getInstance(asn1Sequence.readObject());
            BigInteger r = d1.getValue();
            ASN1Integer d2 = ASN1Integer.getInstance(asn1Sequence.readObject());
            BigInteger s = d2.getValue();
            // toByteArray adds a leading zero byte when the top bit is set, so a 32-byte value can
            // come back as 33 bytes (0x00 followed by, say, 0x9A and the rest), and truncate
            // removes that extra byte.
            byte[] rData = truncate(r.toByteArray());
            byte[] sData = truncate(s.toByteArray());
            sig = new byte[64];
            // Shorter values are right-aligned: a 31-byte r gives offsetR 1 and leaves sig[0] at
            // zero, while s always ends at byte 64.
            int offsetR = 32 - rData.length;
            int offsetS = 64 - sData.length;
            System.arraycopy(rData, 0, sig, offsetR, rData.length);
            System.arraycopy(sData, 0, sig, offsetS, sData.length);
        } catch (IOException e) {
            Log.i("wjfLog", "e=" + e.toString());
            reportSignError("RAWSIGN", "CA签名工具 无法解析签名数据:" + e.toString());
            e.printStackTrace();
        }
        return sig;
    }

    private static byte[] truncate(byte[] bytes) {
        // More than 32 bytes is accepted only when the first byte is a zero sign byte in front of
        // a byte with its top bit set; any other value cannot fit in 32 bytes and is rejected
        // after being reported.
        if (bytes.length > 32) {
            if (bytes[0] != 0) {
                reportSignError("RAWSIGN", "CA签名工具 无法解析签名数据");
                throw new IllegalArgumentException("无法解析签名数据");
            }
            if (0 <= bytes[1]) {
                reportSignError("RAWSIGN", "CA签名工具 无法解析签名数据");
                throw new IllegalArgumentException("无法解析签名数据");
            }
            bytes = Arrays.copyOfRange(bytes, 1, bytes.length);
        }
        return bytes;
    }

    private static void reportSignError(String type, String message) {
        BehaviorEntity entity = new BehaviorEntity(MockLauncherApplicationAgent.getApplication().getApplicationContext(), type);
        entity.remark = message;
        BehaviorLogger.log(entity);
    }
}
