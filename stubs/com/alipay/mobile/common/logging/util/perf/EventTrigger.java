// Stand-in for mPaaS logging's EventTrigger (not served): tells listeners of performance events (an event name
// with its settings, e.g. perfLevel).
package com.alipay.mobile.common.logging.util.perf;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventTrigger {
    private static EventTrigger sInstance;
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();

    public static synchronized EventTrigger getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new EventTrigger();
        }
        return sInstance;
    }

    public void registerEventListener(EventListener listener) {
        listeners.add(listener);
    }

    public void trigger(String eventName, Map<String, String> values) {
        for (EventListener listener : listeners) {
            listener.onEvent(eventName, values);
        }
    }

    public interface EventListener {
        void onEvent(String eventName, Map<String, String> values);
    }
}
