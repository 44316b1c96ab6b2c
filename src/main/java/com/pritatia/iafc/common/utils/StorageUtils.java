package com.pritatia.iafc.common.utils;

import android.os.Environment;

import java.io.File;

/**
 * 下载文件（线路、车站文件）的存放位置
 */
public final class StorageUtils {

    /** 外部存储下的 qrcode 目录，FileHelper 从这里读取 */
    public static final class StorageInfo {
        public final String path;

        public StorageInfo() {
            File dir = new File(Environment.getExternalStorageDirectory(), "qrcode");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            path = dir.getPath();
        }
    }
}
