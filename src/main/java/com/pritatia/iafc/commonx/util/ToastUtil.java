/*
 * Shows a short-duration Toast with the given text; the call needs a thread with a Looper, usually
 * the main thread.
 */
package com.pritatia.iafc.commonx.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 编写帮助类，以扩大公共库提供给外部的功能 Toast扩展方法
 *
 */
public final class ToastUtil {
    
    /**
     * 短时显示Toast
     */
    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        
    }
    
}
