package com.pritatia.iafc.commonx.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 文件缓存：每个键一个文件，存在应用缓存目录的 FileCache 下。文件第一行是过期时刻（毫秒，-1 为不过期），其后是内容。
 */
public final class FileCache {

    private static final Map<String, FileCache> INSTANCES = new HashMap<>();

    /** 缓存目录的状态：文件数、总大小和各文件最后使用时间，由 DirSizeTask 在后台统计 */
    static final class CacheState {
        final File cacheDir;
        final AtomicLong cacheSize = new AtomicLong();
        final AtomicInteger cacheCount = new AtomicInteger();
        final Map<File, Long> lastUsageTimes = Collections.synchronizedMap(new HashMap<File, Long>());

        CacheState(File cacheDir) {
            this.cacheDir = cacheDir;
            new Thread(new DirSizeTask(this)).start();
        }
    }

    private final CacheState state;

    private FileCache(File cacheDir) {
        state = new CacheState(cacheDir);
    }

    public static synchronized FileCache getInstance(Context context) {
        File dir = new File(context.getCacheDir(), "FileCache");
        FileCache cache = INSTANCES.get(dir.getAbsolutePath());
        if (cache == null) {
            dir.mkdirs();
            cache = new FileCache(dir);
            INSTANCES.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    private File file(String key) {
        return new File(state.cacheDir, String.valueOf(key.hashCode()));
    }

    public void put(String key, String value) {
        write(key, -1L, value);
    }

    /** saveTime 秒后过期 */
    public void put(String key, String value, int saveTime) {
        write(key, System.currentTimeMillis() + saveTime * 1000L, value);
    }

    private void write(String key, long deadline, String value) {
        File file = file(key);
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write((deadline + "\n" + value).getBytes("UTF-8"));
            } finally {
                out.close();
            }
            state.lastUsageTimes.put(file, System.currentTimeMillis());
        } catch (IOException e) {
            LogUtil2.error("FileCache", "写缓存失败: " + key, e);
        }
    }

    /** 没有该键时返回 null；过期后仍返回保存的内容 */
    public String getAsString(String key) {
        String text = read(key);
        return text == null ? null : text.substring(text.indexOf('\n') + 1);
    }

    /** 没有该键或已过期 */
    public boolean isExpired(String key) {
        String text = read(key);
        if (text == null) {
            return true;
        }
        long deadline = Long.parseLong(text.substring(0, text.indexOf('\n')));
        return deadline != -1L && System.currentTimeMillis() > deadline;
    }

    private String read(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try {
            FileInputStream in = new FileInputStream(file);
            try {
                byte[] data = new byte[(int) file.length()];
                int read = 0;
                while (read < data.length) {
                    int n = in.read(data, read, data.length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
                state.lastUsageTimes.put(file, System.currentTimeMillis());
                return new String(data, 0, read, "UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            LogUtil2.error("FileCache", "读缓存失败: " + key, e);
            return null;
        }
    }

    public boolean contains(String key) {
        return file(key).exists();
    }
}
