/*
 * Checks the bank and Alipay signing paths of SignManagerActivity against a local backend. Before
 * each test a phone is signed in, so the screens have a user id and token. The tests stand in for
 * the bank's page by feeding its result back with receiveResult. They steer the outcome through
 * the backend's confirmAgreement, rideUnpaid and confirmPayment, whose effects depend on when each
 * is called relative to those returns. The tests cover activation only after confirmation, a
 * second signing after a failed one, ending the agreement, refusal while a ride is unpaid, and
 * Alipay authentication.
 */
package com.pritatia.iafc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.pritatia.iafc.common.utils.DeviceUtils;

import app.api.ApiProvider;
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

@RunWith(RobolectricTestRunner.class)
public class SignManagerActivityTest {
    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start(URI.create(System.getProperty("iafc.server")).getPort());
        // Signing in here gives each test's activity a user id. DeviceUtils.getUserId then keys
        // the backend confirmations by that id.
        ScreenTestSupport.signIn(server, RuntimeEnvironment.getApplication(), "13800007777", "Secret123");
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    @Test
    public void theBankAgreementIsActivatedOnlyOnceTheBankConfirmsIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        final SignManagerActivity activity = Robolectric.buildActivity(SignManagerActivity.class).setup().get();
        activity.alipayButton.performClick();
        // No Alipay package is installed in this test's package manager, so the screen asks for
        // the app instead of starting it. The last test installs one.
        assertEquals("请先安装支付宝客户端", ShadowToast.getTextOfLatestToast());

        activity.ebankButton.performClick();
        final ShadowActivity shadow = shadowOf(activity);
        // The bank's page is started after an asynchronous step, so the test polls for it.
        ScreenTestSupport.waitUntil("the bank's agreement page", () -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult page = shadow.getNextStartedActivityForResult();
        assertEquals(EBankActivity.class.getName(), page.intent.getComponent().getClassName());

        // The backend has no confirmation yet, so this return ends in a failed signing.
        shadow.receiveResult(page.intent, 3619, null);
        ScreenTestSupport.waitUntil("the unconfirmed signing", () -> "签约失败!".equals(ShadowToast.getTextOfLatestToast()));

        server.confirmAgreement(DeviceUtils.getUserId(app), "ICBC");
        // The same page intent is fed again after confirming, so the only change is the backend's
        // answer.
        shadow.receiveResult(page.intent, 3619, null);
        ScreenTestSupport.waitUntil("the activation", () -> "激活成功!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aSecondSigningAfterAFailedOneStillWaitsForTheBank() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        final SignManagerActivity activity = Robolectric.buildActivity(SignManagerActivity.class).setup().get();
        activity.ebankButton.performClick();
        final ShadowActivity shadow = shadowOf(activity);
        ScreenTestSupport.waitUntil("the bank's agreement page", () -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult page = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(page.intent, 3619, null);
        ScreenTestSupport.waitUntil("the unconfirmed signing", () -> "签约失败!".equals(ShadowToast.getTextOfLatestToast()));

        // Clearing toasts lets shownToastCount below count only the second attempt's answers.
        ShadowToast.reset();
        shadow.receiveResult(page.intent, 3619, null); // signed again; the bank confirms a moment later
        ScreenTestSupport.waitUntil("the first answer", () -> ShadowToast.shownToastCount() > 0
                || activity.mActivateHandler.hasMessages(7)); // 7: the bank's next query
        // Confirming only after the first answer or a queued follow-up means the screen must keep
        // querying until the bank confirms.
        server.confirmAgreement(DeviceUtils.getUserId(app), "ICBC");
        ScreenTestSupport.waitUntil("the activation", () -> "激活成功!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theTerminationScreenShowsTheSignedAgreementAndEndsIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        final SignManagerActivity activity = Robolectric.buildActivity(SignManagerActivity.class).setup().get();
        activity.ebankButton.performClick();
        ScreenTestSupport.waitUntil("the bank's agreement page", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult page = shadowOf(activity).getNextStartedActivityForResult();
        server.confirmAgreement(DeviceUtils.getUserId(app), "ICBC");
        shadowOf(activity).receiveResult(page.intent, 3619, null);
        ScreenTestSupport.waitUntil("the activation", () -> "激活成功!".equals(ShadowToast.getTextOfLatestToast()));

        // Built without an intent, this screen loads the user's agreement from the backend. The
        // button reads "解约" once an agreement in force is found.
        final JieYueActivity jieYue = Robolectric.buildActivity(JieYueActivity.class).setup().get();
        ScreenTestSupport.waitUntil("the agreement in force", () -> "解约".equals(jieYue.submit_btn.getText().toString()));
        assertEquals("ICBC", jieYue.mQyqdText.getText().toString());
        assertTrue(jieYue.mXyhText.getText().toString().startsWith("AG"));

        jieYue.submit_btn.performClick();
        // The end is confirmed in a dialog before the request is sent.
        ScreenTestSupport.tapDialogButton("确定");
        ScreenTestSupport.waitUntil("the ended agreement", () -> "已解约".equals(jieYue.submit_btn.getText().toString()));
        assertEquals("解约成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAgreementEndsOnlyWhenNoRideIsLeftUnpaid() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        final SignManagerActivity activity = Robolectric.buildActivity(SignManagerActivity.class).setup().get();
        activity.ebankButton.performClick();
        ScreenTestSupport.waitUntil("the bank's agreement page", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        server.confirmAgreement(DeviceUtils.getUserId(app), "ICBC");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, 3619, null);
        // This drains the plain start queue so that the peek below sees only the agreement screen.
        shadowOf(activity).getNextStartedActivity(); // the bank's page, started above
        // Once the channel list is reloaded, a tap on the signed bank opens its agreement.
        ScreenTestSupport.waitUntil("the signed bank's agreement", () -> {
            // The click is repeated on each poll because it opens nothing until the channel list
            // has reloaded with the signed bank.
            activity.ebankLayout.performClick();
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        final SignInformationManagerActivity info = Robolectric.buildActivity(SignInformationManagerActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // An unpaid ride on the backend makes the termination request be refused.
        ScreenTestSupport.rideUnpaid(server);
        info.delete1.performClick();
        ScreenTestSupport.tapDialogButton("确定");
        ScreenTestSupport.waitUntil("the refusal", () -> "存在未支付订单，不能解约".equals(ShadowToast.getTextOfLatestToast()));
        // After a refusal the information screen stays open for another try.
        assertFalse(info.isFinishing());

        // The unpaid ride's trade number comes from the app's own failed-order query. Confirming
        // its payment clears the refusal.
        server.confirmPayment(ApiProvider.getService(app).queryPaymentFailedOrder(app).getList().get(0).getTrade_no());
        info.delete1.performClick();
        ScreenTestSupport.tapDialogButton("确定");
        ScreenTestSupport.waitUntil("the ended agreement", info::isFinishing);
    }

    @Test
    public void aUserWithoutRealNameIsAskedToAuthenticateInAlipayBeforeSigning() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        PackageInfo alipay = new PackageInfo();
        // A package under Alipay's name makes the screen treat Alipay as installed.
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(app.getPackageManager()).installPackage(alipay);
        final SignManagerActivity activity = Robolectric.buildActivity(SignManagerActivity.class).setup().get();
        activity.alipayButton.performClick();
        ScreenTestSupport.tapDialogButton("认证");
        // The auth info comes from the server and goes to Alipay's auth; its provider isn't here, so the auth
        // fails and the screen goes on to Alipay's agreement page.
        ScreenTestSupport.waitUntil("Alipay's agreement page", () -> shadowOf(app).peekNextStartedActivity() != null);
        // The Alipay page is started from the application context, so it is read from the
        // application's shadow, not the activity's.
        Uri page = shadowOf(app).getNextStartedActivity().getData();
        assertEquals("alipays", page.getScheme());
        // The agreement page's address sits in the url query parameter. Its channel parameter
        // names the Alipay channel code.
        assertEquals("APMP", Uri.parse(page.getQueryParameter("url")).getQueryParameter("channel"));
    }
}
