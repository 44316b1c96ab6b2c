/*
 * Handles touches on the add-car screen. When the finger lifts, it hides the system soft keyboard
 * for the touched view's window and then toggles the activity's keyboardHelper. It returns true
 * for every event, so the view's own touch handling never runs.
 */
package com.pritatia.iafc.park;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class AddCarTouchListener implements View.OnTouchListener {
    final AddCarActivity addCarActivity;

    AddCarTouchListener(AddCarActivity addCarActivity) {
        this.addCarActivity = addCarActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            InputMethodManager imm = (InputMethodManager) addCarActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            addCarActivity.keyboardHelper.toggleVisibility();
        }
        return true;
    }
}
