/*
 * Checks the token on a timer: each run asks TokenChecker whether a check is due and runs it if
 * so. It always reposts itself on the checker's handler after checkIntervalMinutes, e.g. 5 minutes
 * gives 300000 ms.
 */
package com.pritatia.iafc.common.core;

import com.pritatia.iafc.common.utils.LogUtils;

final class TokenRefreshTask implements Runnable {
    final TokenChecker checker;

    TokenRefreshTask(TokenChecker checker) {
        this.checker = checker;
    }

    @Override
    public final void run() {
        LogUtils.logError(checker.TAG, "runCheckToken...");
        if (checker.shouldCheckToken()) {
            checker.checkToken();
        }
        checker.mHandler.postDelayed(this, checker.checkIntervalMinutes * 60 * 1000);  //定时检查token是否过期
    }
}
