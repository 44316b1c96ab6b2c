// mPaaS-patched support LocalBroadcastManager: the served one's in-process broadcasts plus receivers that get
// their broadcasts on a background thread (registerSubThreadReceiver).
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class LocalBroadcastManager {
    private static LocalBroadcastManager instance;
    private final Context appContext;
    private final Handler mainHandler;
    private Handler subThreadHandler;
    private final List<Registration> registrations = new ArrayList<>();

    private static final class Registration {
        final BroadcastReceiver receiver;
        final IntentFilter filter;
        final boolean subThread;

        Registration(BroadcastReceiver receiver, IntentFilter filter, boolean subThread) {
            this.receiver = receiver;
            this.filter = filter;
            this.subThread = subThread;
        }
    }

    private LocalBroadcastManager(Context context) {
        appContext = context;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static LocalBroadcastManager getInstance(Context context) {
        synchronized (LocalBroadcastManager.class) {
            if (instance == null) {
                instance = new LocalBroadcastManager(context.getApplicationContext());
            }
            return instance;
        }
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (registrations) {
            registrations.add(new Registration(receiver, filter, false));
        }
    }

    public void registerSubThreadReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (registrations) {
            if (subThreadHandler == null) {
                HandlerThread thread = new HandlerThread("LocalBroadcastSubThread");
                thread.start();
                subThreadHandler = new Handler(thread.getLooper());
            }
            registrations.add(new Registration(receiver, filter, true));
        }
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (registrations) {
            for (int i = registrations.size() - 1; i >= 0; i--) {
                if (registrations.get(i).receiver == receiver) {
                    registrations.remove(i);
                }
            }
        }
    }

    private List<Registration> matching(Intent intent) {
        List<Registration> matches = new ArrayList<>();
        synchronized (registrations) {
            for (Registration r : registrations) {
                if (r.filter.match(intent.getAction(), intent.resolveTypeIfNeeded(appContext.getContentResolver()),
                        intent.getScheme(), intent.getData(), intent.getCategories(), "LocalBroadcastManager") >= 0) {
                    matches.add(r);
                }
            }
        }
        return matches;
    }

    /** Queues the intent to each matching receiver (main thread or its sub thread); false when none matches. */
    public boolean sendBroadcast(final Intent intent) {
        List<Registration> matches = matching(intent);
        for (final Registration r : matches) {
            (r.subThread ? subThreadHandler : mainHandler).post(new Runnable() {
                @Override
                public void run() {
                    r.receiver.onReceive(appContext, intent);
                }
            });
        }
        return !matches.isEmpty();
    }

    /** Delivers the intent at once on the calling thread. */
    public void sendBroadcastSync(Intent intent) {
        // The support library's sendBroadcastSync queues the intent and then runs every pending
        // broadcast on the calling thread, earlier ones included; here only this intent is
        // delivered, and intents queued by sendBroadcast still wait for their handlers.
        for (Registration r : matching(intent)) {
            r.receiver.onReceive(appContext, intent);
        }
    }
}
