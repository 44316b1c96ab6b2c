/*
 * Robolectric tests of the ride-code engine through Session, with one Recorder registered as all
 * four listeners so every callback is logged in calls or, for a shown code, in shownCode and
 * shownState. Each test builds a session, deactivate starts the device check and data request,
 * dispatch feeds server data or null to redraw, and destroy ends it; static engine state is reset
 * and Bluetooth switched on before each test.
 */
package app.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import metro.qrcode.core.listener.BlueToothAdvertiseListener;
import metro.qrcode.core.listener.BlueToothQrCodeListener;
import metro.qrcode.core.listener.BlueToothStateListener;
import metro.qrcode.core.listener.DeviceCheckListener;
import metro.qrcode.core.model.EventMessage;
import mpass.core.SdkState;
import mpass.core.Session;
import transit.metro.stations.HexUtils;

/** The ride-code engine as the code screen drives it through mpass.core.Session. */
@RunWith(RobolectricTestRunner.class)
public class RideCodeEngineTest {
    Activity activity;
    final List<String> calls = new ArrayList<>();
    String shownCode;
    /**
     * -1 means no code has been shown yet.
     */
    int shownState = -1;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkState.init(activity, "wuhan", "13000000000");
        // The engine's static fields outlive a test, so they are reset to keep tests independent.
        MetroQrCodeManager.initialized = false;
        MetroQrCodeManager.buffer = null;
        // Bluetooth LE support and an enabled adapter make the device check pass by default.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(adapter()).setState(BluetoothAdapter.STATE_ON);
    }

    private BluetoothAdapter adapter() {
        return ((BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    private Session session() {
        Recorder recorder = new Recorder();
        Session.SessionBuilder builder = Session.builder();
        builder.setAdvertiseListener(recorder);
        builder.setStateListener(recorder);
        builder.setQrCodeListener(recorder);
        builder.setDeviceCheckListener(recorder);
        return builder.build();
    }

    /** Code data as the server sends it, issued at the given phone time with 240 minutes of validity. */
    private static EventMessage data(int issuedAt, String token) {
        EventMessage msg = new EventMessage();
        msg.setMobile("130000000000");
        msg.setChannelMac("11223344");
        msg.setDataMac("55667788");
        msg.setCardType("01");
        msg.setAccountCertCode("0A0B0C0D");
        msg.setRefreshInterval(60);
        // The factor is the issue time as eight hex digits of seconds followed by 000000F0, which
        // is 240, the minutes of validity.
        msg.setFactor(String.format("%08X", issuedAt) + "000000F0");
        msg.setReserved("ffff");
        msg.setFlag((byte) 0);
        msg.setProcessKey("00112233445566778899AABBCCDDEEFF");
        msg.setAccountToken(token);
        return msg;
    }

    @Test
    public void aSupportedPhoneAsksForDataAndShowsTheCodeItBuilds() {
        Session session = session();
        session.deactivate();
        // A supported phone reports check 0, then asks for data with serial 1.
        assertEquals("[check 0, getQrCode 1]", calls.toString());

        session.dispatch(data(HexUtils.currentTimeSeconds(), "0102030405060708090A"));
        // 168 hex characters are 84 bytes; the code starts with 00, the mobile, token, certificate
        // code, channel MAC, the reserved field upper-cased and the card type.
        assertEquals(168, shownCode.length());
        assertTrue(shownCode.startsWith("00" + "130000000000" + "0102030405060708090A" + "0A0B0C0D" + "11223344" + "FFFF01"));
        assertEquals(0, shownState);
        // Session.queryStatus reports the same 0 as the shown state.
        assertEquals(0, Session.queryStatus("", 1, "13000000000"));
        session.destroy();
    }

    @Test
    public void bluetoothOffHoldsTheRequestUntilItIsSwitchedOn() {
        shadowOf(adapter()).setState(BluetoothAdapter.STATE_OFF);
        Session session = session();
        session.deactivate();
        // With Bluetooth off the check reports 3 and the default picture is shown instead of a
        // data request.
        assertEquals("[check 3, default]", calls.toString());

        shadowOf(adapter()).setState(BluetoothAdapter.STATE_ON);
        // The state broadcast, once the main looper runs, resumes the held flow: state 1, a new
        // check that passes, then the request.
        activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[check 3, default, state 1, check 0, getQrCode 1]", calls.toString());
        session.destroy();
    }

    @Test
    public void badDataAWrongPhoneClockAndAGateEntryAreReported() {
        Session session = session();
        session.deactivate();
        // Clearing drops the start-up check and request so only the errors below are compared.
        calls.clear();
        // A two-byte token gives createQrCodeError; an issue time one hour ahead of the phone
        // gives phoneTimeValidateError.
        session.dispatch(data(HexUtils.currentTimeSeconds(), "0102"));
        session.dispatch(data(HexUtils.currentTimeSeconds() + 3600, "0102030405060708090A"));
        assertEquals("[createQrCodeError, phoneTimeValidateError]", calls.toString());

        session.dispatch(data(HexUtils.currentTimeSeconds(), "0102030405060708090A"));
        // A 60-byte packet with 0x01 at offset 16, passed to updateFromPacket as a gate's write,
        // makes the next redraw report state 1.
        byte[] gateWrite = new byte[60];
        gateWrite[16] = 0x01;
        MetroQrCodeManager.updateFromPacket(gateWrite);
        session.dispatch(null);
        assertEquals(1, shownState);
        assertEquals(1, Session.queryStatus("", 1, "13000000000"));
        // reportEvent returns the queried status to 0.
        Session.reportEvent("wuhan");
        assertEquals(0, Session.queryStatus("", 1, "13000000000"));
        session.destroy();
    }

    final class Recorder implements BlueToothAdvertiseListener, BlueToothStateListener, BlueToothQrCodeListener, DeviceCheckListener {
        @Override public void OnBlueToothAdvertiseStateChange(int type) { calls.add("advertise " + type); }
        @Override public void OnBlueToothStateChange(int state) { calls.add("state " + state); }
        @Override public void OnCheckDevice(int type) { calls.add("check " + type); }
        /**
         * Becoming visible is not logged, so it never appears in the expected call lists.
         */
        @Override public void OnBlueToothQrCodeVisible() { }
        @Override public void OnBlueToothQrCodeInVisible() { calls.add("invisible"); }
        @Override public void OnBlueToothQrCodeShowDefault() { calls.add("default"); }
        @Override public void OpenDoorSuccess(String deviceId, String deviceName, int deviceStyle, String deviceAddress,
                                              String deviceLeftRight, int inOut, boolean isBom, Date time) { calls.add("door"); }
        @Override public void createQrCodeError() { calls.add("createQrCodeError"); }
        @Override public void getQrCode(int serial) { calls.add("getQrCode " + serial); }
        @Override public void showQrCode(String text, byte[] bytes, int retCode) {
            // Every shown code must come with bytes that decode as an image.
            assertNotNull(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
            shownCode = text;
            shownState = retCode;
        }
        @Override public void phoneTimeValidateError() { calls.add("phoneTimeValidateError"); }
    }
}
