/*
 * Result listener extended with callbacks for sign success, failure and error, plus accessors for
 * the address, envelope, public key and certificate that an implementation carries.
 */
package com.pritatia.iafc.common.core;

import cn.com.brivotia.mobile.android.result.Result;

public interface SignDataListener extends Result.ResultListener {

        public void onSignSuccess(String signature);
        public void onSignFailure(String err);
        public void onSignError(String err);
        public String getAddress();
        public String getEnvelope();
        public String getPublicKey();
        public String getCertificate();
        public void setAddress(String address);
        public void setEnvelope(String envelope);
}
