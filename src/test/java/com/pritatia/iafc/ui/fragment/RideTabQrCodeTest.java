package com.pritatia.iafc.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pritatia.iafc.R;
import com.pritatia.iafc.common.base.RunningApp;
import com.pritatia.iafc.common.core.DatabaseManager;
import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.commonx.util.FileHelper;
import com.pritatia.iafc.ticket.TicketingTestSupport;
import com.pritatia.iafc.ticket.activity.SelectStationActivity;
import com.pritatia.iafc.ui.activity.CertificationActivity;
import com.pritatia.iafc.ui.activity.EBankActivity;
import com.pritatia.iafc.ui.activity.HomePageActivity;
import com.pritatia.iafc.ui.activity.LoginPwdActivity;
import com.pritatia.iafc.ui.activity.RenewalPromotActivity;
import com.pritatia.iafc.ui.activity.RenewalSubmitActivity;
import com.pritatia.iafc.ui.activity.SignInformationManagerActivity;
import com.pritatia.iafc.ui.activity.SignManagerActivity;
import com.pritatia.iafc.zxing.activity.CaptureActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.bouncycastle.util.encoders.Hex;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.brivotia.stub.ImsCrypto;

/** The ride tab's code for a signed-in user, and its banner, as the home page opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the screenshots draw the tab as laid out
public class RideTabQrCodeTest {
    RunningApp running;

    @Before
    public void start() throws Exception {
        running = new RunningApp();
    }

    @After
    public void stop() {
        running.stop();
    }

    HomePageActivity home;
    View tab;
    ImageView qr;
    String user;

    /**
     * Signs in, taps the tab's "not activated" panel, signs the bank's agreement in 签约管理 (the bank's page returns
     * once the stand-in has the bank's confirmation) and comes back to the tab, which then draws the code of the
     * stand-in's latest issue.
     */
    private void activateByBank(String phone) throws Exception {
        running.signIn(phone);
        running.certify(phone, "李四", "11010519491231002X"); // the stand-in asks for the real name first
        user = DeviceUtils.getUserId(running.app);
        BluetoothAdapter.getDefaultAdapter().enable();
        home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        RunningApp.waitFor(() -> DatabaseManager.getInstance().getDaoSession().getMoblieModeDao().count() > 0);
        tab = home.fragments.get(2).getView();
        waitUntil(() -> tab.findViewById(R.id.unActivate_layout).getVisibility() == View.VISIBLE);

        tab.findViewById(R.id.unActivate_layout).performClick();
        ShadowActivity.IntentForResult toSign = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(SignManagerActivity.class.getName(), toSign.intent.getComponent().getClassName());
        SignManagerActivity signing = Robolectric.buildActivity(SignManagerActivity.class, toSign.intent).setup().get();
        signing.findViewById(R.id.open_ebank).performClick();
        waitUntil(() -> shadowOf(signing).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult bank = shadowOf(signing).getNextStartedActivityForResult();
        assertEquals(EBankActivity.class.getName(), bank.intent.getComponent().getClassName());
        running.server.confirmAgreement(user, "ICBC");
        shadowOf(signing).receiveResult(bank.intent, 3619, null);
        waitUntil(() -> "激活成功!".equals(ShadowToast.getTextOfLatestToast()));
        signing.finish();
        shadowOf(home).receiveResult(toSign.intent, android.app.Activity.RESULT_CANCELED, null);

        qr = tab.findViewById(R.id.ivQrCode);
        waitUntil(() -> qr.getVisibility() == View.VISIBLE && qr.getDrawable() instanceof BitmapDrawable);
        settle(); // the tab's retries that waited for the certificate each get a code
        waitUntil(() -> decode(qr).startsWith(last(running.server.issuedRideCodes(user)).substring(0, 394)));
    }

    /**
     * A new user signs in, taps the tab's "not activated" panel, signs the bank's agreement in 签约管理 and comes back:
     * the tab gets the user's certificate and draws a code that the stand-in issued for the user, signed with that
     * certificate. The stand-in's clock lags the phone's by 280 s (a skew it accepts), so its codes end inside the
     * app's renewal margin: a tap replaces such a code with a newly issued one. Once the clocks agree, a tap (刷新)
     * draws the fresh code signed anew, with no new code issued.
     */
    @Test
    public void signedUserGetsTheCodeTheBackendIssuedAndItRenews() throws Exception {
        running.server.advanceClock(-280_000);
        activateByBank("13800002222");
        String first = decode(qr);
        String envelope = last(running.server.issuedRideCodes(user));
        assertEquals(envelope.substring(450, 580), first.substring(450, 580));
        assertSignedByUser(first, envelope);
        assertEquals(2, home.viewPager.getCurrentItem());
        RunningApp.screenshot(tab, "ride-code");

        int issued = running.server.issuedRideCodes(user).size();
        tapRefresh(tab);
        waitUntil(() -> running.server.issuedRideCodes(user).size() > issued
                && decode(qr).startsWith(last(running.server.issuedRideCodes(user)).substring(0, 394)));

        running.server.advanceClock(280_000);
        tapRefresh(tab);
        int renewed = running.server.issuedRideCodes(user).size();
        waitUntil(() -> running.server.issuedRideCodes(user).size() > renewed
                && decode(qr).startsWith(last(running.server.issuedRideCodes(user)).substring(0, 394)));
        settle();
        String fresh = decode(qr);
        String freshEnvelope = last(running.server.issuedRideCodes(user));
        int held = running.server.issuedRideCodes(user).size();
        tapRefresh(tab);
        waitUntil(() -> !fresh.equals(decode(qr)));
        assertEquals(held, running.server.issuedRideCodes(user).size());
        assertEquals(freshEnvelope.substring(0, 394), decode(qr).substring(0, 394));
        assertSignedByUser(decode(qr), freshEnvelope);
    }

    /**
     * Once the IMS stand-in has issued the user a newer certificate (the account moved to another phone), this phone's
     * code requests carry a signature the stand-in refuses: the tab shows the failure picture and the refusal, and no
     * code is issued.
     */
    @Test
    public void codeRequestSignedWithAReplacedCertificateIsRefused() throws Exception {
        running.server.advanceClock(-280_000); // each code is due for renewal, so a tap asks for a new one
        activateByBank("13800003333");
        int issued = running.server.issuedRideCodes(user).size();
        HttpURLConnection connection = (HttpURLConnection) new URL(running.server.baseUrl() + "/MAuthServer/cert/requestMCert").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            String p10 = Base64.getEncoder().encodeToString(ImsCrypto.certificationRequest(user, ImsCrypto.newKeyPair()));
            out.write(("username=" + user + "&p10=" + URLEncoder.encode(p10, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());

        tapRefresh(tab);
        waitUntil(() -> "签名错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.qr_fail_layout).getVisibility());
        assertEquals(View.GONE, qr.getVisibility());
        assertEquals(issued, running.server.issuedRideCodes(user).size());
    }

    /**
     * An Alipay agreement ended in 签约管理 is reviewed before it ends: back on the ride tab the account shows the
     * auditing panel, not the code and not the activation panel.
     */
    @Test
    public void endedAlipayAgreementUnderReviewShowsTheAuditingPanel() throws Exception {
        running.signIn("13800005555");
        running.certify("13800005555", "李四", "11010519491231002X");
        user = DeviceUtils.getUserId(running.app);
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(running.app.getPackageManager()).installPackage(alipay);
        BluetoothAdapter.getDefaultAdapter().enable();
        home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        RunningApp.waitFor(() -> DatabaseManager.getInstance().getDaoSession().getMoblieModeDao().count() > 0);
        tab = home.fragments.get(2).getView();
        waitUntil(() -> tab.findViewById(R.id.unActivate_layout).getVisibility() == View.VISIBLE);

        tab.findViewById(R.id.unActivate_layout).performClick();
        SignManagerActivity signing = Robolectric.buildActivity(SignManagerActivity.class, started(SignManagerActivity.class)).setup().get();
        signing.findViewById(R.id.open_alipy).performClick();
        waitUntil(() -> started(Intent.ACTION_VIEW) != null && signing.isFinishing());
        assertEquals("alipays", started.getData().getScheme());
        running.server.confirmAgreement(user, "APMP");
        // Alipay returns with the outcome to the address that the signing page names
        Uri page = Uri.parse(started.getData().getQueryParameter("url"));
        Intent returned = new Intent(Intent.ACTION_VIEW, Uri.parse(page.getQueryParameter("return_url") + "?is_success=T"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = running.app.getPackageManager().resolveActivity(returned, PackageManager.MATCH_DEFAULT_ONLY);
        Activity back = Robolectric.buildActivity(Class.forName(target.activityInfo.name).asSubclass(Activity.class), returned).setup().get();
        waitUntil(() -> "激活成功!".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(() -> {
            back.findViewById(R.id.alipy_layout).performClick();
            return started(SignInformationManagerActivity.class) != null;
        });
        SignInformationManagerActivity info = Robolectric.buildActivity(SignInformationManagerActivity.class, started).setup().get();
        info.delete1.performClick();
        tapDialogButton("确定");
        waitUntil(info::isFinishing);
        back.finish();

        // the tab's panel opens 签约管理 again; coming back the tab reads the account
        tab.findViewById(R.id.unActivate_layout).performClick();
        ShadowActivity.IntentForResult again = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).receiveResult(again.intent, android.app.Activity.RESULT_CANCELED, null);
        waitUntil(() -> tab.findViewById(R.id.auditing_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tab.findViewById(R.id.unActivate_layout).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.ivQrCode).getVisibility());
    }

    /**
     * A rider whose last gate pass was an entry (the exit gate failed) opens the app again: the ride tab's 自助补票 leads
     * to the renewal screen, which fetches the station file and its MD5, whose 扫码更新 (after its notice) opens the QR
     * scanner and whose 无法出站 opens the station form: it wants a station before it submits, its 选择站点 opens the
     * picker once the file matches its MD5, and 提交 hands the result back to the ride tab, which reports the renewal.
     */
    @Test
    public void riderInsideTheNetworkReachesSelfServiceRenewal() throws Exception {
        activateByBank("13800004444");
        TicketingTestSupport.pass(running.server, "0101", "26", "20240501080000");
        shadowOf(running.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        home.finish();
        HomePageActivity again = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        View helper = again.fragments.get(2).getView().findViewById(R.id.helper);
        waitUntil(() -> {
            helper.performClick();
            return started(RenewalPromotActivity.class) != null;
        });
        Intent toPromot = started;
        RenewalPromotActivity promot = Robolectric.buildActivity(RenewalPromotActivity.class, toPromot).setup().get();
        promot.findViewById(R.id.scan).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(started(CaptureActivity.class));

        promot.findViewById(R.id.unable_outstation_btn).performClick();
        Intent toSubmit = started(RenewalSubmitActivity.class);
        RenewalSubmitActivity station = Robolectric.buildActivity(RenewalSubmitActivity.class, toSubmit).setup().get();
        station.findViewById(R.id.submit_btn).performClick();
        assertEquals("站点信息不能为空！", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> FileHelper.qrcodeExists("station.txt"));
        waitUntil(() -> {
            station.findViewById(R.id.select_station).performClick();
            return started(SelectStationActivity.class) != null;
        });
        SelectStationActivity picker = Robolectric.buildActivity(SelectStationActivity.class, started).setup().get();
        RecyclerView stations = picker.findViewById(R.id.rv_stations);
        waitUntil(() -> TicketingTestSupport.shown(stations, "体育中心") != null);
        ((View) TicketingTestSupport.shown(stations, "体育中心").getParent()).performClick();
        shadowOf(station).receiveResult(started, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("体育中心", ((TextView) station.findViewById(R.id.select_station)).getText().toString());

        station.findViewById(R.id.submit_btn).performClick();
        assertTrue(station.isFinishing());
        shadowOf(promot).receiveResult(toSubmit, Activity.RESULT_OK, shadowOf(station).getResultIntent());
        assertTrue(promot.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(promot).getResultCode());
        shadowOf(again).receiveResult(toPromot, Activity.RESULT_OK, shadowOf(promot).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // the ride tab reports the renewal (deal type 17) to the backend, after the open entry
        waitUntil(() -> "17".equals(TicketingTestSupport.post(running.server.baseUrl() + "/IAFC_Metro_App_QRCode/metroAppQrAction_queryMetroQrTradeList",
                new org.json.JSONObject().put("user_id", user).put("token", DeviceUtils.getToken(running.app)))
                .getJSONArray("rtListData").getJSONObject(0).getString("deal_type")));
    }

    /**
     * On the first start the phone list arrives after the tab's first check: once it is there, a signed-out tab offers
     * login, and so does its banner's picture.
     */
    @Test
    public void signedOutTabOffersLoginOnceThePhoneListArrives() throws Exception {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        RunningApp.waitFor(() -> DatabaseManager.getInstance().getDaoSession().getMoblieModeDao().count() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        View tab = home.fragments.get(2).getView();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.unLogin_layout).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.qr_fail_layout).getVisibility());
        ImageView banner = RunningApp.banner(tab);
        RunningApp.screenshot(tab, "ride-banner");
        banner.performClick();
        assertEquals(running.app.getString(R.string.unlogin), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginPwdActivity.class.getName(), shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** The banner's picture, tapped by a signed-in user, opens the real-name certification until the user has passed it. */
    @Test
    public void bannerOpensCertificationUntilTheUserIsCertified() throws Exception {
        running.signIn("13800006666");
        home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        ImageView banner = RunningApp.banner(home.fragments.get(2).getView());
        banner.performClick();
        ShadowActivity.IntentForResult certification = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CertificationActivity.class.getName(), certification.intent.getComponent().getClassName());
        assertEquals(11, certification.requestCode);

        running.certify("13800006666", "李四", "11010519491231002X");
        banner.performClick();
        assertEquals("您已实名！", ShadowToast.getTextOfLatestToast());
    }

    /** 刷新: a tap on the code; the tab ignores taps within three seconds of the last. */
    private static void tapRefresh(View tab) throws Exception {
        Thread.sleep(3100);
        tab.findViewById(R.id.qrcode_view_ll).performClick();
    }

    Intent started;

    /** The app's next started activity of that class (or action), passing over the others; null when there is none. */
    private Intent started(Object type) {
        while ((started = shadowOf(running.app).getNextStartedActivity()) != null) {
            if (type instanceof Class ? started.getComponent() != null && ((Class<?>) type).getName().equals(started.getComponent().getClassName())
                    : type.equals(started.getAction())) {
                return started;
            }
        }
        return null;
    }

    /** Taps the button with that text on the dialog shown last. */
    private static void tapDialogButton(String text) {
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text,
                View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private static void settle() throws Exception {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(200);
        }
    }

    private static String last(List<String> codes) {
        return codes.get(codes.size() - 1);
    }

    /** The code's last 64 bytes sign everything before their length byte with the key of the issued code (316..382). */
    private static void assertSignedByUser(String code, String envelope) {
        byte[] bytes = Hex.decode(code);
        byte[] content = Arrays.copyOf(bytes, bytes.length - 65);
        assertEquals(0x40, bytes[bytes.length - 65] & 0xff);
        byte[] signature = Arrays.copyOfRange(bytes, bytes.length - 64, bytes.length);
        assertTrue(ImsCrypto.verify(ImsCrypto.publicKey(Hex.decode(envelope.substring(316, 382))), content, signature));
    }

    /**
     * The drawn QR code's content, as hex of its ISO-8859-1 text. The tab draws the bare code with one pixel a module, on
     * which the camera-picture search for the finder patterns misses about one code in seventy: it is read as a bare code.
     */
    private static String decode(ImageView view) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "ISO-8859-1");
        hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))), hints).getText();
        return Hex.toHexString(text.getBytes(StandardCharsets.ISO_8859_1));
    }

    static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                if (condition.call()) {
                    return;
                }
            } catch (Exception e) {
                // not drawn yet
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
