/*
 * Wraps three views of an activity's layout, left, title and right, found by id. If the activity
 * implements the TitleBarHost marker interface, the left view is made visible and finishes the
 * activity when clicked; the activity title is copied into the title view, and setupRightView
 * turns the right view into a labelled button.
 */
package com.zenvavio.yoda.ui;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

public class TitleBar {
    private final View mLeftView;
    private final View mCenterView;
    private final View mRightView;

    /**
     * Ids come in right, title, left order, the reverse of the field order.
     */
    public TitleBar(Activity activity, int rightViewId, int titleViewId,
            int leftViewId) {

        if (activity == null) {
            throw new IllegalArgumentException("arg[0] activity cann't be null");
        }

        this.mLeftView = activity.findViewById(leftViewId);
        this.mCenterView = activity.findViewById(titleViewId);
        this.mRightView = activity.findViewById(rightViewId);

        if (activity instanceof TitleBarHost && this.mLeftView != null) {
            this.mLeftView.setVisibility(View.VISIBLE);
            this.mLeftView.setOnClickListener(new FinishClickListener(this, activity));
        }

        if (activity.getTitle() != null) {
            this.setTitleText(activity.getTitle().toString());
        }
    }

    public void setTitleText(String title) {
        // Both setters do nothing unless the view was found and is a TextView.
        if (this.mCenterView != null && this.mCenterView instanceof TextView) {
            ((TextView) this.mCenterView).setText(title);
        }
    }

    public void setupRightView(String title, View.OnClickListener cl) {
        if (this.mRightView != null && this.mRightView instanceof TextView) {
            ((TextView) this.mRightView).setText(title);
            this.mRightView.setOnClickListener(cl);
            this.mRightView.setVisibility(View.VISIBLE);
        }
    }

    public View getLeftView() {
        return this.mLeftView;
    }

    public View getCenterView() {
        return this.mCenterView;
    }

    public View getRightView() {
        return this.mRightView;
    }

    public static interface TitleBarHost {
    }
}
