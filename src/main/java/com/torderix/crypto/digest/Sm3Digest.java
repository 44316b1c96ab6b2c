/*
 * Computes a 32-byte SM3 hash on top of DigestBase, which buffers input into 4-byte groups for
 * processWord and, on finish, pads and calls processLength and then processBlock. processWord
 * packs each group into a word big-endian and compresses once 16 words are gathered; processBlock
 * expands the words, runs 64 rounds on a copy of the chaining state and XORs the result back.
 * doFinal writes the state out and resets, so one object can hash several messages in turn.
 */
package com.torderix.crypto.digest;

public final class Sm3Digest extends DigestBase {

    private static final int[] IV = {
            
    };
    private static int[] zeroWords = {
    };
    /**
     * 摘要值
     */
    private int[] state;
    private final int digestLength;

    /**
     * 中间状态
     */
    private int[] workState;
    /**
     * Holds 68 words: processWord fills 0 to 15 and the expansion in processBlock writes 16 to 67
     * in place.
     */
    private int[] words;
    /**
     * Number of words gathered in the current block; reaching 16 triggers compression.
     */
    private int wordIndex;
    /**
     * 常量T
     */
    private int tLow;
    /**
     * Round constant for rounds 16 to 63; tLow serves rounds 0 to 15.
     */
    private int tHigh;

    public static int getDigestLength() {
        return 32;
    }

    /**
     * Calls finish first, so buffered input and padding are compressed before the state is read;
     * byteStr needs at least 32 bytes, and word i lands in bytes 4i to 4i+3.
     */
    public final int doFinal(byte[] byteStr) {
        this.finish();
        for (int i = 0; i < 8; i++) {
            // 按大端序输出每个32-bit字
            int word = state[i];
            int off = (i << 2) + 0;
            byteStr[off] = (byte) UnsignedShift.shiftRight(word, 24);
            byteStr[off + 1] = (byte) UnsignedShift.shiftRight(word, 16);
            byteStr[off + 2] = (byte) UnsignedShift.shiftRight(word, 8);
            byteStr[off + 3] = (byte) word;
        }
        reset();
        return digestLength;
    }

    /**
     * rotateLeft(x, 0) occurs in round 0 and still yields x, because Java masks the shift count of
     * 32 down to 0.
     */
    private static int rotateLeft(int x, int n) {
        return (x << n) | UnsignedShift.shiftRight(x, 32 - n);
    }
    /**
     * 消息拓展 Wj(Message Expansion)
     * 填充块处理（Message Expansion）

     * 每个512位消息块被拓展为132个字：

     * W0~W15 ← M_j (原始16字)
     * Wi = P1(W_(i-16) ⊕ W_(i-9) ⊕ (W_(i-3)≫15)) ⊕ (W_(i-13)≫7) ⊕ W_(i-6)
     * 消息压缩（Message Compression）

     * 核心压缩函数迭代64轮：

     * SS1 ← ((A≪12) + E + (T_j≪j))≫7
     * SS2 ← SS1 ⊕ (A≪12)
     * TT1(j) ← FF_j(A,B,C) + D + SS2 + W_j ⊕ W_(j+4)
     * TT2(j) ← GG_j(E,F,G) + H + SS1 + W_j
     * 寄存器状态更新：

     * A~H ← (TT1, A, B≪9, C, TT2, E, F≪19, G)
     *
     * sm3算法的压缩函数，状态更新函数
     */
    protected final void processBlock() {
        //消息扩展 Wj（Message Expansion）
        // 消息字（Message Word，W)：消息块被分为16个32-bit的消息字。
        // Wj： 前16个消息字符W0，...，W15通过原始数据填入，前16个后的消息字通过前16个推演计算
        int[] w = this.words;
        // W'j = Wj xor Wj+4 for j 0 to 63 reads up to W67, so the expansion loop must run first.
        int[] w1 = new int[64];
        for (int j = 16; j < 68; j++) {
            //32-bit的消息字扩展为68个消息字，共132个32-bit的消息字
            //公式：Wj-Message Word+P1(Wj-16+Wj-9+(Wj-3≪15))+(Wj-13≪7)+Wj-6
            w[j] = P1(w[j - 16] ^ w[j - 9] ^ (rotateLeft(w[j - 3], 15))) ^ (rotateLeft(w[j - 13], 7)) ^ w[j - 6];
        }
        for (int j = 0; j < 64; j++) {
            //W1j：消息字W0，...，W63分别对应W'0，...，W'63。
            //公式：W'j=Wj⊕Wj+4,0≤j≤63
            w1[j] = w[j] ^ w[j + 4];
        }

        // 消息压缩（Message Compression）
        // 压缩函数V的输入是512-bit的消息分组B和256-bit的摘要值V，输出是256-bit的摘要值
        int[] v = this.state;
        // 初始向量V(i)
        int[] v0 = this.workState;
        //System.arraycopy(来源，来源开始索引，目标数组，目标开始索引，复制数量)
        System.arraycopy(v, 0, v0, 0, v.length);
        // 压缩过程
        for (int j0 = 0; j0 < 16; j0++) {
            //SS1=((V(i)_0≪12)+V(i)_4+(Tj≪j))≪7，Ti：32-bit常量取自uint32::uint32(0x79cc4519)
            int ss1 = rotateLeft(v0[0], 12);
            // Here ss2 takes the value the standard names SS1 and the next step turns ss1 into
            // SS2, so tt1 and tt2 use them in swapped order from their names.
            int ss2 = rotateLeft(ss1 + v0[4] + (rotateLeft(this.tLow, j0)), 7);
            ss1 = ss2 ^ ss1;
            int tt1 = (v0[0] ^ v0[1] ^ v0[2]) + v0[3] + ss1 + w1[j0];//TT1=FFj(V(i)_0,V(i)_1,V(i)_2)+V(i)_3+SS2+W1j
            int tt2 = (v0[4] ^ v0[5] ^ v0[6]) + v0[7] + ss2 + w[j0];///TT2=GGj(V(i)_4,V(i)_5,V(i)_6)+V(i)_7+SS1+W_j
            v0[3] = v0[2];//V(i+1)_3=V(i)_2
            v0[2] = rotateLeft(v0[1], 9);//V(i+1)_2=V(i)_1≪9
            v0[1] = v0[0];//V(i+1)_1=V(i)_0
            v0[0] = tt1;//V(i+1)_0=TT1
            v0[7] = v0[6];//V(i+1)_7=V(i)_6
            v0[6] = rotateLeft(v0[5], 19);//V(i+1)_6=V(i)_5≪19
            v0[5] = v0[4];//V(i+1)_5=V(i)_4
            v0[4] = P0(tt2);//V(i+1)_4=P0(TT2)
        }

        // Rounds 16 to 63 switch to the majority and choice functions and to tHigh.
        for (int j0 = 16; j0 < 64; j0++) {
            int ss1 = rotateLeft(v0[0], 12);
            int ss2 = rotateLeft(ss1 + v0[4] + (rotateLeft(this.tHigh, j0)), 7);
            ss1 = ss2 ^ ss1;
            // FFj(X,Y,Z)=(X∧Y)∨(X∧Z)∨(Y∧Z)  16≤j≤63
            // GGj(X,Y,Z)=(X∧Y)∨(¬X∧Z)  16≤j≤63
            int tt1 = (v0[0] & v0[1] | v0[0] & v0[2] | v0[1] & v0[2]) + v0[3] + ss1 + w1[j0];
            int tt2 = (v0[4] & v0[5] | ~v0[4] & v0[6]) + v0[7] + ss2 + w[j0];
            v0[3] = v0[2];
            v0[2] = rotateLeft(v0[1], 9);
            v0[1] = v0[0];
            v0[0] = tt1;
            v0[7] = v0[6];
            v0[6] = rotateLeft(v0[5], 19);
            v0[5] = v0[4];
            v0[4] = P0(tt2);
        }
        //V(i+1)=ABCDEFGH⊕V(i)
        for (int i = 0; i < 8; i++) {
            // XORs the working registers into the chaining value, giving the state for the next
            // block.
            v[i] ^= v0[i];
        }

        // Resets the word position and copies zeroWords over the start of words so the next block
        // is gathered from index 0.
        this.wordIndex = 0;
        System.arraycopy(zeroWords, 0, w, 0, zeroWords.length);
    }

    /**
     * 压缩函数P0和P1
     * 压缩函数中置换函数P0：P0（X）=X⊕（X≪9）⊕（X≪17）
     * 消息扩展中置换函数P1：P1（X）=X⊕（X≪15）⊕（X≪23）
     *
     *置换虽然都是异或左移,但是P0和P1的操作数位数是不一样的
     */
    private static int P0(int x) {
        return x ^ rotateLeft(x, 9) ^ rotateLeft(x, 17);
    }

    private static int P1(int x) {
        return x ^ rotateLeft(x, 15) ^ rotateLeft(x, 23);
    }


    /**
     * Called by finish after the 0x80 byte and zero padding; if 15 words are already filled there
     * is no room for the length, so that block is compressed first and the length goes into the
     * next.
     */
    protected final void processLength(long bitLength) {
        if (this.wordIndex > 14) {
            this.processBlock();
        }
        // 设置内存中消息长度
        // 高位放在前面
        words[14] = (int) (bitLength >= 0 ? bitLength >> 32 : (bitLength >> 32) + (1L << 32));
        words[15] = (int) bitLength;
    }


    // 每一个消息块的长度为512-bit；然后把512-bit的消息分组按顺序排列
    // 每4个字节按大端序组成一个32-bit消息字
    protected final void processWord(byte[] in, int inOff) {
        //消息块分组：
        //每一个消息块的长度为512-bit；然后把512-bit的消息分组按顺序排列,
        //words[i]=(unsigned char)in[0]<<24|(unsigned char)in[1]<<16|(unsigned char)in[2]<<8|(unsigned char)in[3]<<0;
        //不与0xff相与时，byte转为int后高位全补1
        this.words[this.wordIndex] = in[inOff] << 24 | (in[inOff + 1] & 255) << 16 | (in[inOff + 2] & 255) << 8
                | (in[inOff + 3] & 255) << 0;
        if (++this.wordIndex == 16) {
            this.processBlock();
        }
    }

    /**
     * Create a standard Digest based algorithm.
     */
    public Sm3Digest() {
        // Arrays are allocated before reset, which writes into state and words.
        this.digestLength = 32;
        this.state = new int[8];
        this.workState = new int[8];
        this.words = new int[68];
        this.tLow = 2043430169;
        this.tHigh = 2055708042;
        this.reset();
    }

    @Override
    public final void reset() {
        super.reset();
        // After the base class clears its byte count and partial group, the chaining state is
        // restored from IV.
        System.arraycopy(IV, 0, this.state, 0, IV.length);
        this.wordIndex = 0;
        System.arraycopy(zeroWords, 0, this.words, 0, zeroWords.length);
    }
}
