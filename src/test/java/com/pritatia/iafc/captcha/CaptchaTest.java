/*
 * Drives the slider captcha dialog on a bare activity. show() builds and shows the dialog, records
 * each listener callback in results, and sizes and draws the picture so a hole position exists.
 * slide() imitates one drag and release and then lets the animation finish, and progressOfHole
 * converts the hole's position into slider progress. Tests then compare the callback sequence and
 * the visible views.
 */
package com.pritatia.iafc.captcha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import com.pritatia.iafc.R;
import com.pritatia.iafc.common.utils.CaptchaDialogBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The slider captcha the register and password screens show before sending an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class CaptchaTest {

    /**
     * Callbacks are appended in order; the list's toString gives forms like "[fail, fail,
     * overLimit]".
     */
    final List<String> results = new ArrayList<>();

    Captcha show() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CaptchaDialogBuilder builder = new CaptchaDialogBuilder(activity).build();
        // The listener is set on the builder after build() and before show(); every callback
        // returns null.
        builder.listener = new CaptchaDialogBuilder.CaptchaResultListener() {
            @Override
            public String onSuccess() {
                results.add("success");
                return null;
            }

            @Override
            public String onFail() {
                results.add("fail");
                return null;
            }

            @Override
            public String onOverLimit() {
                results.add("overLimit");
                return null;
            }
        };
        builder.show();
        shadowOf(Looper.getMainLooper()).idle();
        Captcha captcha = builder.dialog.findViewById(R.id.captCha);
        // The puzzle is drawn once the picture has a size; drawing picks the hole.
        captcha.pictureView.layout(0, 0, 600, 300);
        // The bitmap matches the 600 by 300 layout.
        captcha.pictureView.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(600, 300, android.graphics.Bitmap.Config.ARGB_8888)));
        return captcha;
    }

    /** Drags the slider from its start to the given progress (0..100) and lets go. */
    static void slide(Captcha captcha, int progress) {
        SeekBar bar = captcha.confirmButton;
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(0);
        listener.onProgressChanged(bar, 0, true);
        bar.setProgress(progress);
        listener.onProgressChanged(bar, progress, true);
        listener.onStopTrackingTouch(bar);
        // Lets the miss animation run out, after which the piece goes back to the start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static int progressOfHole(Captcha captcha) {
        PictureVertifyView view = captcha.pictureView;
        // Maps the hole's left edge onto 0..100 over the piece's travel, the width minus
        // blockSize. If blockSize were 100 and the hole sat at 250, the result would be
        // 100*250/500 = 50.
        return Math.round(100f * view.holePosition.left / (view.getWidth() - view.blockSize));
    }

    @Test
    public void slidingThePieceOntoTheHolePasses() {
        Captcha captcha = show();
        slide(captcha, progressOfHole(captcha));

        assertEquals("[success]", results.toString());
        assertEquals(View.VISIBLE, captcha.successView.getVisibility());
    }

    @Test
    public void threeMissesLockTheSlider() {
        Captcha captcha = show();
        // Picks a target at least 45 points from the hole: 5 when the hole lies past the middle,
        // otherwise 95.
        int miss = progressOfHole(captcha) > 50 ? 5 : 95;
        slide(captcha, miss);
        // One miss still leaves the slider enabled.
        assertTrue(captcha.confirmButton.isEnabled());
        slide(captcha, miss);
        slide(captcha, miss);

        // The third miss reports overLimit instead of fail and disables the slider.
        assertEquals("[fail, fail, overLimit]", results.toString());
        assertFalse(captcha.confirmButton.isEnabled());
        assertEquals(View.VISIBLE, captcha.failView.getVisibility());
    }
}
