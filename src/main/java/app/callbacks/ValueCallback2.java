/*
 * Callback that receives a return code and a return message.
 */
package app.callbacks;

/**
 * 自定义的 ValueCallback2 接口类，设置了两个回传参数
 */
public interface ValueCallback2 {
    void onResult(String returnCode, String returnMessage);
}
