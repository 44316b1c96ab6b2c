/*
 * Shared test step for the consent gate that the framework shows before it starts. agree() idles
 * the main looper so the dialog is up, clicks its positive button, then polls
 * LauncherApplicationAgent.isInitFinished every 20 ms. It fails the test after 10 s without init
 * finishing. The caller must already have launched something that shows the dialog.
 */
package com.alipay.mobile.framework.quinoxless;

import android.content.DialogInterface;
import android.os.Looper;

import com.alipay.mobile.framework.LauncherApplicationAgent;

import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tests begin behind the privacy consent: the user taps 同意 on the gate's dialog and the framework finishes its start. */
public final class Consent {
    private Consent() {
    }

    public static void agree() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        // The latest alert dialog must exist here; no dialog means a failure at this line.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (!LauncherApplicationAgent.isInitFinished()) {
            // Checked before each wait, so the loop ends either with init finished or with this
            // assertion failing.
            assertTrue("framework init did not finish", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
