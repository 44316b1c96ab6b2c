/*
 * Exercises the settings screen's logout and account cancellation against a backend started for
 * each test. Logout is checked twice: signed out it only toasts, and signed in it finishes with
 * result code 1 and empties the stored user id. Cancellation goes from settings to the cancel
 * screen. It solves the slide captcha by reading the hole's position from the picture view through
 * reflection, enters the texted code and confirms. Afterwards the backend and the Me tab must both
 * treat the phone as unregistered.
 */
package com.pritatia.iafc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pritatia.iafc.R;
import com.pritatia.iafc.captcha.PictureVertifyView;
import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.http.MetroApiImpl;

import backend.BackendServer;

import java.lang.reflect.Field;
import java.net.URI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivity2Test {
    /**
     * Separate phones keep the cancellation, which deletes its user, away from the account the
     * logout test signs in with.
     */
    private static final String PHONE = "13800005555";
    private static final String CANCEL_PHONE = "13800005556";
    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start(URI.create(System.getProperty("iafc.server")).getPort());
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    @Test
    public void logoutIsRefusedWhenSignedOutAndClearsTheSessionWhenSignedIn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Built before any sign-in, so the logout button meets no session and answers with the
        // unlogin string.
        SettingsActivity2 signedOut = Robolectric.buildActivity(SettingsActivity2.class).setup().get();
        signedOut.findViewById(R.id.login_out_btn).performClick();
        assertEquals(app.getString(R.string.unlogin), ShadowToast.getTextOfLatestToast());

        ScreenTestSupport.signIn(server, app, PHONE, "Secret123");
        final SettingsActivity2 activity = Robolectric.buildActivity(SettingsActivity2.class).setup().get();
        // Runs what setup posted to the main looper, so the screen has loaded the signed-in state
        // before the tap.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.login_out_btn).performClick();
        ScreenTestSupport.waitUntil("the logout", activity::isFinishing);
        assertEquals("退登成功！", ShadowToast.getTextOfLatestToast());
        // Besides finishing, the logout sets result code 1 for the screen that started settings.
        assertEquals(1, shadowOf((Activity) activity).getResultCode());
        assertTrue(DeviceUtils.getUserId(activity).isEmpty());
    }

    /** 注销账号 with a texted code deletes the user at the server and here: the Me tab no longer shows the phone. */
    @Test
    public void cancellingTheAccountSignsTheUserOut() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ScreenTestSupport.signIn(server, app, CANCEL_PHONE, "Secret123");
        SettingsActivity2 settings = Robolectric.buildActivity(SettingsActivity2.class).setup().get();
        settings.findViewById(R.id.cancel_user).performClick();
        // The cancel screen is built from the very intent settings started, so it gets whatever
        // extras settings put on it.
        CancelUserActivity screen = Robolectric.buildActivity(CancelUserActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        screen.phone_et.setText(CANCEL_PHONE);
        screen.mCheckCodeBtn.performClick();
        slideOntoTheHole(screen.verifyDialogHelper.dialog);
        // The texted code reaches the backend some time after the captcha is passed, so the test
        // polls until one is recorded for the phone.
        ScreenTestSupport.waitUntil("the texted code", () -> server.smsCode(CANCEL_PHONE) != null);
        screen.checkcode_et.setText(server.smsCode(CANCEL_PHONE));
        shadowOf(Looper.getMainLooper()).idle();
        screen.cancel_user_btn.performClick();
        ScreenTestSupport.waitUntil("the cancellation", () -> "账号已注销".equals(ShadowToast.getTextOfLatestToast()));

        // Asked about the cancelled phone, the backend answers with its not-registered message,
        // which shows the user was deleted there too.
        assertEquals("该手机号未注册", MetroApiImpl.getInstance(app).deleteCard(app, CANCEL_PHONE, "03").getMsg());
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        // Tab 4 is the Me tab; its phone field must fall back to the unlogin_status string once
        // the local session is gone.
        home.tabHost.setCurrentTab(4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.unlogin_status),
                ((TextView) home.fragments.get(4).getView().findViewById(R.id.phone)).getText().toString());
    }

    /** Drags the captcha's slider to where its picture has the hole, as the user does. */
    private static void slideOntoTheHole(Dialog dialog) throws Exception {
        // Lets the dialog finish showing before its view tree is searched.
        shadowOf(Looper.getMainLooper()).idle();
        View picture = find(dialog.getWindow().getDecorView(), PictureVertifyView.class);
        // The picture gets a 600 by 300 frame and is drawn once onto a bitmap, so that
        // holePosition and blockSize are set before they are read.
        picture.layout(0, 0, 600, 300);
        picture.draw(new Canvas(Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888)));
        Object hole = field(picture, "holePosition");
        // The formula maps the hole's left edge to a 0–100 slider over the picture width less one
        // block. With left 250 and blockSize 100, 100 * 250 / 500 gives 50.
        int progress = Math.round(100f * (int) field(hole, "left") / (600 - (int) field(picture, "blockSize")));
        SeekBar bar = find(dialog.getWindow().getDecorView(), SeekBar.class);
        // The listener is called by hand because setProgress reports its change as not from the
        // user. The calls follow a real drag: start tracking, progress 0, progress at the hole,
        // stop tracking.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(0);
        listener.onProgressChanged(bar, 0, true);
        bar.setProgress(progress);
        listener.onProgressChanged(bar, progress, true);
        listener.onStopTrackingTouch(bar);
    }

    /**
     * Reads a field declared on the owner's own class, even a private one; a field inherited from
     * a superclass is not found and throws NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Depth-first search that checks the root first and then the children in order; returns the
     * first view of the type, or null when none matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
