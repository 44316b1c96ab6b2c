/*
 * Converts dp to pixels using display metrics cached from the first context passed in.
 */
package com.zenvavio.yoda.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public final class DisplayUtil {

    private static DisplayMetrics displayMetrics;

    public static int dpToPx(Context context, float dp) {
        if (DisplayUtil.displayMetrics == null) {
            // Later calls reuse these metrics and ignore their own context's.
            DisplayUtil.displayMetrics = context.getResources().getDisplayMetrics();
        }
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                DisplayUtil.displayMetrics);
    }
}
