/*
 * Provides a recursive delete that removes a directory's contents depth-first before removing the
 * directory itself.
 */
package com.zenvono.library.qrcode;

import java.io.File;

/**
 * 文件辅助类
 */
public final class FileUtils2 {
    /**
     * 删除文件夹及其下所有文件
     * @param file 文件夹
     */
    public static void deleteDir(File file) {
        if (file != null && file.exists()) {
            File[] files = file.listFiles();
            for (final File currentFile : files) {
                String currentFileName = file.getName();
                System.out.println(currentFileName);
                if (currentFile.isDirectory()) {
                    deleteDir(currentFile);//递归
                } else {
                    currentFile.delete();
                }
            }
            // The directory is deleted last because File.delete fails on a directory that still
            // has entries.
            file.delete();
        } else {
            System.out.println("文件删除失败,请检查文件路径是否正确");
        }
    }
}
