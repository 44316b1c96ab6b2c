// Stand-in for mPaaS's patched support-fragment FragmentLifecycleCallbacks (not served): one listener for the
// lifecycle of every support fragment in the app.
package android.support.v4.app;

import android.content.Context;
import android.os.Bundle;

public interface FragmentLifecycleCallbacks {
    void onAttach(Fragment f, Context context);

    void onCreate(Fragment f, Bundle savedInstanceState);

    void onActivityCreated(Fragment f, Bundle savedInstanceState);

    void onStart(Fragment f);

    void onResume(Fragment f);

    void onPause(Fragment f);

    void onStop(Fragment f);

    void onDestroyView(Fragment f);

    void onDestroy(Fragment f);

    void onDetach(Fragment f);

    void onHiddenChanged(Fragment f, boolean hidden);

    void setUserVisibleHint(Fragment f, boolean isVisibleToUser);

    void onSaveInstanceState(Fragment f, Bundle outState);
}
