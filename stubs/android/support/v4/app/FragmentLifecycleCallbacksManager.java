// Stand-in for mPaaS's patched support-fragment FragmentLifecycleCallbacksManager (not served): feeds the
// registered callbacks from the served FragmentManager.FragmentLifecycleCallbacks of every FragmentActivity.
// The served library reports no hidden or user-visible-hint changes, so those two callbacks are not called.
package android.support.v4.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FragmentLifecycleCallbacksManager {
    private static FragmentLifecycleCallbacksManager sInstance;

    private final List<FragmentLifecycleCallbacks> callbacks = new CopyOnWriteArrayList<>();
    private boolean hooked;

    public static synchronized FragmentLifecycleCallbacksManager getInstance() {
        if (sInstance == null) {
            sInstance = new FragmentLifecycleCallbacksManager();
        }
        return sInstance;
    }

    public synchronized void registerActivityLifecycleCallbacks(FragmentLifecycleCallbacks callback) {
        callbacks.add(callback);
        if (!hooked) {
            Application app = currentApplication();
            if (app != null) {
                app.registerActivityLifecycleCallbacks(new ActivityHook());
                hooked = true;
            }
        }
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    private final class ActivityHook implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (activity instanceof FragmentActivity) {
                ((FragmentActivity) activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(new Forwarder(), true);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    private final class Forwarder extends FragmentManager.FragmentLifecycleCallbacks {
        @Override
        public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
            for (FragmentLifecycleCallbacks c : callbacks) {
                c.onAttach(f, context);
            }
        }

        @Override
        public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
            for (FragmentLifecycleCallbacks c : callbacks) {
                c.onCreate(f, savedInstanceState);
            }
        }

        @Override
        public void onFragmentActivityCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
            for (FragmentLifecycleCallbacks c : callbacks) {
                c.onActivityCreated(f, savedInstanceState);
            }
        }

        @Override
        public void onFragmentStarted(FragmentManager fm, Fragment f) {
            for (FragmentLifecycleCallbacks c : callbacks) {
                c.onStart(f);
            }
        }

        @Override
        public void onFragmentResumed(FragmentManager fm, Fragment f) {
            for (FragmentLifecycleCallbacks c : callbacks) {
                c.onResume(f);
            }
        }

        @Override
        public void onFragmentPaused(FragmentManager fm, Fragment f) {
            for (FragmentLifecycleCallbacks c : callbacks) {
                c.onPause(f);
            }
        }

        @Override
        public void onFragmentStopped(FragmentManager fm, Fragment f) {
            for (FragmentLifecycleCallbacks c : callbacks) {
                c.onStop(f);
            }
        }

        @Override
        public void onFragmentSaveInstanceState(FragmentManager fm, Fragment f, Bundle outState) {
            for (FragmentLifecycleCallbacks c : callbacks) {
                c.onSaveInstanceState(f, outState);
            }
        }

        @Override
        public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
            for (FragmentLifecycleCallbacks c : callbacks) {
                c.onDestroyView(f);
            }
        }

        @Override
        public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
            for (FragmentLifecycleCallbacks c : callbacks) {
                c.onDestroy(f);
            }
        }

        @Override
        public void onFragmentDetached(FragmentManager fm, Fragment f) {
            for (FragmentLifecycleCallbacks c : callbacks) {
                c.onDetach(f);
            }
        }
    }
}
