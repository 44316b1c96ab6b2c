/*
 * Delivers a finished download to the owner's onSuccess on the main thread. It also stores the
 * call and response, but run passes only the file.
 */
package com.pritatia.iafc.module.versionchecklib.core.a;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

final class SuccessRunnable implements Runnable {
    final FileCallback owner;
    final File file;
    final Call call;
    final Response response;

    SuccessRunnable(FileCallback callback, File file, Call call, Response response) {
        owner = callback;
        this.file = file;
        this.call = call;
        this.response = response;
    }

    @Override
    public final void run() {
        owner.onSuccess(file);
    }
}
