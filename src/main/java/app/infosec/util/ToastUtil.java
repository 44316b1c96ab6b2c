/*
 * Shows a short-duration Toast; as with any Toast, call it from a thread that has a Looper,
 * usually the main thread.
 */
package app.infosec.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast消息工具类
 */
public class ToastUtil {

    /**
     * 显示Toast消息
     * @param context 上下文
     * @param message 消息内容
     */
    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
