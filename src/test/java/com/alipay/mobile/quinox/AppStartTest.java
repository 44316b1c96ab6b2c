/*
 * Walks the whole start as the manifest wires it, with a backend server and a gateway stub started
 * before each test and stopped after. The launcher shows the splash without starting the
 * framework; Consent.agree lets it start, after which the push and release services are started
 * and the launcher hands over to the home page and finishes. The home page's five tab indicators
 * are moved into the TabWidget, then each is tapped and checked against the pager, its fragment
 * and a saved screenshot. Native graphics mode lets the screenshots hold real pixels.
 */
package com.alipay.mobile.quinox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseRequestService;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.quinoxless.Consent;
import com.alipay.mobile.framework.quinoxless.QuinoxlessApplication;
import com.alipay.pushsdk.push.AppInfoRecvIntentService;
import com.alipay.stub.MpaasGatewayServer;
import com.pritatia.iafc.R;
import com.pritatia.iafc.ui.activity.HomePageActivity;

import backend.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URI;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

/** The program's start as the manifest wires it: application, splash, consent, home page with its five tabs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    private BackendServer backend;
    private MpaasGatewayServer gateway;

    @Before
    public void startServers() throws Exception {
        // The backend must listen on the port named in the iafc.server system property; if that
        // property is missing, URI.create receives null and throws.
        backend = BackendServer.start(URI.create(System.getProperty("iafc.server")).getPort());
        gateway = MpaasGatewayServer.start(0);
        // The gateway's three addresses are handed over as system properties before the app
        // starts, so everything the start sends goes to this stub.
        System.setProperty("mpaas.gateway.url", gateway.gatewayUrl());
        System.setProperty("mpaas.log.url", gateway.logUrl());
        System.setProperty("mpaas.push.url", gateway.pushAddress());
    }

    @After
    public void stopServers() {
        gateway.stop();
        backend.stop();
    }

    @Test
    public void theSplashLeadsAfterConsentToTheHomePageWithItsFiveTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof QuinoxlessApplication);
        // setup() runs the activity through create, start and resume.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(launcher.findViewById(R.id.welcome));
        // Nothing may have started yet, because the consent dialog is still open.
        assertFalse("nothing starts before consent", LauncherApplicationAgent.isInitFinished());
        screenshot(launcher.getWindow().getDecorView(), "splash");

        Consent.agree();
        // Advances the looper clock one second so delayed start-up tasks, such as the move to the
        // home page, run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Set<String> services = new HashSet<>();
        Intent started;
        // Drains the queue of started services; each one is only recorded, not run.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            services.add(started.getComponent().getClassName());
        }
        assertTrue(services.contains(AppInfoRecvIntentService.class.getName()));
        assertTrue(services.contains(DynamicReleaseRequestService.class.getName()));
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        // The home page is built from the exact intent the launcher started, so its extras carry
        // over.
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Index 2 is the middle of five tabs, the one whose label is empty.
        assertEquals("the ride tab opens first", 2, home.viewPager.getCurrentItem());
        String[] labels = {"首页", "线网图", "", "消息", "我的"};
        // Robolectric's TabHost shadow adds each indicator to the host itself; a device's TabHost puts it in its
        // TabWidget (an inflated indicator without parent gets an equal share of its width), which makes it a tab that a
        // tap selects. Place them as a device does, then tap each.
        TabWidget tabWidget = home.tabHost.getTabWidget();
        for (int i = 0; i < labels.length; i++) {
            // Tabs are tagged "tab1" to "tab5"; index i maps to tag i+1.
            TabHost.TabSpec spec = shadowOf(home.tabHost).getSpecByTag("tab" + (i + 1));
            View tab = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(spec)).getIndicatorAsView();
            assertEquals(labels[i], ((TextView) tab.findViewById(R.id.tab_text)).getText().toString());
            ((ViewGroup) tab.getParent()).removeView(tab);
            // Width 0 with weight 1 gives each of the five tabs an equal share of the widget's
            // width.
            tab.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
            tabWidget.addView(tab);
        }
        for (int i = 0; i < labels.length; i++) {
            // A tap on tab i must move the pager to page i, and the page's fragment must have
            // built its view.
            tabWidget.getChildTabViewAt(i).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, home.viewPager.getCurrentItem());
            assertNotNull("page " + i + " has its view", home.fragments.get(i).getView());
            screenshot(home.getWindow().getDecorView(), "tab" + (i + 1));
        }
        // After the loop the last tab is selected, so the title shows its label and its page shows
        // the about layout.
        assertEquals("我的", ((TextView) home.findViewById(R.id.top_center_view)).getText().toString());
        assertTrue(home.fragments.get(4).getView().findViewById(R.id.about_layout).isShown());
    }

    /**
     * Measures and lays out the view at its current size, draws it into an ARGB bitmap and writes
     * a PNG under target/screenshots, relative to the working directory. A view with zero width or
     * height makes createBitmap throw. mkdirs is allowed to return false when the directory
     * already exists.
     */
    private static void screenshot(View view, String name) throws Exception {
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getWidth(), view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
