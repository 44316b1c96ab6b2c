/*
 * Checks bundle signatures and APK files by passing them to a CertVerifier built with the debug
 * flag.
 */
package com.alipay.mobile.quinox.bundle;

import android.content.Context;

import com.alipay.mobile.quinox.security.CertVerifier;
import com.alipay.mobile.quinox.utils.TraceLogger;

public final class BundleVerifier {
    private Context context;
    private BundleManager bundleManager;
    private final boolean verifyEnabled;
    private CertVerifier certVerifier;
    
    public BundleVerifier(Context context, BundleManager bundleManager, boolean debug) {
        this.context = context;
        this.bundleManager = bundleManager;
        this.verifyEnabled = true;
        this.certVerifier = new CertVerifier(debug);
    }
    
    public final void init() {
        certVerifier.init(context);
    }
    
    /**
     * Every check calls init first, so callers don't need to call init() beforehand.
     */
    public final boolean checkBundleSign(Bundle bundle) {
        certVerifier.init(context);
        return certVerifier.checkSign(bundle);
    }
    
    public final boolean verifyApkFile(String apkFilePath) {
        certVerifier.init(context);
        try {
            return certVerifier.verifyApk(apkFilePath);
        }catch(Throwable e) {
            TraceLogger.w("BundleVerifier", e);
            return false;
        }
    }
}
