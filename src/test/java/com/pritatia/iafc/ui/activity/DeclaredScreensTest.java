/*
 * Reads every activity the app's manifest declares and builds each under Robolectric from the
 * intent that its own starter method, the OCR SDK or its caller would make. It lays out and draws
 * each window and collects every failure before asserting that there are none. The built screens
 * are kept in opened, so the checks after the loop can read titles, views and loaded pages from
 * them, and a few are saved as PNG screenshots. Two further tests check the 周边 screen against the
 * backend's banner and places, and check the camera intent for the real-name photo. RunningApp
 * supplies the signed-in app and the backend for each test.
 */
package com.pritatia.iafc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.pritatia.iafc.R;
import com.pritatia.iafc.common.base.RunningApp;
import com.pritatia.iafc.common.utils.CustomViewPager;
import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.greendao.entity.CityUser;
import com.pritatia.iafc.security.ContractActivity;
import com.pritatia.iafc.security.ocr.DriverLicenseOcrResultActivity;
import com.pritatia.iafc.ui.view.RideListView;
import com.webank.mbank.ocr.OcrConfig;
import com.webank.mbank.ocr.ui.CaptureActivity;
import com.webank.mbank.ocr.ui.VehicleLicenseActivity;
import com.webank.mbank.ocr.ui.component.RoundImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Every activity that the manifest declares opens from the intent its starter builds, behind the consent, and draws its content. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeclaredScreensTest {
    private static final String PHONE = "13800001212";
    /**
     * Started and signed in before each test and stopped after it; its app and server fields are
     * used throughout.
     */
    private RunningApp running;
    /**
     * A bare activity whose started intents startedBy reads back; every starter method is given it
     * as the context.
     */
    private Activity host;
    /**
     * Filled by the first test's loop; view, text, assertTitle and assertPage look screens up here
     * by class name.
     */
    private final Map<String, Activity> opened = new HashMap<>();
    /**
     * Kept outside the loop so that the tip can be asserted after all screens are built.
     */
    private String bankTip;

    @Before
    public void start() throws Exception {
        running = new RunningApp();
        running.signIn(PHONE);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() {
        running.stop();
    }

    /** The intent that STARTER makes the host start. */
    private Intent startedBy(Runnable starter) {
        starter.run();
        // getNextStartedActivity returns null when the starter started nothing, and that null
        // intent is then used to build the screen.
        return shadowOf(host).getNextStartedActivity();
    }

    /** Each screen's own start/launch, the OCR SDK's start, or the intent its caller builds; a plain intent for the rest. */
    private Map<String, Callable<Intent>> starters() {
        // A city user carrying only city numbers, handed to SDKOutSideActivity84.start.
        CityUser shanghai = new CityUser();
        shanghai.setCity_no("01");
        shanghai.setCity_sub_no("0000");
        // The web screens are pointed at a page that the test backend serves.
        String page = running.server.baseUrl() + "/page.html";
        OcrConfig.OcrCallback ignore = (code, msg) -> { };
        // The values are Callables, so each intent is made only when the loop reaches its screen;
        // SetPwdActivity's SMS code is read from the backend at that moment.
        Map<String, Callable<Intent>> starters = new HashMap<>();
        starters.put(VertificationActivity.class.getName(),
                () -> startedBy(() -> VertificationActivity.start(host, 11, DeviceUtils.getUserId(host), "张三")));
        starters.put(WXWebActivity.class.getName(), () -> startedBy(() -> WXWebActivity.start(host, page)));
        starters.put(com.pritatia.iafc.commonx.base.WebViewActivity.class.getName(),
                () -> startedBy(() -> com.pritatia.iafc.commonx.base.WebViewActivity.start(host, page)));
        starters.put(RenewalPromotActivity.class.getName(), () -> startedBy(() -> RenewalPromotActivity.start(host)));
        starters.put(RenewalSubmitActivity.class.getName(), () -> startedBy(() -> RenewalSubmitActivity.start(host, "无法进站")));
        starters.put(ShanghaiAgreementActivity.class.getName(),
                () -> startedBy(() -> ShanghaiAgreementActivity.startAgreementActivity(host, "01", "0000")));
        starters.put(SDKOutSideActivity84.class.getName(), () -> startedBy(() -> SDKOutSideActivity84.start(host, shanghai)));
        starters.put(ShanghaiSignManagerActivity.class.getName(),
                () -> startedBy(() -> ShanghaiSignManagerActivity.launch(host, "01", "0000", "0")));
        starters.put(ChengGuiActivity.class.getName(), () -> startedBy(() -> ChengGuiActivity.start(host, "03", "3601", "0")));
        starters.put(CertificationActivity.class.getName(), () -> startedBy(() -> CertificationActivity.start(host, 12)));
        starters.put(ModifyPwdActivity.class.getName(), () -> startedBy(() -> ModifyPwdActivity.start(host)));
        starters.put(CancelUserActivity.class.getName(), () -> startedBy(() -> CancelUserActivity.launch(host)));
        starters.put(GuideActivity.class.getName(), () -> startedBy(() -> GuideActivity.launch(host, false)));
        starters.put(SignManagerActivity.class.getName(), () -> startedBy(() -> SignManagerActivity.start(host)));
        // ForgetPwdActivity's check task hands the checked phone and code on; CheckActivity reads the type of check and the phone
        starters.put(SetPwdActivity.class.getName(), () -> new Intent(host, SetPwdActivity.class)
                .putExtra("phoneNum", PHONE).putExtra("checkCode", running.server.smsCode(PHONE)));
        starters.put(CheckActivity.class.getName(), () -> new Intent(host, CheckActivity.class)
                .putExtra("type", "message").putExtra("phoneNum", PHONE));
        // the face-verification settings read the demo's choices
        starters.put(com.pritatia.iafc.security.tencent.SettingActivity.class.getName(), () -> new Intent(host,
                com.pritatia.iafc.security.tencent.SettingActivity.class).putExtra("colorMode", "black"));
        starters.put(CaptureActivity.class.getName(), () -> startedBy(() -> OcrConfig.getInstance()
                .startActivityForOcr(host, ignore, OcrConfig.OcrSdkType.WBOCRSDKTypeBankSide)));
        starters.put(VehicleLicenseActivity.class.getName(), () -> startedBy(() -> OcrConfig.getInstance()
                .startActivityForOcr(host, ignore, OcrConfig.OcrSdkType.WBOCRSDKTypeVehicleLicenseNormal)));
        return starters;
    }

    @Test
    public void everyDeclaredActivityOpensAndShowsItsContent() throws Exception {
        // the scan screens ask for the camera, which the user allows
        shadowOf(running.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Map<String, Callable<Intent>> starters = starters();
        List<String> failures = new ArrayList<>();
        // The manifest is read through the package manager, so a newly declared activity is
        // covered without editing this test.
        ActivityInfo[] declared = running.app.getPackageManager()
                .getPackageInfo(running.app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo info : declared) {
            if (info.name.equals(DriverLicenseOcrResultActivity.class.getName())) {
                continue; // opened only after a driver-licence scan, whose result holds the photo it shows
            }
            try {
                // A screen without a starter gets a plain explicit intent; Class.forName throws
                // for a declared class that cannot be loaded, and that is recorded as a failure.
                Intent intent = starters.containsKey(info.name) ? starters.get(info.name).call()
                        : new Intent(running.app, Class.forName(info.name));
                // asSubclass throws ClassCastException for a class that is not an activity, and
                // setup runs the screen's lifecycle up to visible; a failure in either lands in
                // the catch below.
                Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup().get();
                // Idling runs the work the screen posted while starting, so the drawing sees its
                // first content.
                shadowOf(Looper.getMainLooper()).idle();
                // Drawing without a name only checks that layout and drawing do not throw.
                draw(activity, null);
                opened.put(info.name, activity);
                if (activity instanceof CaptureActivity) { // before the scan's time limit replaces the tip
                    bankTip = ((CaptureActivity) activity).maskView.getTipInfo();
                    draw(activity, "bank_card_capture");
                }
            } catch (Throwable e) {
                failures.add(info.name + ": " + e);
            }
        }
        // Comparing with an empty list prints all collected failures in the assertion message.
        assertEquals(new ArrayList<String>(), failures);
        // Guards against the manifest read returning too few activities, which would let the loop
        // pass with little checked.
        assertTrue(declared.length > 90);

        assertTitle(VertificationActivity.class, "安全验证");
        // The text begins with two ideographic spaces, then the name passed to
        // VertificationActivity.start.
        assertTrue(text(VertificationActivity.class, R.id.vertification_title).startsWith("　　张三,"));
        assertTitle(CommonProblemActivity.class, "常见问题");
        assertTitle(WXWebActivity.class, "微信签约代扣");
        assertTitle(RenewalPromotActivity.class, "自助补票/更新");
        assertTitle(ShanghaiAgreementActivity.class, "开通上海地铁乘车码");
        assertTitle(IntelligentSecurityActivity.class, "智慧停车");
        assertTitle(JieYueActivity.class, "解约说明");
        assertTitle(RenewalSubmitActivity.class, "无法出站");
        assertTitle(CarActivity.class, "绑定车辆信息");
        assertTitle(SupplementaryPayListActivity.class, "补缴");
        // the two tabs and their pages
        assertEquals(2, ((RadioGroup) view(SupplementaryPayListActivity.class, R.id.rgChannel)).getChildCount());
        // The RadioGroup children and the ViewPager pages are both 2, one page per tab.
        assertEquals(2, ((CustomViewPager) view(SupplementaryPayListActivity.class, R.id.vpNewsList)).getAdapter().getCount());
        assertTrue(view(CarActivity.class, R.id.car_listview) instanceof RideListView);
        assertTrue(view(RenewalSubmitActivity.class, R.id.select_station) instanceof TextView);
        assertTrue(view(JieYueActivity.class, R.id.xyh_tv) instanceof TextView);
        assertTrue(opened.get(VehicleLicenseActivity.class.getName()).findViewById(R.id.frontFullRoundImageView) instanceof RoundImageView);
        // the partner-city ride screen: its own header and the code
        assertEquals(View.GONE, view(SDKOutSideActivity84.class, R.id.header_rl).getVisibility());
        assertTrue(view(SDKOutSideActivity84.class, R.id.qrImage) instanceof ImageView);
        // ContractActivity has no starter above, so it was built from a plain intent.
        assertEquals("智慧安检", text(ContractActivity.class, R.id.tv_title));
        // the bank-card scan draws its mask with the bank card's tip
        assertEquals("请将银行卡对齐边框，避免反光", bankTip);
        // Only these screens and the bank-card scan are saved as screenshots.
        draw(opened.get(SDKOutSideActivity84.class.getName()), "partner_city_ride");
        draw(opened.get(IntelligentSecurityActivity.class.getName()), "intelligent_security");

        // the bundled pages these screens load
        assertPage(TimeTableActivity.class, "html/line.html");
        assertPage(QRGuideActivity.class, "html/guide.html");
        assertPage(QRModeActivity.class, "html/list.html");
    }

    /** 周边 shows the backend's banner and places; the banner and a place open their pages, the title bar's back closes it. */
    @Test
    public void peripheryShowsTheBackendsBannerAndPlaces() throws Exception {
        Activity periphery = Robolectric.buildActivity(PeripheryActivity.class,
                new Intent(running.app, PeripheryActivity.class)).setup().get();
        RecyclerView places = periphery.findViewById(R.id.rv_main);
        // the banner and two places, with their pictures from the backend
        RunningApp.waitFor(() -> {
            draw(periphery, null); // lays the list out as it fills
            ImageView banner = periphery.findViewById(R.id.iv_banner);
            // A GlideBitmapDrawable shows that the banner picture came through Glide.
            return places.getChildCount() == 3 && banner != null && banner.hasOnClickListeners()
                    && banner.getDrawable() instanceof GlideBitmapDrawable
                    && ((ImageView) places.getChildAt(1)).getDrawable() != null && ((ImageView) places.getChildAt(2)).getDrawable() != null;
        });
        draw(periphery, "periphery");
        assertEquals("周边", ((TextView) periphery.findViewById(R.id.tv_title)).getText().toString());

        periphery.findViewById(R.id.iv_banner).performClick();
        // The arg1 extra carries the page URL, built from the backend's base URL.
        assertEquals(running.server.baseUrl() + "/facility/station-facility-main.html",
                shadowOf(periphery).getNextStartedActivity().getStringExtra("arg1"));
        // Child 2 is the second place, whose page is /near/2.html on the backend.
        places.getChildAt(2).performClick();
        Intent page = shadowOf(periphery).getNextStartedActivity();
        assertEquals(com.pritatia.iafc.commonx.base.WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(running.server.baseUrl() + "/near/2.html", page.getStringExtra("arg1"));
        periphery.findViewById(R.id.title_back).performClick();
        assertTrue(periphery.isFinishing());
    }

    /** Taking a photo for the real-name check hands the camera a file of the app's camera provider. */
    @Test
    public void personCheckPhotoGoesToTheCameraProvidersFile() throws Exception {
        shadowOf(running.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PersonCheckActivity check = Robolectric.buildActivity(PersonCheckActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        check.findViewById(R.id.btn_ride_car_edit).performClick();
        check.findViewById(R.id.CircleImageView).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_btmst_card_ide).performClick();
        Intent camera = shadowOf(check).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // MediaStore.EXTRA_OUTPUT is where the camera app writes the picture; its authority must
        // be the app's camera provider.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.pritatia.iafc.cameraprovider", output.getAuthority());
        // The path is the failure message, so a wrong file name shows up in the report.
        assertTrue(output.getPath(), output.getLastPathSegment().endsWith(".jpg"));
    }

    private View view(Class<? extends Activity> screen, int id) {
        View view = opened.get(screen.getName()).findViewById(id);
        // A missing view fails with the screen and the id; a screen absent from opened would throw
        // NullPointerException instead, but the loop's assertion fails before that.
        assertNotNull(screen.getSimpleName() + " has no view " + id, view);
        return view;
    }

    private String text(Class<? extends Activity> screen, int id) {
        return ((TextView) view(screen, id)).getText().toString();
    }

    private void assertTitle(Class<? extends Activity> screen, String title) {
        // The screen's simple name is the assertion message; titles are read from top_center_view.
        assertEquals(screen.getSimpleName(), title, text(screen, R.id.top_center_view));
    }

    /** SCREEN's web view shows the bundled PATH. */
    private void assertPage(Class<? extends Activity> screen, String path) {
        WebView web = (WebView) ((ViewGroup) view(screen, R.id.webView_layout)).getChildAt(0);
        assertEquals("file:///android_asset/" + path, shadowOf(web).getLastLoadedUrl());
    }

    /** Lays ACTIVITY's window out on a phone screen and draws it; with a NAME, keeps the picture under target/screenshots. */
    private static void draw(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // EXACTLY specs force a 1080 by 1920 phone-sized window, whatever size the views ask for.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // The class's NATIVE graphics mode makes this draw real pixels into the bitmap.
        root.draw(new Canvas(bitmap));
        if (name != null) {
            File dir = new File("target/screenshots");
            // mkdirs does nothing when the folder already exists; the path is relative to the
            // working directory, and a file with the same name is overwritten.
            dir.mkdirs();
            try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}
