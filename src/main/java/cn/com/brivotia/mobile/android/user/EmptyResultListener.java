/*
 * Discards every result it receives, because handleResult has an empty body.
 */
package cn.com.brivotia.mobile.android.user;

import cn.com.brivotia.mobile.android.result.Result;

final class EmptyResultListener implements Result.ResultListener {
    @Override
    public final void handleResult(Result value) {
    }
}
