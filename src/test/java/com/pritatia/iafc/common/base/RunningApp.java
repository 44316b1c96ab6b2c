package com.pritatia.iafc.common.base;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.quinox.LauncherActivity;
import com.alipay.stub.MpaasGatewayServer;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.pritatia.iafc.R;
import com.pritatia.iafc.common.utils.AesUtils;
import com.pritatia.iafc.common.utils.AppHelper;
import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.http.MetroApiImpl;
import com.pritatia.iafc.http.TransitApi;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.LockSupport;

import app.api.HttpApiService;
import backend.BackendServer;

/** The app started as a user starts it (launcher, privacy consent), with the stand-in servers on this machine. */
public final class RunningApp {
    public final MpaasGatewayServer gateway;
    public final BackendServer server;
    public final Application app;

    public RunningApp() throws Exception {
        gateway = MpaasGatewayServer.start(0);
        System.setProperty("mpaas.gateway.url", gateway.gatewayUrl());
        System.setProperty("mpaas.log.url", gateway.logUrl());
        System.setProperty("mpaas.push.url", gateway.pushAddress());
        server = BackendServer.start(URI.create(System.getProperty("iafc.server")).getPort());
        app = RuntimeEnvironment.getApplication();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(LauncherApplicationAgent::isInitFinished);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the launch task's delay
        while (shadowOf(launcher).getNextStartedActivityForResult() != null || shadowOf(app).getNextStartedActivity() != null) {
            // the home page the launcher opens, from both lists of started activities
        }
    }

    /** Registers the phone and signs in with a texted code, leaving the session as the login page does. */
    public void signIn(String phone) throws Exception {
        TransitApi api = MetroApiImpl.getInstance(app);
        api.deleteCard(app, phone, "01");
        api.registerUser(app, phone, AppHelper.md5("Passw0rd1"), "imei", "12", "", server.smsCode(phone));
        api.deleteCard(app, phone, "02");
        DeviceUtils.saveUser(app, api.login(app, phone, server.smsCode(phone), "imei", "", "").getObject());
    }

    /** Certifies the signed-in user's real name as the certification screen sends it, then signs in again as the user would. */
    public void certify(String phone, String name, String idNumber) throws Exception {
        TransitApi api = MetroApiImpl.getInstance(app);
        api.loadUserRecords(app, DeviceUtils.getUserId(app), URLEncoder.encode(AesUtils.encrypt(idNumber, "YOUR_AES_KEY_HEX"), "UTF-8"),
                URLEncoder.encode(AesUtils.encrypt(name, "YOUR_AES_KEY_HEX"), "UTF-8"), "01");
        api.deleteCard(app, phone, "02");
        DeviceUtils.saveUser(app, api.login(app, phone, server.smsCode(phone), "imei", "", "").getObject());
    }

    public void stop() {
        // requests still running finish against this test's server and deliver here, not in the next test's start
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) HttpApiService.executor();
        for (long end = System.currentTimeMillis() + 5000; tasks.getActiveCount() > 0 && System.currentTimeMillis() < end; ) {
            LockSupport.parkNanos(20_000_000);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // the next test starts its own app and agent
        EventBus.getDefault().unregister(LauncherApplicationAgent.getInstance());
        server.stop();
        gateway.stop();
    }

    /** The banner that BannerController shows in SCREEN, once its pager holds the picture in place of the progress view. */
    public static ImageView banner(View screen) throws Exception {
        ViewPager pager = screen.findViewById(R.id.viewpager_banner);
        waitFor(() -> screen.findViewById(R.id.progress_layout).getVisibility() == View.GONE && pager.getChildCount() > 0
                && ((ImageView) pager.getChildAt(0)).getDrawable() instanceof GlideBitmapDrawable);
        return (ImageView) pager.getChildAt(0);
    }

    /** Lays VIEW out on a phone's width and keeps its picture as target/screenshots/NAME.png. */
    public static void screenshot(View view, String name) throws Exception {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1400, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        new File("target/screenshots").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screenshots/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
