/*
 * Dismisses a dialog only when it is non-null and currently showing.
 */
package com.zenvavio.yoda.util;

import android.app.Dialog;

public final class DialogUtil {
    public static void dismissSafely(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
