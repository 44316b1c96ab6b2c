/*
 * Checks the suggestion screen's local length rules and one sent suggestion, signed in against a
 * backend started for the test; the send button is the top bar's right view.
 */
package com.pritatia.iafc.ui.activity;

import static org.junit.Assert.assertEquals;

import backend.BackendServer;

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
public class SuggestActivityTest {
    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start(URI.create(System.getProperty("iafc.server")).getPort());
        ScreenTestSupport.signIn(server, RuntimeEnvironment.getApplication(), "13800006666", "Secret123");
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    @Test
    public void emptyAndOverlongTextsAreRefusedAndASuggestionIsSent() throws Exception {
        final SuggestActivity activity = Robolectric.buildActivity(SuggestActivity.class).setup().get();
        // Text made only of spaces counts as empty and is refused at once, with no request.
        activity.suggest_txt.setText("   ");
        activity.topBar.getRightView().performClick();
        assertEquals("字数不能为空！", ShadowToast.getTextOfLatestToast());
        // 101 copies of one character, one over the 100 limit: the new char array holds NUL
        // characters, and replace turns each into that character.
        activity.suggest_txt.setText(new String(new char[101]).replace('\0', '好'));
        activity.topBar.getRightView().performClick();
        assertEquals("字数不能超过100！", ShadowToast.getTextOfLatestToast());

        activity.suggest_txt.setText("希望增加夜间首末班车提醒");
        activity.topBar.getRightView().performClick();
        // Only this case reaches the backend, so it alone is awaited; afterwards the input box is
        // emptied.
        ScreenTestSupport.waitUntil("the answer", () -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("the box is cleared", "", activity.suggest_txt.getText().toString());
    }
}
