/*
 * Adapts a SyncCallback to a plain Runnable and a two-string error handler. onStart and onComplete
 * delegate to the same task, so that task runs once for each of those events the sync reports.
 * onError passes the code and message through unchanged.
 */
package com.torderix.qrcode.controller;

import com.torderix.sdk.callback.SyncCallback;
import com.torderix.qrcode.function.FunctionalInterfaces.BiConsumer;

/**
 * 将 SyncCallback 转为任务：开始和完成都执行成功任务，出错时交给错误处理
 */
final class CallbackAdapter implements SyncCallback {
    final QrCodeRuleManager controller;
    final Runnable onSuccessTask;
    final BiConsumer<String, String> onErrorHandler;

    CallbackAdapter(QrCodeRuleManager controller, Runnable onSuccessTask, BiConsumer<String, String> onErrorHandler) {
        this.controller = controller;
        this.onSuccessTask = onSuccessTask;
        this.onErrorHandler = onErrorHandler;
    }

    @Override
    public void onStart() {
        onSuccessTask.run();
    }

    @Override
    public void onError(String errorCode, String errorMsg) {
        onErrorHandler.accept(errorCode, errorMsg);
    }

    @Override
    public void onComplete() {
        onSuccessTask.run();
    }
}
