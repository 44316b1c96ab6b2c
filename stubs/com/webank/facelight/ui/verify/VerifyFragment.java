// Stand-in for the face SDK's base fragment of the verify screen: puts a content layout into the fragment, finds its views and hands clicks to the page.
package com.webank.facelight.ui.verify;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class VerifyFragment extends Fragment implements View.OnClickListener {

    /** What the camera reports once the preview runs (code 0) or fails. */
    public static final class CameraResult {
        public int code = -1;
        public String message;
    }

    private FrameLayout rootView;
    private View contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = new FrameLayout(inflater.getContext());
        initResultView();
        return rootView;
    }

    /** Sets the content layout and finds the page's views. */
    public abstract void initResultView();

    protected final void setContentLayout(int layoutId) {
        rootView.removeAllViews();
        contentView = LayoutInflater.from(rootView.getContext()).inflate(layoutId, rootView, false);
        rootView.addView(contentView);
    }

    /** Lets the page take the back key, as every verify page handles it itself. */
    protected final void initBaseViews() {
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
    }

    protected final View findView(int id) {
        return contentView.findViewById(id);
    }

    protected final View findClickView(int id) {
        View view = findView(id);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
    }
}
