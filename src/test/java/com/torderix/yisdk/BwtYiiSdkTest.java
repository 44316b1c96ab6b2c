/*
 * Checks that BwtYiiSdk.initRideSdk rejects an empty app id, key and public key with an
 * IllegalArgumentException. After that AuthSdk stays uninitialised, and a QR authorisation through
 * it ends in onFinish with ErrorCode.INIT_FAIL and never reaches onSuccess.
 */
package com.torderix.yisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.torderix.auth.session.AuthSdk;
import com.torderix.sdk.callback.QrCodeCallback;
import com.torderix.storage.ErrorCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BwtYiiSdkTest {

    /**
     * The start path: the app hands the ride SDK its id, key and public key and the SDK reads
     * the APK signature. Without them the check fails as the code says and the SDK stays
     * uninitialised, so its session and QR calls answer INIT_FAIL.
     */
    @Test
    public void initWithoutKeysOrSignatureFails() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BwtYiiSdk sdk = BwtYiiSdk.getInstance();
        // A local address, so no request made during the attempt leaves the machine.
        sdk.setIPAddress("http://127.0.0.1:9/");
        try {
            sdk.initRideSdk(activity.getApplicationContext(), "", "", "");
            fail("initialised without keys");
        } catch (IllegalArgumentException e) {
            assertEquals("The initialization parameter is empty", e.getMessage());
        }
        assertFalse(AuthSdk.isInitialized());

        // An array so the anonymous callback can store its results: the fields read below are only
        // set through it.
        final String[] failure = new String[2];
        AuthSdk.qrAuth("member1", "4401", "01", "tag", new QrCodeCallback() {
            @Override
            public void onSuccess() {
                fail("authorised without an initialised SDK");
            }

            @Override
            public void onFinish(boolean needSessionAuth, String code, String errorMsg) {
                failure[0] = code;
                failure[1] = errorMsg;
            }
        });
        // Read right after qrAuth returns, so onFinish must have been called synchronously on this
        // thread.
        assertEquals(ErrorCode.INIT_FAIL.code, failure[0]);
        assertEquals(ErrorCode.INIT_FAIL.message, failure[1]);
    }
}
