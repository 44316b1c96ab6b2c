/*
 * Tests gesture passwords by sending touch events straight into GestureLockLayout. draw maps dot
 * ids 0–8 on a 3x3 grid to touch points and idles the main looper, so the hint text is current
 * when it is read. The set screen rejects patterns of fewer than four dots, asks for the pattern a
 * second time, and stores it as the list's text only when both patterns match. The login screen
 * allows five tries: the fifth wrong one turns gesture login off for the user.
 */
package com.pritatia.iafc.commonx.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.pritatia.iafc.commonx.R;
import com.pritatia.iafc.commonx.gesture.ui.GestureLockActivity;
import com.pritatia.iafc.commonx.gesture.ui.SetGestureLockActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.infosec.util.PrefsUtil;

/** Setting a gesture password on the set screen, and the try limit of the gesture login screen. */
@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {

    /** Draws a gesture through the dots with the given ids (3x3 grid, row by row). */
    static void draw(GestureLockLayout view, int... ids) {
        // A cell is a third of the shorter side; dot id maps to column id % 3 and row id / 3, at
        // the cell's centre. Example: id 5 gives column 2, row 1, so x = 2.5 cells and y = 1.5
        // cells. The view must already be laid out, or every point lands at 0.
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < ids.length; i++) {
            float x = cell * (ids[i] % 3) + cell / 2;
            float y = cell * (ids[i] / 3) + cell / 2;
            // The first point presses down and the later ones move, so the dots are joined in the
            // order given.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        }
        // ACTION_UP ends the gesture, and the layout judges the pattern then.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        // Idling runs the hint updates posted to the main looper before the test reads the hint.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingAGestureNeedsFourDotsAndTheSameGestureTwice() {
        SetGestureLockActivity activity = Robolectric.buildActivity(SetGestureLockActivity.class).setup().get();
        GestureLockLayout gesture = activity.findViewById(R.id.gesture_view);
        TextView hint = activity.findViewById(R.id.setting_hint);

        // Three dots are too few, so the hint asks for at least four.
        draw(gesture, 0, 1, 2);
        assertEquals("最少连接4个点", hint.getText().toString());

        draw(gesture, 0, 1, 2, 5);
        assertEquals("确认解锁图案", hint.getText().toString());

        // A second pattern that differs from the first stores nothing; the setting keeps its ""
        // default.
        draw(gesture, 0, 4, 8, 7);
        assertEquals("", PrefsUtil.getTicketSetting(activity, "GESTURELOCK_KEY", ""));

        draw(gesture, 0, 1, 2, 5);
        // The matching second pattern is stored as the dot list's text form.
        assertEquals("[0, 1, 2, 5]", PrefsUtil.getTicketSetting(activity, "GESTURELOCK_KEY", ""));
    }

    @Test
    public void fiveWrongGesturesTurnGestureLoginOff() {
        // The stored gesture, the current user id under sp_fingerprint_uid, and gesture login on
        // for that user are all in place before the screen opens.
        PrefsUtil.putTicketSetting(RuntimeEnvironment.getApplication(), "GESTURELOCK_KEY", "[0, 1, 2, 5]");
        PrefsUtil.putTicketSetting(RuntimeEnvironment.getApplication(), "sp_fingerprint_uid", "u1");
        PrefsUtil.putGestureSetting(RuntimeEnvironment.getApplication(), "u1", "1");
        GestureLockActivity activity = Robolectric.buildActivity(GestureLockActivity.class).setup().get();
        GestureLockLayout gesture = activity.findViewById(R.id.gestureLock);
        TextView hint = activity.findViewById(R.id.hintTV);

        // Trace: five tries in all; after four wrong gestures one is left and gesture login is
        // still "1"; the fifth wrong one sets it to "0".
        for (int i = 0; i < 4; i++) {
            draw(gesture, 0, 4, 8, 7);
        }
        assertEquals("你还有1次机会", hint.getText().toString());
        assertEquals("1", PrefsUtil.getGestureSetting(activity, "u1", "0"));

        draw(gesture, 0, 4, 8, 7);
        assertEquals("0", PrefsUtil.getGestureSetting(activity, "u1", "1"));
        // Once gesture login is off, even the correct gesture leaves the screen open and the count
        // at zero.
        draw(gesture, 0, 1, 2, 5);
        assertFalse(activity.isFinishing());
        assertEquals("你还有0次机会", hint.getText().toString());
    }
}
