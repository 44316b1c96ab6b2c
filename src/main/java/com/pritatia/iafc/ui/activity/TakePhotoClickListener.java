/*
 * Starts camera capture for the avatar from the photo bottom sheet. On Android 6.0 and later it
 * first checks storage and camera permissions. If any is missing, it requests them with code 103
 * instead of opening the camera. Otherwise it picks a timestamped file path and wraps it in a Uri
 * the camera app can write to. It then starts capture with request code 11, and the sheet is
 * dismissed in every case.
 */
package com.pritatia.iafc.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.pritatia.iafc.common.utils.HttpUtils;

import java.io.File;
import java.util.ArrayList;

final class TakePhotoClickListener implements View.OnClickListener {
    final PersonCheckActivity activity;
    final BottomSheetDialog dialog;

    TakePhotoClickListener(PersonCheckActivity activity, BottomSheetDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        PersonCheckActivity obj = this.activity;
        String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"};
        boolean permissionRequested = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList permissionList = new ArrayList();

            // The loop bound of 3 matches the three entries in permissions.
            for (int i = 0; i < 3; ++i) {
                String permissionName = permissions[i];
                if (obj.checkSelfPermission(permissionName) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(permissionName);
                }
            }

            if (permissionList.size() > 0) {
                obj.showToast("权限不足！");
                // The grant outcome is delivered to the activity's onRequestPermissionsResult with
                // request code 103; no capture starts on this tap.
                obj.requestPermissions((String[])permissionList.toArray(new String[permissionList.size()]), 103);
                permissionRequested = true;
            }
        }

        if (!permissionRequested) {
            // The millisecond timestamp gives each capture its own file, and the path is kept on
            // the activity after capture starts.
            this.activity.imagePath = HttpUtils.getImageDownloadDir() + System.currentTimeMillis() + ".jpg";
            Intent intent = new Intent();
            Uri imageUri;
            // Before Android 7.0 a file Uri can be passed to another app. From 7.0 on, that throws
            // FileUriExposedException, so the Uri comes from the FileProvider with the package
            // name plus cameraprovider as its authority.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                imageUri = Uri.fromFile(new File(this.activity.imagePath));
            } else {
                String packageName = this.activity.mContext.getPackageName();
                // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, which grants the camera app access to
                // the content Uri.
                intent.addFlags(1);
                imageUri = FileProvider.getUriForFile(this.activity.mContext, packageName + ".cameraprovider", new File(this.activity.imagePath));
            }

            intent.setAction("android.media.action.IMAGE_CAPTURE");
            // output is MediaStore.EXTRA_OUTPUT, so the camera writes the full-size image to
            // imagePath.
            intent.putExtra("output", imageUri);
            this.activity.startActivityForResult(intent, 11);

        }

        this.dialog.dismiss();

    }
}
