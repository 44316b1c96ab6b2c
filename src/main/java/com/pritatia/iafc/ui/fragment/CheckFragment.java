/*
 * Fragment that inflates the check layout and logs each onCreateView call through LogUtils, with
 * the class's simple name as tag.
 */
package com.pritatia.iafc.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pritatia.iafc.R;
import com.pritatia.iafc.common.utils.LogUtils;

public class CheckFragment extends Fragment {
    private String TAG=CheckFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)

    {
        // Passing false for attachToRoot returns the inflated view unattached; the fragment
        // manager adds it to the container.
        View rootView = inflater.inflate(R.layout.check, container,false);
        LogUtils.logError(TAG,"onCreateView");
        return rootView;
    }
}
