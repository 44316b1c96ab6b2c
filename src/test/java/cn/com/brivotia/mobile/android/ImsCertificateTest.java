/*
 * Runs the certificate client against a local IMS server that each test starts and stops. setUp
 * points the SDK at the server's reported port, so every test begins with empty server state. Each
 * test first requests a certificate and waits for it with await, which keeps draining the main
 * looper until the callback fills its AtomicReference. Signing and PIN checks are read straight
 * after the call, so their callbacks must already have run when the calls return. The second test
 * builds on an issued certificate and counts the PIN tries down to zero.
 */
package cn.com.brivotia.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.Base64;

import cn.com.brivotia.mobile.android.cert.InfosecCert;
import cn.com.brivotia.mobile.android.result.Result;
import cn.com.brivotia.mobile.android.sign.InfosecSign;
import cn.com.brivotia.stub.ImsCrypto;
import cn.com.brivotia.stub.ImsServer;
import cn.com.brivotia.stub.ShadowIMSSdk;
import cn.com.brivotia.stub.ShadowInfosecCert;
import cn.com.brivotia.stub.ShadowInfosecSign;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The listed shadows are installed for every test here, and instrumentedPackages adds the app
 * package to Robolectric's instrumented set so those shadows can reach its classes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowIMSSdk.class, ShadowInfosecCert.class, ShadowInfosecSign.class},
        instrumentedPackages = {"cn.com.brivotia.mobile.android"})
public class ImsCertificateTest {

    // Used as the key name for every certificate call and for the server lookups.
    private static final String USER = "13800000000";
    private ImsServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 is passed so the server's own choice counts; the SDK address is built from
        // server.port() rather than a fixed number.
        server = ImsServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        // The SDK must report a successful initialization before any certificate call; the third
        // argument is left empty.
        assertTrue(IMSSdk.initialization(app, "127.0.0.1:" + server.port(), ""));
    }

    @After
    public void tearDown() {
        // Stopping the server after each test keeps one test's issued certificate from being seen
        // by the next.
        server.stop();
    }

    // Polls up to 500 rounds of looper idle plus a 10 ms sleep, about 5 s plus idle time, and
    // returns early once the slot is set. Idling runs tasks posted to the main looper, so
    // callbacks delivered there can fire. If the slot is still empty the test fails with "no
    // answer", so callers never receive null.
    private static Result await(AtomicReference<Result> slot) throws InterruptedException {
        for (int i = 0; i < 500 && slot.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no answer", slot.get());
        return slot.get();
    }

    /**
     * The certificate job as the app runs it (CertRequestPresenter): an SM2 key is made and
     * sealed with the PIN, the P10 goes to the IMS server, the issued certificate is imported,
     * and a signature made with it holds at the server.
     */
    @Test
    public void requestCertThenSignatureHoldsAtTheServer() throws Exception {
        InfosecCert cert = new InfosecCert();
        AtomicReference<Result> issued = new AtomicReference<>();
        // Arguments are the user, the algorithm name, a key length of 256 and the PIN "868001";
        // the same PIN is used to sign later.
        cert.requestCert(USER, "SM3WithSM2", 256, "868001", issued::set);
        assertEquals("000000", await(issued).getResultID());
        assertTrue(cert.checkCertExist(USER));
        // The server must keep a record of what it issued, so the signature check below can
        // compare against it.
        assertNotNull(server.certificateOf(USER));
        // The certificate value at index 7 must compare greater than the one at index 6.
        assertTrue(cert.getCertInfo(USER, 7).compareTo(cert.getCertInfo(USER, 6)) > 0);

        AtomicReference<Result> signed = new AtomicReference<>();
        new InfosecSign().attachSign("trip-42", USER, "868001", signed::set);
        // No await here: attachSign must call back before returning, or signed.get() would be null
        // and throw.
        assertEquals("000000", signed.get().getResultID());
        // The result description holds the Base64 signature; cmsVerify must accept it and return
        // the signer's certificate.
        assertNotNull(ImsCrypto.cmsVerify(Base64.decode(signed.get().getResultDesc(), Base64.DEFAULT), null));
        // The signer's serial must equal that of the certificate the server issued, tying the
        // signature to this request.
        assertEquals(server.certificateOf(USER).getSerialNumber(),
                ImsCrypto.cmsVerify(Base64.decode(signed.get().getResultDesc(), Base64.DEFAULT), null).getSerialNumber());
    }

    /** A wrong PIN uses up a try and signs nothing; after the last try even the right PIN is refused. */
    @Test
    public void wrongPinsLockTheKey() throws Exception {
        InfosecCert cert = new InfosecCert();
        AtomicReference<Result> issued = new AtomicReference<>();
        cert.requestCert(USER, "SM3WithSM2", 256, "868001", issued::set);
        assertEquals("000000", await(issued).getResultID());

        AtomicReference<Result> check = new AtomicReference<>();
        cert.checkPIN(USER, "000000", check::set);
        // A wrong PIN answers with IE1010 and a description the test expects to count the
        // remaining tries.
        assertEquals("IE1010", check.get().getResultID());
        assertEquals("5", check.get().getResultDesc());

        AtomicReference<Result> signed = new AtomicReference<>();
        // rawSign with the wrong PIN must fail with IE1007, and the count below shows it also uses
        // a try: 5 left after the first check, 4 after this call.
        new InfosecSign().rawSign("trip-42", USER, "000000", signed::set);
        assertEquals("IE1007", signed.get().getResultID());

        // Four more wrong checks take the count from 4 to 0.
        for (int i = 0; i < 4; i++) {
            cert.checkPIN(USER, "000000", check::set);
        }
        // With no tries left the right PIN is refused with the same IE1010 and a count of "0"; if
        // rawSign had not used a try, one would remain and this check would pass.
        cert.checkPIN(USER, "868001", check::set);
        assertEquals("IE1010", check.get().getResultID());
        assertEquals("0", check.get().getResultDesc());
    }
}
