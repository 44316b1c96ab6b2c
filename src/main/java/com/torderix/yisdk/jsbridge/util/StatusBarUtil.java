/*
 * Switches status bar icons between dark and light. setStatusBarDarkIcon edits the decor view's
 * system UI flags according to API level, while setMeizuDarkIcon and setMiuiDarkIcon try
 * platform-specific window fields found by reflection and report success as a boolean, so a caller
 * can try them in turn.
 */
package com.torderix.yisdk.jsbridge.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class StatusBarUtil {
    /**
     * 设置Status Bar图标的深浅
     * @param dark 是否使用深色
     * @param activity 上下文对象
     */
    public static void setStatusBarDarkIcon(boolean dark, Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // The current flags are read first so that only one bit changes and the other visibility
        // bits are kept.
        int systemUiVisibility = window.getDecorView().getSystemUiVisibility();

        // From API 23, dark icons mean setting SYSTEM_UI_FLAG_LIGHT_STATUS_BAR and light icons
        // mean clearing it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (dark) {
                systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                systemUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (dark) {
                // On API 21 and 22 the same set or clear is applied to bit 0x10; below API 21 the
                // flags are written back unchanged.
                systemUiVisibility |= 0x10;
            } else {
                systemUiVisibility &= ~0x10;
            }
        }

        window.getDecorView().setSystemUiVisibility(systemUiVisibility);
    }



    public static boolean setMeizuDarkIcon(Window window) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkIconField = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlagsFiled = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkIconField.setAccessible(true);
                meizuFlagsFiled.setAccessible(true);
                // getInt(null) reads a static field, while the flags field is read and written on
                // this window's own LayoutParams; setAttributes applies the changed copy to the
                // window.
                int darkIconFlag = darkIconField.getInt(null);
                int oldFlags = meizuFlagsFiled.getInt(lp);
                meizuFlagsFiled.setInt(lp, oldFlags | darkIconFlag);
                window.setAttributes(lp);
                result = true;
            } catch (Exception ignored) { }
        }
        return result;
    }

    public static boolean setMiuiDarkIcon(Window window) {
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                int darkMode = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
                // The window class must declare setExtraFlags(int, int); any lookup or invocation
                // failure returns false.
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                extraFlagField.invoke(window, darkMode, darkMode);
                result = true;
            } catch (Exception ignored) {
            }
        }
        return result;
    }




}
