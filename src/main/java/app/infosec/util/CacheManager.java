package app.infosec.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件缓存：每个键一个文件，放在应用缓存目录下，可带有效期(秒)
 */
public class CacheManager {
    public static CacheManager instance;
    public final File cacheDir;

    public CacheManager(File cacheDir) {
        this.cacheDir = cacheDir;
        cacheDir.mkdirs();
    }

    public static synchronized CacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new CacheManager(new File(context.getApplicationContext().getCacheDir(), "CacheManager"));
        }
        return instance;
    }

    public File file(String key) {
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }

    public void put(String key, String value) {
        write(key, -1L, value);
    }

    /**
     * 保存数据，saveTime 秒后过期
     */
    public void put(String key, String value, int saveTime) {
        write(key, System.currentTimeMillis() + saveTime * 1000L, value);
    }

    /**
     * The stored text, also after it has expired; null when nothing is stored.
     */
    public String getAsString(String key) {
        String text = read(key);
        if (text == null) {
            return null;
        }
        return text.substring(text.indexOf('\n') + 1);
    }

    /**
     * True when nothing is stored under the key or its time has run out.
     */
    public boolean isExpired(String key) {
        String text = read(key);
        if (text == null) {
            return true;
        }
        long deadline = Long.parseLong(text.substring(0, text.indexOf('\n')));
        return deadline != -1L && System.currentTimeMillis() > deadline;
    }

    public void write(String key, long deadline, String value) {
        try {
            OutputStream out = new FileOutputStream(file(key));
            try {
                out.write((deadline + "\n" + value).getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            LogUtil.log("CacheManager", "写缓存失败", e);
        }
    }

    public String read(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                byte[] data = new byte[(int) file.length()];
                int off = 0;
                while (off < data.length) {
                    int n = in.read(data, off, data.length - off);
                    if (n < 0) {
                        break;
                    }
                    off += n;
                }
                return new String(data, 0, off, "UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            LogUtil.log("CacheManager", "读缓存失败", e);
            return null;
        }
    }
}
