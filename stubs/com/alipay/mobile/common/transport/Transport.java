// Stand-in for the mPaaS transport's Transport interface (not served): runs a request.
package com.alipay.mobile.common.transport;

import java.util.concurrent.Future;

public interface Transport {
    Future<Response> execute(Request request);
}
