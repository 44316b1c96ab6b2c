/*
 * Click handler that switches HomePageActivity's tabHost to the tab at index 2, the third tab
 * counting from zero.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

final class HomePageTabClickListener implements View.OnClickListener {
    final HomePageActivity activity;

    HomePageTabClickListener(final HomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        this.activity.tabHost.setCurrentTab(2);
    }
}
