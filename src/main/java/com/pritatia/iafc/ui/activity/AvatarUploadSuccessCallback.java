/*
 * Handles an avatar upload result by showing a success toast, storing the returned file name and
 * loading the avatar when a name came back.
 */
package com.pritatia.iafc.ui.activity;

import android.text.TextUtils;

import com.pritatia.iafc.common.utils.ImageUploader.UploadCallback;

final class AvatarUploadSuccessCallback implements UploadCallback {
    final PersonCheckActivity activity;

    AvatarUploadSuccessCallback(PersonCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onUploadResult(String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            this.activity.showToast("上传成功");
            this.activity.personInfo.fileName = fileName;
            if (!this.activity.personInfo.fileName.isEmpty()) {
                PersonCheckActivity.loadAvatar(this.activity);
            }
        }

        // Unlike AvatarUploadCallback, this hides the dialog on every path, including just after
        // the avatar load has started.
        this.activity.progressDialog.hide();
    }
}
