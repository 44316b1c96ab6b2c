/*
 * Closeable, flushable destination for bytes, which are taken from an okio Buffer by write.
 */
package com.webank.mbank.stream;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

import okio.Buffer;
import okio.Timeout;

public interface Sink extends Closeable, Flushable {

  /**
   * Removes byteCount bytes from source and writes them here.
   */
  void write(Buffer source, long byteCount) throws IOException;

    @Override
    void close() throws IOException;

    @Override
    void flush() throws IOException;

    Timeout timeout();
}
