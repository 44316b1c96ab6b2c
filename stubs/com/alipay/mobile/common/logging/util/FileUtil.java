// Stand-in for mPaaS logging's FileUtil (not served): DexPatch's FileUtil (read/write) plus moving a file.
package com.alipay.mobile.common.logging.util;

import java.io.File;
import java.io.IOException;

public class FileUtil extends com.alipay.dexpatch.m.FileUtil {
    public static void moveFile(File from, File to) throws IOException {
        if (!from.renameTo(to)) {
            throw new IOException("cannot move " + from + " to " + to);
        }
    }
}
