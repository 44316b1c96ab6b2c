// Stand-in for the mPaaS APM SDK's MainLooperLogger (not served): one message-logging printer on the main looper
// that hands each dispatch line to every registered printer.
package com.alipay.android.phone.mobilesdk.apm.base;

import android.os.Looper;
import android.util.Printer;

import java.util.concurrent.CopyOnWriteArrayList;

public class MainLooperLogger implements Printer {
    private static final MainLooperLogger INSTANCE = new MainLooperLogger();
    private final CopyOnWriteArrayList<Printer> printers = new CopyOnWriteArrayList<>();

    public static MainLooperLogger getInstance() {
        return INSTANCE;
    }

    public synchronized void addMessageLogging(Printer printer) {
        if (printers.addIfAbsent(printer) && printers.size() == 1) {
            Looper.getMainLooper().setMessageLogging(this);
        }
    }

    public synchronized void removeMessageLogging(Printer printer) {
        if (printers.remove(printer) && printers.isEmpty()) {
            Looper.getMainLooper().setMessageLogging(null);
        }
    }

    @Override
    public void println(String x) {
        for (Printer printer : printers) {
            printer.println(x);
        }
    }
}
