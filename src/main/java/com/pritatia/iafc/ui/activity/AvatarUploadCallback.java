/*
 * Handles an avatar upload result. A non-empty file name is stored on the person info and the
 * avatar is loaded from it. An empty or null name only hides the progress dialog.
 */
package com.pritatia.iafc.ui.activity;

import android.text.TextUtils;

import com.pritatia.iafc.common.utils.ImageUploader.UploadCallback;

final class AvatarUploadCallback implements UploadCallback {
    final PersonCheckActivity activity;

    AvatarUploadCallback(PersonCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onUploadResult(String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            this.activity.personInfo.fileName = fileName;
            if (!this.activity.personInfo.fileName.isEmpty()) {
                // On this path the progress dialog is left showing; only the other two branches
                // hide it here.
                PersonCheckActivity.loadAvatar(this.activity);
            } else {
                this.activity.progressDialog.hide();
            }
        } else {
            this.activity.progressDialog.hide();
        }

    }
}
