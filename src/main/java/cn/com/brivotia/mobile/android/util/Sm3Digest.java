/*
 * Computes an SM3 digest incrementally. Bytes fed through update or updateByte collect in a
 * 64-byte block, and each full block is folded into the eight-word chaining state V by compress.
 * doFinal pads the message, writes the 32-byte digest and calls reset, so one instance can hash
 * several messages one after another. All state lives in plain fields with no locking, so an
 * instance handles one message at a time.
 */
package cn.com.brivotia.mobile.android.util;

public class Sm3Digest {

    private final static int BYTE_LENGTH = 64;

    public final byte[] buffer = new byte[BYTE_LENGTH];
    public int                    bufferOffset;
    /**
     * Counts bits, not bytes: updateByte adds 8 per byte, which is the unit the final length field
     * needs.
     */
    public long                   byteCount;

    /**
     * V[7] down to V[0] are the state words in output order. doFinalInto writes V[7] first, and
     * compress treats V[7..4] as the first half of the round state and V[3..0] as the second half.
     */
    public int[] V = new int[8];

    private final int[] W = new int[68];
    private final int[] M = new int[64];

    public Sm3Digest() {
        reset();
    }

    private final int rotateLeft(int bits, int distance) {
        // Java masks shift distances to five bits, so -distance acts as 32 - distance and a
        // distance of 32 or more rotates by distance mod 32. compress relies on this when it
        // rotates a constant by round numbers up to 63.
        return (bits << distance) | (bits >>> -distance);
    }

    private final int firstRoundFunc(int x, int y, int z) {
        return xor3(x, y, z);
    }

    private final int secondRoundFunc(int x, int y, int z) {
        return (x & y) | ((~x) & z);
    }

    private final int permuteP0(int x) {
        int result = x;
        result ^= rotateLeft(x, 9);
        result ^= rotateLeft(x, 17);
        return result;
    }

    private final int permuteP1(int x) {
        int result = x;
        result ^= rotateLeft(x, 15);
        result ^= rotateLeft(x, 23);
        return result;
    }

    private final int xor3(int x, int y, int z) {
        return x ^ y ^ z;
    }

    private final int majority(int x, int y, int z) {
        return (x & y) | (x & z) | (y & z);
    }

    private final void compress() {
        for (int i = 0; i < 16; i++) {
            // Loads the block as sixteen big-endian words; the & 0xff stops negative bytes from
            // sign-extending into the upper bits.
            W[i] = (buffer[i * 4] & 0xff) << 24 | (buffer[i * 4 + 1] & 0xff) << 16 | (buffer[i * 4 + 2] & 0xff) << 8 | buffer[i * 4 + 3] & 0xff;
        }

        // Expands the 16 words to 68, each new word mixing five earlier ones.
        for (int j = 16; j < 68; j++) {
            int x = W[j - 16] ^ W[j - 9] ^ rotateLeft(W[j - 3], 15);
            W[j] = permuteP1(x) ^ rotateLeft(W[j - 13], 7) ^ W[j - 6];
        }

        for (int j = 0; j < 64; j++) {
            // Builds a second 64-word schedule that is added into TT1, while W itself goes into
            // TT2.
            M[j] = W[j] ^ W[j + 4];
        }

        // The rounds work on a copy so the previous state is still available for the XOR that ends
        // the block.
        int[] V = new int[8];
        for (int i = 0; i < 8; i++) {
            V[i] = this.V[i];
        }

        for (int i = 0; i < 64; i++) {
            int SS1 = 0, SS2 = 0, TT1 = 0, TT2 = 0;
            // Rounds 0 to 15 use one constant and XOR-based mixing; rounds 16 to 63 use another
            // constant with majority and bitwise choice.
            if (i < 16) {
                int n = rotateLeft(V[7], 12) + V[3] + rotateLeft(0x79cc4519, i);
                SS1 = rotateLeft(n, 7);
                SS2 = SS1 ^ rotateLeft(V[7], 12);
                TT1 = xor3(V[7], V[6], V[5]) + V[4] + SS2 + M[i];
                TT2 = firstRoundFunc(V[3], V[2], V[1]) + V[0] + SS1 + W[i];
            } else {
                int n = rotateLeft(V[7], 12) + V[3] + rotateLeft(0x7a879d8a, i);
                SS1 = rotateLeft(n, 7);
                SS2 = SS1 ^ rotateLeft(V[7], 12);
                TT1 = majority(V[7], V[6], V[5]) + V[4] + SS2 + M[i];
                TT2 = secondRoundFunc(V[3], V[2], V[1]) + V[0] + SS1 + W[i];
            }
            // Each shift reads a word before it is overwritten: V[4] takes the old V[5], then V[5]
            // takes the rotated old V[6]. Reordering these lines would mix values from two
            // different rounds.
            V[4] = V[5];
            V[5] = rotateLeft(V[6], 9);
            V[6] = V[7];
            V[7] = TT1;

            V[0] = V[1];
            V[1] = rotateLeft(V[2], 19);
            V[2] = V[3];
            V[3] = permuteP0(TT2);
        }
        for (int i = 0; i < 8; i++) {
            this.V[i] ^= V[i];
        }
    }

    public final void update(byte[] message) {
        for(int i= 0; i < message.length; i++) {
            updateByte(message[i]);
        }
    }

    public final void updateByte(byte in) {
        // bufferOffset stays between 0 and 63 between calls, because reaching 64 compresses the
        // block and resets the offset at once.
        buffer[bufferOffset++] = in;
        byteCount += 8;

        if (bufferOffset == 64) {
            compress();
            bufferOffset = 0;
        }
    }

    public final void doFinal(byte[] out) {
        doFinalInto(out, 0);
    }

    public final void doFinalInto(byte[] out, int outOff) {

        // The length is captured before padding, because the padding bytes also pass through
        // updateByte and raise byteCount.
        long length = byteCount;
        updateByte((byte)0x80);
        // For a 56-byte message, 0x80 moves the offset to 57. The zeros then fill to 64, which
        // compresses a block and restarts at 0, and continue until the offset reaches 56. A
        // 55-byte message needs no zeros at all.
        while (bufferOffset != 56) {
            updateByte((byte)0);
        }
        // These eight big-endian bytes take the offset from 56 to 64, so the last updateByte
        // compresses the final block.
        updateByte((byte)(length >> 56));
        updateByte((byte)(length >> 48));
        updateByte((byte)(length >> 40));
        updateByte((byte)(length >> 32));
        updateByte((byte)(length >> 24));
        updateByte((byte)(length >> 16));
        updateByte((byte)(length >> 8));
        updateByte((byte)(length));

        // out must have room for at least outOff + 32 bytes.
        writeInt(out, outOff, V[7]);
        writeInt(out, outOff + 4, V[6]);
        writeInt(out, outOff + 8, V[5]);
        writeInt(out, outOff + 12, V[4]);
        writeInt(out, outOff + 16, V[3]);
        writeInt(out, outOff + 20, V[2]);
        writeInt(out, outOff + 24, V[1]);
        writeInt(out, outOff + 28, V[0]);

        // Clearing the state here lets the same instance begin a new message.
        reset();
    }

    public final void reset() {

        V[7] = 0x7380166f;
        V[6] = 0x4914b2b9;
        V[5] = 0x172442d7;
        V[4] = 0xda8a0600;
        V[3] = 0xa96f30bc;
        V[2] = 0x163138aa;
        V[1] = 0xe38dee4d;
        V[0] = 0xb0fb0e4e;

        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = 0x00;
        }
        bufferOffset = 0;
        byteCount = 0;
    }

    private void writeInt(byte[] out, int outOff, int n) {
        out[outOff] = (byte)(n >> 24);
        out[outOff + 1] = (byte)(n >> 16);
        out[outOff + 2] = (byte)(n >> 8);
        out[outOff + 3] = (byte)n;
    }
}
