/*
 * A Runnable that carries one code-generation request to WebViewSigner when run, so the work
 * happens on whichever thread executes it. It passes the account, device, request data and rule,
 * plus a ResultDispatcher holding both callbacks and a lambda that forwards two values to
 * onResult.
 */
package com.torderix.a.a.qrcode;

import com.torderix.a.a.webbridge.WebViewSigner;
import com.torderix.qrcode.function.FunctionalInterfaces;
import com.torderix.sdk.model.CertRule;

public final class QrcodeTask implements Runnable {
   private final String accountId;
   private final String deviceId;
   private final String requestData;
   private final CertRule certRule;
   private final FunctionalInterfaces.BiConsumer onResult;
   private final FunctionalInterfaces.Consumer onDone;

    @Override
    public final void run() {
        // onResult can be reached two ways: through the ResultDispatcher and directly through the
        // lambda.
        WebViewSigner.getInstance().sign(accountId, deviceId, requestData, certRule, new ResultDispatcher(onResult, onDone), (first, second) -> onResult.accept(first, second));
    }

   public QrcodeTask(String accountId, String deviceId, String requestData, CertRule certRule, FunctionalInterfaces.BiConsumer onResult, FunctionalInterfaces.Consumer onDone) {
      this.accountId = accountId;
      this.deviceId = deviceId;
      this.requestData = requestData;
      this.certRule = certRule;
      this.onResult = onResult;
      this.onDone = onDone;
   }

}
