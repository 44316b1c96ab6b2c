/*
 * Gets the Glide instance for the stored context, then calls clear() on an object reached through
 * that instance's fields; the activity field is kept but not read in run().
 */
package com.pritatia.iafc.ui.activity;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;

/**
 * 清理 Glide 磁盘缓存。
 */
final class ClearGlideCacheRunnable implements Runnable {
    final SettingsActivity2 activity;
    final Context context;

    ClearGlideCacheRunnable(SettingsActivity2 activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public final void run() {
        Glide glide = Glide.get(context);
        Util.dw();
        glide.ml.pS.ck().clear();
    }
}
