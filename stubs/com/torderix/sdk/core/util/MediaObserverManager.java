// Stand-in for the ride SDK's screenshot watcher: new images in the media store whose path names a screenshot are reported once each.
package com.torderix.sdk.core.util;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public class MediaObserverManager {

    public interface ScreenshotListener {
        void onScreenshot();
    }

    public final Context context;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final List<String> observedPaths = new ArrayList<>();
    public long startTime;
    public MediaContentObserver internalObserver;
    public MediaContentObserver externalObserver;
    public ScreenshotListener listener;

    public MediaObserverManager(Context context, ScreenshotListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    /** Observers are registered and removed on the main thread only. */
    public static void checkThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Call the function in the main thread!!!");
        }
    }

    public class MediaContentObserver extends ContentObserver {
        private final Uri uri;

        public MediaContentObserver(Uri uri, Handler handler) {
            super(handler);
            this.uri = uri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            String[] columns = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED};
            try (Cursor cursor = context.getContentResolver().query(uri, columns, null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " desc")) {
                if (cursor == null || !cursor.moveToFirst()) {
                    return;
                }
                String path = cursor.getString(0);
                long added = cursor.getLong(1) * 1000L;
                if (path != null && added >= startTime && path.toLowerCase().contains("screenshot") && !observedPaths.contains(path)) {
                    observedPaths.add(path);
                    if (listener != null) {
                        listener.onScreenshot();
                    }
                }
            } catch (RuntimeException e) {
                // a media store that cannot be read reports nothing
            }
        }
    }
}
