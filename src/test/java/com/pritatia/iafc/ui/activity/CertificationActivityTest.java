/*
 * Signs a phone in with a password and opens the real-name screen for a result from the Me tab's
 * row. It fills in a name, picks the first ID type from the pop-up list and submits two numbers:
 * the first is refused by toast, and the second finishes the screen with RESULT_OK. Handing that
 * result back to the home page makes the app read the user again, after which the same row opens
 * the certified record.
 */
package com.pritatia.iafc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pritatia.iafc.R;
import com.pritatia.iafc.common.core.PopLayout;
import com.pritatia.iafc.common.utils.DeviceUtils;

import backend.BackendServer;

import java.net.URI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** 实名认证 from the Me tab: a wrong ID number is refused, a right one is recorded and shown as the server holds it. */
@RunWith(RobolectricTestRunner.class)
public class CertificationActivityTest {
    private static final String PHONE = "13800007777";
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
    public void wrongIdNumberIsRefusedAndTheRightOneIsCertified() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ScreenTestSupport.signIn(server, app, PHONE, "Secret123");
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        home.tabHost.setCurrentTab(4);
        // Idling lets the newly current tab build its fragment's view before the view is read.
        shadowOf(Looper.getMainLooper()).idle();
        View me = home.fragments.get(4).getView();
        me.findViewById(R.id.real_layout).performClick();
        // The request is kept so that its intent can be matched when the result is handed back.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        CertificationActivity screen = Robolectric.buildActivity(CertificationActivity.class, started.intent).setup().get();
        // A dialog with a 同意 button is tapped before the form is filled in.
        ScreenTestSupport.tapDialogButton("同意");

        ((EditText) screen.findViewById(R.id.nameEditText)).setText("张三");
        ((PopLayout) screen.findViewById(R.id.pop_layout)).getPopRl().performClick();
        ListView choices = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.spinner_lv);
        // performItemClick needs a row view, which is built here from the adapter for position 0.
        choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
        EditText number = (EditText) screen.findViewById(R.id.certification_num);
        number.setText("440304198506151236");
        screen.findViewById(R.id.submit).performClick();
        ScreenTestSupport.waitUntil("the refusal", () -> "身份证号不正确".equals(ShadowToast.getTextOfLatestToast()));

        // This number differs from the refused one only in its last digit.
        number.setText("440304198506151237");
        screen.findViewById(R.id.submit).performClick();
        ScreenTestSupport.waitUntil("the certification", screen::isFinishing);
        assertEquals("认证成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // Back on the home page, which started the screen: the app reads the user again, and the Me tab's row opens the record.
        shadowOf(home).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        ScreenTestSupport.waitUntil("the user read again", () -> "0".equals(DeviceUtils.getCertificationStatus(app)));
        // With the status updated, the same row now starts CertifiedActivity as a plain start, not
        // for a result.
        me.findViewById(R.id.real_layout).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CertifiedActivity.class.getName(), next.getComponent().getClassName());
        CertifiedActivity certified = Robolectric.buildActivity(CertifiedActivity.class, next).setup().get();
        TextView name = (TextView) certified.findViewById(R.id.certified_name);
        // The name is waited for, not asserted at once, and must equal the name typed earlier.
        ScreenTestSupport.waitUntil("the record", () -> "张三".equals(name.getText().toString()));
    }
}
