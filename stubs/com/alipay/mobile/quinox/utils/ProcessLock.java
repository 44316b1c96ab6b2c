// Stand-in for Quinox's ProcessLock (not served): a lock shared by the app's processes through a lock file.
package com.alipay.mobile.quinox.utils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

public class ProcessLock {
    private final File file;
    private RandomAccessFile raf;
    private FileLock lock;

    public ProcessLock(String path) {
        file = new File(path);
    }

    public synchronized void lock() {
        try {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            raf = new RandomAccessFile(file, "rw");
            lock = raf.getChannel().lock();
        } catch (IOException e) {
            throw new IllegalStateException("cannot lock " + file, e);
        }
    }

    public synchronized void unlock() {
        try {
            if (lock != null) {
                lock.release();
            }
            if (raf != null) {
                raf.close();
            }
        } catch (IOException e) {
            // released with the file
        } finally {
            lock = null;
            raf = null;
        }
    }
}
