/*
 * Receives the avatar bitmap from a Glide load, shows it in the person check screen's avatar view
 * and hides the progress dialog.
 */
package com.pritatia.iafc.ui.activity;

import android.graphics.Bitmap;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

final class AvatarBitmapTarget extends SimpleTarget {
    final PersonCheckActivity activity;

    AvatarBitmapTarget(PersonCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResourceReady(Object resource, GlideAnimation glideAnimation) {
        // The target is raw-typed, so Glide passes the resource as Object; a load of anything
        // other than a Bitmap makes this cast throw.
        Bitmap bitmap = (Bitmap)resource;
        this.activity.avatarImage.setImageBitmap(bitmap);
        this.activity.progressDialog.hide();
    }
}
