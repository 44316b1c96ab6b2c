/*
 * Lazily creates one shared registry whose public callback field holds a ValueCallback2 that
 * callers set directly and read back through getCallback.
 */
package app.callbacks;

/**
 * 回传接口的单例类
 */

public class CallbackRegistry {
    public static CallbackRegistry instance;
    public ValueCallback2 callback = null;

    public static CallbackRegistry getInstance() {
        if (instance == null) {
            instance = new CallbackRegistry();
        }
        return instance;
    }

    public ValueCallback2 getCallback() {
        return callback;
    }
}
