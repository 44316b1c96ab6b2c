/*
 * Closeable byte source that reads into an okio Buffer.
 */
package com.webank.mbank.stream;

import java.io.Closeable;
import java.io.IOException;

import okio.Buffer;
import okio.Timeout;

public interface Source extends Closeable {
   /**
    * Reads at most byteCount bytes into sink and returns the count.
    */
   long read(Buffer sink, long byteCount) throws IOException;

    @Override
    void close() throws IOException;

    Timeout timeout();
}
