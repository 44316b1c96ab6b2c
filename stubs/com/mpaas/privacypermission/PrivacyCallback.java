// Stand-in for the mPaaS privacy permission callback (not served): told when the user agrees to the terms.
package com.mpaas.privacypermission;

public interface PrivacyCallback {
    void onTermsOfUseAgreed();
}
