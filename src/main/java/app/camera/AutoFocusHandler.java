/*
 * Forwards a camera auto-focus result to a Handler. `setHandler` stores the target handler and
 * message id, and passing null clears them. `onAutoFocus` sends the success flag as the message
 * object after a 1500 ms delay, then clears the handler. Each registration therefore yields at
 * most one message, and any callback arriving without a new `setHandler` is only logged.
 */
package app.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

// 自动聚焦处理器
public final class AutoFocusHandler implements Camera.AutoFocusCallback {

    public static final String TAG = AutoFocusHandler.class.getSimpleName();

    // 聚焦延迟,毫秒
    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

    public Handler handler;
    public int messageId;

    public void setHandler(Handler handler, int message) {
        this.handler = handler;
        this.messageId = message;
    }

    //回调onAutoFocus方法,传入的参数success=true为聚焦成功
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        //聚焦完成后延迟1500毫秒把结果发送给handler,之后不再持有该handler
        if (handler != null) {
            Message message = handler.obtainMessage(messageId, success);
            handler.sendMessageDelayed(message, AUTO_FOCUS_INTERVAL_MS);
            handler = null;
        } else {
            Log.d(TAG, "Got auto-focus callback, but no handler for it");
        }
    }

}
