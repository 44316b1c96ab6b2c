// Stand-in for Quinox's IOUtil (not served): a small file read as trimmed text (null when unreadable).
package com.alipay.mobile.quinox.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class IOUtil {
    public static String readStringFromFile(File file) {
        try (InputStream in = new FileInputStream(file)) {
            return StreamUtil.streamToString(in).trim();
        } catch (Exception e) {
            return null;
        }
    }
}
