/*
 * Computes a 4-byte MAC: the data is padded with 0x80 and zeros, chained block by block through
 * DES under the key's left half starting from the IV, then the last block is decrypted with the
 * right half and encrypted again with the left.
 */
package transit.metro.stations;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 乘车码的MAC计算（ISO 9797-1 算法3，即PBOC的3DES MAC，取前4字节）
 */
public final class CryptoUtils {

    private CryptoUtils() {
    }

    /**
     * @param key  8字节（单DES）或16字节（左右两半）过程密钥
     * @param iv   初始向量，8字节
     * @param data 数据，按 80 00.. 补齐到8字节倍数
     * @return 4字节MAC
     */
    public static byte[] calculateMac(byte[] key, byte[] iv, byte[] data) {
        // Padding always adds at least one byte, so 13 bytes pad to 16 and exactly 8 bytes gain a
        // full extra block, giving 16.
        int padded = (data.length / 8 + 1) * 8;
        byte[] block = Arrays.copyOf(data, padded);
        block[data.length] = (byte) 0x80;
        byte[] left = Arrays.copyOfRange(key, 0, 8);
        // An 8-byte key reuses its left half, so the final decrypt and encrypt cancel and a plain
        // CBC-MAC remains.
        byte[] right = key.length >= 16 ? Arrays.copyOfRange(key, 8, 16) : left;
        try {
            byte[] state = Arrays.copyOf(iv, 8);
            for (int off = 0; off < padded; off += 8) {
                for (int i = 0; i < 8; i++) {
                    state[i] ^= block[off + i];
                }
                state = des(Cipher.ENCRYPT_MODE, left, state);
            }
            state = des(Cipher.DECRYPT_MODE, right, state);
            state = des(Cipher.ENCRYPT_MODE, left, state);
            return Arrays.copyOf(state, 4);
        } catch (Exception e) {
            throw new IllegalStateException("MAC计算失败", e);
        }
    }

    private static byte[] des(int mode, byte[] key, byte[] input) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "DES"));
        return cipher.doFinal(input);
    }
}
