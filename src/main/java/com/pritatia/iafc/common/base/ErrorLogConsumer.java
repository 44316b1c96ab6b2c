/*
 * Global RxJava error handler: each throwable it receives is logged and not rethrown.
 */
package com.pritatia.iafc.common.base;

import com.pritatia.iafc.commonx.util.LogUtil2;

import io.reactivex.functions.Consumer;

final class ErrorLogConsumer implements Consumer<Throwable> {
    final MockLauncherActivityAgent agent;

    ErrorLogConsumer(final MockLauncherActivityAgent agent) {
        this.agent = agent;
    }

    @Override
    public final void accept(Throwable t) throws Exception {
        LogUtil2.error("xdq", "捕捉没捕捉的异常", t);
    }
}
