/*
 * Wraps a caller's error handler so the owner's bridge state is cleared first. Both pending
 * callbacks are dropped before the handler receives the tag and message. Arguments that are not
 * Strings throw ClassCastException.
 */
package com.torderix.a.a.webbridge;

import com.torderix.qrcode.function.FunctionalInterfaces;

final class ClearingErrorCallback implements FunctionalInterfaces.BiConsumer {
    private final WebViewSigner owner;
    private final FunctionalInterfaces.BiConsumer delegate;

    @Override
    public final void accept(Object param1, Object param2) {
        String tag = (String) param1;
        String msg = (String) param2;

        owner.bridgeState.clear();
        delegate.accept(tag, msg);
    }

    ClearingErrorCallback(WebViewSigner webViewSigner, FunctionalInterfaces.BiConsumer resultAction) {
        this.owner = webViewSigner;
        this.delegate = resultAction;
    }
}
