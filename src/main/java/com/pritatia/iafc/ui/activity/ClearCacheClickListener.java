/*
 * Clears the disk cache first and then the memory cache for the activity's context, and shows one
 * toast: success if either clear returned true, failure only if both returned false.
 */
package com.pritatia.iafc.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

final class ClearCacheClickListener implements View.OnClickListener {
    final SettingsActivity2 activity;

    ClearCacheClickListener(SettingsActivity2 activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        Context context = this.activity.mContext;
        // both caches are always cleared
        boolean diskCleared = this.activity.clearDiskCacheAsync(context);
        boolean memoryCleared = SettingsActivity2.clearMemoryCache(context);
        // Example: disk false and memory true still shows the success text; a duration of 0 is
        // Toast.LENGTH_SHORT.
        if (diskCleared || memoryCleared) {
            Toast.makeText(context, "清除成功！", 0).show();
        } else {
            Toast.makeText(context, "清除失败！", 0).show();
        }
    }
}
