// Stand-in for the crash reporter's record store (class not in the tree): keeps each crash record as a parcel in a file of the app until it is uploaded.
package com.tencent.bugly.webank.a;

import android.content.Context;
import android.os.Parcel;

import com.tencent.bugly.webank.crashreport.crash.CrashDetailBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CrashRecordStore {
    private static CrashRecordStore instance;
    private File dir;

    public static synchronized CrashRecordStore getInstance() {
        if (instance == null) {
            instance = new CrashRecordStore();
        }
        return instance;
    }

    public synchronized void open(Context context) {
        dir = new File(context.getFilesDir(), "bugly_crashes");
        dir.mkdirs();
    }

    /** Saves the record under its uuid; false when the store is not open or the file cannot be written. */
    public synchronized boolean save(CrashDetailBean bean) {
        if (dir == null) {
            return false;
        }
        Parcel parcel = Parcel.obtain();
        try (FileOutputStream out = new FileOutputStream(new File(dir, bean.uuid))) {
            bean.writeToParcel(parcel, 0);
            out.write(parcel.marshall());
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            parcel.recycle();
        }
    }

    /** The stored records, oldest crash first. */
    public synchronized List<CrashDetailBean> loadAll() {
        List<CrashDetailBean> beans = new ArrayList<>();
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return beans;
        }
        for (File file : files) {
            Parcel parcel = Parcel.obtain();
            try {
                byte[] bytes = Files.readAllBytes(file.toPath());
                parcel.unmarshall(bytes, 0, bytes.length);
                parcel.setDataPosition(0);
                beans.add(CrashDetailBean.CREATOR.createFromParcel(parcel));
            } catch (IOException | RuntimeException e) {
                file.delete();
            } finally {
                parcel.recycle();
            }
        }
        Collections.sort(beans);
        return beans;
    }

    public synchronized void delete(CrashDetailBean bean) {
        if (dir != null) {
            new File(dir, bean.uuid).delete();
        }
    }
}
