// Stand-in for the mPaaS framework's application agent base (not served): holds the Application and the
// MicroApplicationContext, takes the host's preInit/init/postInit calls and tells waiters when init is done.
package com.alipay.mobile.framework;

import android.app.Application;
import android.content.Context;

import java.util.Collections;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

public class LauncherApplicationAgent {
    private static volatile LauncherApplicationAgent sInstance;
    private static final InitObservable sInitObservable = new InitObservable();

    protected Context mContext;
    private final Application mApplication;
    private final Object mBundleContext;
    private final MicroApplicationContext mMicroApplicationContext;

    public LauncherApplicationAgent(Application application, Object bundleContext) {
        mApplication = application;
        mContext = application;
        mBundleContext = bundleContext;
        mMicroApplicationContext = new MicroApplicationContext(application);
        synchronized (sInitObservable) {
            // a new agent means a new start: its init has not finished yet
            sInitObservable.finished = false;
            sInitObservable.deleteObservers();
        }
        sInstance = this;
    }

    public static LauncherApplicationAgent getInstance() {
        return sInstance;
    }

    public MicroApplicationContext getMicroApplicationContext() {
        return mMicroApplicationContext;
    }

    public Application getApplicationContext() {
        return mApplication;
    }

    /** Bundles loaded on first use, by bundle name; quinoxless mode has none. */
    public Map<String, Set<String>> getLazyBundles() {
        return Collections.emptyMap();
    }

    public void preload() {
    }

    public void preInit() {
    }

    public void init() {
    }

    public void postInit() {
    }

    public void restoreState() {
    }

    public void loadServices() {
    }

    /** Calls the observer once the framework has finished init; at once when it already has. */
    public static void addWaitInitObserver(Observer observer) {
        synchronized (sInitObservable) {
            if (!sInitObservable.finished) {
                sInitObservable.addObserver(observer);
                return;
            }
        }
        observer.update(sInitObservable, null);
    }

    public static boolean isInitFinished() {
        synchronized (sInitObservable) {
            return sInitObservable.finished;
        }
    }

    /** Called by the host after the agent's postInit. */
    public static void notifyInitFinished() {
        synchronized (sInitObservable) {
            sInitObservable.finished = true;
            sInitObservable.changed();
        }
        sInitObservable.notifyObservers();
        sInitObservable.deleteObservers();
    }

    private static final class InitObservable extends Observable {
        boolean finished;

        void changed() {
            setChanged();
        }
    }
}
