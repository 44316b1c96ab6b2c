// Stand-in for the IMS SDK's native library InfosecMSSL as seen from IMSSdk: no library to load; the SSL set-up takes the HTTPS trust certificate when one is given.
package cn.com.brivotia.stub;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import cn.com.brivotia.mobile.android.IMSError;
import cn.com.brivotia.mobile.android.IMSSdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

@Implements(className = "cn.com.brivotia.mobile.android.IMSSdk")
public class ShadowIMSSdk {

    /** The trust certificate the SSL layer was set up with, or null for plain HTTP. */
    public static X509Certificate trustCert;

    /** Replaces the static block, which only loads the native library; the service name stays. */
    @Implementation
    protected static void __staticInitializer__() {
        IMSSdk.APP_NAME = "MAuthServer";
    }

    /**
     * Sets up the SSL layer. With no certificate there is nothing to check; a given certificate
     * must parse as X.509 (Base64 DER or PEM) and be within its validity, or set-up fails.
     */
    @Implementation
    protected static boolean initializationSSLNative(Context context, String httpsCert) {
        if (context == null) {
            IMSError.errCode = 1001;
            IMSError.errMessage = "context is null";
            return false;
        }
        if (TextUtils.isEmpty(httpsCert)) {
            trustCert = null;
            return true;
        }
        try {
            String body = httpsCert.replaceAll("-----(BEGIN|END) CERTIFICATE-----", "").replaceAll("\\s", "");
            X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(Base64.decode(body, Base64.DEFAULT)));
            cert.checkValidity();
            trustCert = cert;
            return true;
        } catch (CertificateException | IllegalArgumentException e) {
            IMSError.errCode = 1002;
            IMSError.errMessage = "https certificate: " + e.getMessage();
            return false;
        }
    }
}
