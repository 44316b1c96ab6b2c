// Stand-in for mPaaS logging's BehavorLogger interface (not served): writes behaviour records.
package com.alipay.mobile.common.logging.api.behavor;

public interface BehavorLogger {
    void event(String behaviourPro, Behavor behavor);
}
