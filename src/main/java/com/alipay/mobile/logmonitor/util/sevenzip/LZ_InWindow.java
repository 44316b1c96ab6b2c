/*
 * A byte window over an input stream. It keeps keepSizeBefore bytes behind the current position
 * and at least keepSizeAfter bytes ahead where the stream allows. pos and streamPos count from
 * bufferOffset, and the absolute array index is bufferOffset + pos. init sizes the buffer and
 * setStream supplies the input, both before reset, which does the first read. moveForward then
 * slides the data and refills as pos advances.
 */
package com.alipay.mobile.logmonitor.util.sevenzip;

import java.io.IOException;
import java.io.InputStream;

public class LZ_InWindow
{

    /**
     * Bytes of history that must stay in the buffer behind pos.
     */
    int keepSizeBefore;

    /**
     * Lookahead bytes that must be readable past pos before pos may pass readLimit.
     */
    int keepSizeAfter;

    // readLimit：pos超过该值时需要读入新的数据，参照函数moveForward()
    int readLimit;

    // streamEnded：表示是否输入流已经结束，一旦结束，readBlock()不能在读入数据
    boolean streamEnded;

    /** bufferOffset + pos超过该值时，需要在moveBlock()中移动掉前面的数据 */
    int pointLimit;
    public byte[] buffer;

    /** 当前位置（相对bufferOffset） */
    public int pos;

    public int bufferOffset;

    /** 数组buffer的大小 */
    public int bufferSize;

    /** 已读入数据的末尾位置（相对bufferOffset） */
    public int streamPos;

    /** 输入流 */
    InputStream stream;

    private void moveBlock() {
        // Moves the data from keepSizeBefore bytes behind pos (one more when positive) to the
        // array start. Example: bufferOffset 0, pos 5000, keepSizeBefore 4096 gives offset 903, so
        // bufferOffset becomes -903 and pos now sits at index 4097.
        int offset = bufferOffset + pos - this.keepSizeBefore;
        if (offset > 0) {
            offset--;
        }
        int numBytes = bufferOffset + streamPos - offset;

        // move pos -keepSizeBefore to the start of buffer
        for (int i = 0; i < numBytes; i++) {
            buffer[i] = buffer[offset + i];
        }
        bufferOffset -= offset;
    }

    private void readBlock() {
        if (streamEnded) {
            return;
        }
        while (true) {
            // buffer中剩余的空间
            int size = (0 - bufferOffset) + bufferSize - streamPos;
            if (size == 0) {
                return;
            }
            int numReadBytes;
            try {
                numReadBytes = stream.read(buffer, bufferOffset + streamPos, size);
            } catch (IOException e) {
                // 不声明受检异常，原样抛出
                throw sneakyThrow(e);
            }

            // At end of stream, readLimit becomes the data end, capped so that bufferOffset +
            // readLimit stays within pointLimit. No more reads happen after this.
            if (numReadBytes == -1) {
                this.readLimit = this.streamPos;
                int offset = this.bufferOffset + this.readLimit;
                if (offset > this.pointLimit) {
                    this.readLimit = this.pointLimit - this.bufferOffset;
                }
                this.streamEnded = true;
                return;
            }
            this.streamPos += numReadBytes;
            // readLimit only advances once a full keepSizeAfter of lookahead is buffered. The loop
            // keeps reading until the buffer is full, because one read may return fewer bytes.
            if (this.streamPos >= this.pos + this.keepSizeAfter) {
                this.readLimit = this.streamPos - this.keepSizeAfter;
            }
        }
    }

    private void freeBuffer() {
        buffer = null;
    }

    public final void init(int keepSizeBefore, int keepSizeAfter, int keepSizeReserv) {
        this.keepSizeBefore = keepSizeBefore;
        this.keepSizeAfter = keepSizeAfter;
        int blockSize = keepSizeBefore + keepSizeAfter + keepSizeReserv;
        // The array is kept across calls when the size is unchanged.
        if (buffer == null || bufferSize != blockSize) {
            freeBuffer();
            bufferSize = blockSize;
            buffer = new byte[bufferSize];
        }
        // Past this absolute index the lookahead would not fit, so moveForward compacts the buffer
        // first.
        pointLimit = bufferSize - keepSizeAfter;
    }

    public final void setStream(InputStream stream) {
        this.stream = stream;
    }

    public final void releaseStream() {
        this.stream = null;
    }

    public void reset() {
        bufferOffset = 0;
        pos = 0;
        streamPos = 0;
        streamEnded = false;
        // Requires a stream already set, since the first block is read here.
        readBlock();
    }

    public void moveForward() {
        pos += 1;
        // Reading happens only once pos passes readLimit, so most steps just increment.
        if (pos > readLimit) {
            int offset = bufferOffset + pos;
            // 超过pointLimit时，在moveBlock()中移动掉前面的数据
            if (offset > pointLimit) {
                moveBlock();
            }
            readBlock();
        }
    }

    public final byte getByte(int index) {
        // index is relative to pos.
        return buffer[bufferOffset + pos + index];
    }

    /**
     * Counts equal bytes between pos+index and the byte distance+1 before it, up to limit.
     * Example: distance 0 compares with the previous byte. After end of stream the limit is cut to
     * the bytes actually read.
     */
    public final int getMatchLen(int index, int distance, int limit) {
        if (streamEnded) {
            if ((pos + index) + limit > streamPos) {
                limit = streamPos - (pos + index);
            }
        }
        distance++;
        int offset = bufferOffset + pos + index;
        int i;
        for (i = 0; i < limit && buffer[offset + i] == buffer[offset + i - distance]; i++)
            ;
        return i;
    }

    public final int getNumAvailableBytes() {
        return streamPos - pos;
    }

    /**
     * Moves the coordinate origin. Adding to bufferOffset while subtracting from pos, streamPos
     * and readLimit leaves every absolute index, and so the data each refers to, unchanged.
     */
    public final void reduceOffset(int subValue) {
        bufferOffset += subValue;
        readLimit -= subValue;
        pos -= subValue;
        streamPos -= subValue;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
