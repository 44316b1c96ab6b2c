/*
 * Computes DES-based MACs over fixed-length data. Each MAC method parses 32 ASCII hex characters
 * into a 16-byte key and runs doubleBlockEncrypt on the first 8 bytes of PBOCMAC to derive a
 * 16-byte session key. It then chains the padded data block by block under the session key's left
 * half, starting from 8 bytes of PBOCMAC, and passes the final block through both halves.
 * computeMac takes exactly 21 data bytes and writes 8 MAC bytes; computeLongMac takes exactly 237
 * and writes 4.
 */
package com.pritatia.iafc.common.utils;

import android.util.Log;

public final class DesCipher {

    private static String commandTemplateA = "1000EE2400000000051212345678092810FF070404002103B0F862D2CF37EBBA8BDBDE56BE83047EF47AC41D0254BDB7C69560C3985E054FCC3D52CC7A41831DE7035CAD07D6FF156097B103F3CAEB381F7FBBE37B99CFF845C8034053C7CEC3250CA821609E31C2F68E00FB8BB3CB9C46C0350CC079FCFD3030303131323334353637385C019609003C05023103021234567800000001300000000000000000000000000000000040805FAF69D61B9D6D0AA7FFC84F61D26F0FBB0D3EB6FBD765781D5E22C0F0D4DF172CD77D2458BB2E7F60B841CC50807B0A2E69B253FF6B12D05439AFA1CC1CD20000000000000000";

    private static String commandTemplateB = "1000EE2400000000051212345678092810FF070404002103B0F862D2CF37EBBA8BDBDE56BE83047EF47AC41D0254BDB7C69560C3985E054FCC3D52CC7A41831DE7035CAD07D6FF156097B103F3CAEB381F7FBBE37B99CFF845C8034053C7CEC3250CA821609E31C2F68E00FB8BB3CB9C46C0350CC079FCFD3030303131323334353637385C1030CA003C05114503010000000010102800000000000000000000000000000000000040ADA2279E4715FCC64BF3A25B07B946EBE5EEE6F7C49B196B14D4171EB5CDB4C2C4E871B2BB6C148FB289B730CF6B267200177FB97C80DDC1C835969E0D9351A15C10A1460564F93C";

    /**
     * Reads only the first 8 bytes of pSrc, needs pDest to hold 16 bytes, and always returns 1.
     */
    private static int doubleBlockEncrypt(byte[] pSrc, byte[] pKey, byte[] pDest) {
        /*
         * 分别加密数据及其取反值，得到16字节结果
         */
        int i;

        byte[] block = new byte[8];

        for (i = 0; i < 8; i++) {
            block[i] = pSrc[i];
        }

        DesCore.tripleDesEncrypt(block, pKey);

        for (i = 0; i < 8; i++) {
            pDest[i] = block[i];
        }

        // XOR with 0xFF is the bitwise complement; for example, 0x3C becomes 0xC3.
        for (i = 0; i < 8; i++) {
            block[i] = (byte) (pSrc[i] ^ 0xFF);
        }

        DesCore.tripleDesEncrypt(block, pKey);

        for (i = 0; i < 8; i++) {
            pDest[i + 8] = block[i];
        }

        return 1;
    }

    /**
     * Combines the two ASCII hex digits at src[offset] and src[offset+1] into the byte
     * dest[destOffset], accepting either letter case. For example, "A3" gives 0xA3, and an invalid
     * first digit counts as 0, so "g3" gives 0x03.
     */
    private static void hexPairToByte(byte[] src, int offset, byte[] dest,
                                      int destOffset) {
        /*
         * 将Hex字符串转16进制对应的二进制数组
         */

        if (src[offset] >= '0' && src[offset] <= '9') {
            dest[destOffset] = (byte) (src[offset] - '0');
        } else if (src[offset] >= 'A' && src[offset] <= 'F') {
            dest[destOffset] = (byte) (src[offset] - 'A' + 10);
        } else if (src[offset] >= 'a' && src[offset] <= 'f') {
            dest[destOffset] = (byte) (src[offset] - 'a' + 10);
        } else {
            dest[destOffset] = 0;
        }

        if (src[offset + 1] >= '0' && src[offset + 1] <= '9') {
            dest[destOffset] = (byte) (dest[destOffset] << 4 | src[offset + 1]
                    - '0');
        } else if (src[offset + 1] >= 'A' && src[offset + 1] <= 'F') {
            dest[destOffset] = (byte) (dest[destOffset] << 4 | src[offset + 1]
                    - 'A' + 10);
        } else if (src[offset + 1] >= 'a' && src[offset + 1] <= 'f') {
            dest[destOffset] = (byte) (dest[destOffset] << 4 | src[offset + 1]
                    - 'a' + 10);
        } else {
            // 第二个字符无效时沿用第一个字符的值
            dest[destOffset] = (byte) (dest[destOffset] << 4 | dest[destOffset]);
        }

    }

    /**
     * PBOCMAC needs at least 16 bytes: bytes 0-7 derive the session key and bytes 8-15 start the
     * chain. pData needs 21 bytes and pbcMac needs 8, and the method always returns 0.
     */
    public static int computeMac(byte[] pData, byte[] PBOCMAC, byte[] pbcMac) {
        byte[] pKey;
        byte[] pDesKey;
        byte[] rootKey = new byte[8];

        byte[] pAscString = "EE3E8EE32345F64EEC31AD41F1572526".getBytes();
        pKey = new byte[16];
        pDesKey = new byte[16];



        for (int i = 0; i < 16; i++) {
            hexPairToByte(pAscString, i * 2, pKey, i);
        }

        doubleBlockEncrypt(PBOCMAC, pKey, pDesKey);

        for (int i = 0; i < 8; i++) {
            rootKey[i] = PBOCMAC[i + 8];
        }

        // Only the first 24 bytes are chained: the 21 data bytes, the 0x80 marker at index 21 and
        // two zero bytes make three 8-byte blocks.
        byte[] paddedData = new byte[64];
        byte[] desKeyA = new byte[8];
        byte[] desKeyB = new byte[8];
        byte[] block1 = new byte[8];
        byte[] block2 = new byte[8];

        for (int i = 0; i < 64; i++) {
            paddedData[i] = 0;
        }
        for (int i = 0; i < 21; i++) {
            paddedData[i] = pData[i];
        }

        paddedData[21] = (byte) 0x80;

        // Block 0 is XORed with rootKey before it is enciphered. The session key splits into
        // desKeyA (bytes 0-7) and desKeyB (bytes 8-15).
        for (int i = 0; i < 8; i++) {
            block1[i] = (byte) (paddedData[i] ^ rootKey[i]);
            desKeyA[i] = pDesKey[i];
            desKeyB[i] = pDesKey[i + 8];
        }

        DesCore.desCrypt(block1, desKeyA, (byte) 0x00);

        for (int i = 0; i < 8; i++) {
            block2[i] = block1[i];
        }

        for (int k = 1; k < 3; k++) {
            for (int i = 0; i < 8; i++) {
                block1[i] = (byte) (block2[i] ^ paddedData[k * 8 + i]);
            }

            DesCore.desCrypt(block1, desKeyA, (byte) 0x00);

            for (int i = 0; i < 8; i++) {
                block2[i] = block1[i];
            }
        }

        for (int i = 0; i < 8; i++) {
            block1[i] = block2[i];
        }

        // Only the last chained block gets the extra desKeyB pass with mode 0x01, followed by a
        // final desKeyA pass with mode 0x00.
        DesCore.desCrypt(block1, desKeyB, (byte) 0x01);
        DesCore.desCrypt(block1, desKeyA, (byte) 0x00);

        byte[] outMac = new byte[8];
        for (int i = 0; i < 8; i++) {
            outMac[i] = block1[i];
        }


        for (int i = 0; i < 8; i++) {
            pbcMac[i] = outMac[i];
        }

        return 0;
    }

    /**
     * initialKey must supply at least 32 hex characters; PBOCMAC needs 16 bytes, pData 237 and
     * pMac 4. Unlike computeMac, the chain here starts from PBOCMAC bytes 0-7, the same bytes that
     * derive the session key.
     */
    public static int computeLongMac(String initialKey, byte[] pData, byte[] PBOCMAC,
                                     byte[] pMac) {
        byte[] pKey;
        byte[] pDesKey;
        byte[] rootKey = new byte[8];

        byte[] pAscString = initialKey.getBytes();
        pKey = new byte[16];
        pDesKey = new byte[16];



        for (int i = 0; i < 16; i++) {
            hexPairToByte(pAscString, i * 2, pKey, i);
        }

        doubleBlockEncrypt(PBOCMAC, pKey, pDesKey);

        for (int i = 0; i < 8; i++) {
            rootKey[i] = PBOCMAC[i];
        }

        byte[] paddedData = new byte[264];
        byte[] desKeyA = new byte[8];
        byte[] desKeyB = new byte[8];
        byte[] block1 = new byte[8];
        byte[] block2 = new byte[8];

        for (int i = 0; i < 264; i++) {
            paddedData[i] = 0;
        }
        // The 237 data bytes, the 0x80 marker and two zero bytes fill 30 blocks (240 bytes).
        // Buffer bytes 240-263 are never read.
        for (int i = 0; i < 237; i++) {
            paddedData[i] = pData[i];
        }

        int datalen = 237;
        Log.i("wjfLog", "datalen=" + datalen);
        paddedData[datalen] = (byte) 0x80;

        for (int i = 0; i < 8; i++) {
            block1[i] = (byte) (paddedData[i] ^ rootKey[i]);
            desKeyA[i] = pDesKey[i];
            desKeyB[i] = pDesKey[i + 8];
        }

        DesCore.desCrypt(block1, desKeyA, (byte) 0x00);

        for (int i = 0; i < 8; i++) {
            block2[i] = block1[i];
        }

        // k runs from 1 to 29, so together with block 0 all 30 blocks enter the chain; the last
        // block covers bytes 232-239.
        for (int k = 1; k < 30; k++) {
            for (int i = 0; i < 8; i++) {
                block1[i] = (byte) (block2[i] ^ paddedData[k * 8 + i]);
            }

            DesCore.desCrypt(block1, desKeyA, (byte) 0x00);

            for (int i = 0; i < 8; i++) {
                block2[i] = block1[i];
            }
        }

        for (int i = 0; i < 8; i++) {
            block1[i] = block2[i];
        }

        DesCore.desCrypt(block1, desKeyB, (byte) 0x01);
        DesCore.desCrypt(block1, desKeyA, (byte) 0x00);

        // Only the first 4 bytes of the final block are returned as the MAC.
        for(int i=0;i<4;i++){
            pMac[i] = block1[i];
        }

        return 0;
    }
}
