package com.torderix.crypto.digest;

public abstract class DigestBase {
    private static int BLOCK_LENGTH = 64;
    private long byteCount;
    private byte[] xBuf;
    private int bufOff;

    /**
     * Create a standard Digest Builder
     */
    public DigestBase() {
        this.xBuf = new byte[4];
    }


    /**
     * 执行最终的更新操作
     */
    public final void finish() {
        long bitLength = this.byteCount << 3;

        // 在输入末尾添加固定的填充字节（0x80）
        this.update((byte) -128);

        // 确保块使用正确数量的填充字节完成
        while (this.bufOff != 0) {
            this.update((byte) 0);
        }

        // 追加消息的位长度
        this.processLength(bitLength);

        // 处理数据块
        this.processBlock();
    }


    /**
     * 执行常规更新操作
     *
     * @param in 输入字节
     */
    public final void update(byte in) {
        this.xBuf[this.bufOff++] = in;
        if (this.bufOff == this.xBuf.length) {
            this.processWord(this.xBuf, 0);
            this.bufOff = 0;
        }

        ++this.byteCount;
    }

    /**
     * 处理长度（以位为单位）信息
     *
     * @param bitLength 位长度
     */
    protected abstract void processLength(long bitLength);

    /**
     * Process a block of bytes from the message to be digested.
     *
     * @param in    byte array holding input.
     * @param inOff offset of the word within the array.
     */
    protected abstract void processWord(byte[] in, int inOff);


    /**
     * 执行常规更新操作
     *
     * @param in    in
     * @param inOff inOff
     * @param len   len
     */
    public final void update(byte[] in, int inOff, int len) {
        int consumed = 0;

        // 先补满当前未完成的字
        while (this.bufOff != 0 && consumed < len) {
            this.update(in[inOff + consumed]);
            ++consumed;
        }

        // 处理字
        while (len - consumed > this.xBuf.length) {
            this.processWord(in, inOff + consumed);
            consumed += this.xBuf.length;
            this.byteCount += this.xBuf.length;
        }

        // 处理剩余字节
        while (consumed < len) {
            this.update(in[inOff + consumed]);
            ++consumed;
        }
    }

    /**
     * Reset the chaining variables
     */
    public void reset() {
        this.byteCount = 0L;
        this.bufOff = 0;

        int i = 0;
        while (i < this.xBuf.length) {
            this.xBuf[i] = 0;
            ++i;
        }
    }

    /**
     * Process one block of input from the array.
     */
    protected abstract void processBlock();
}
