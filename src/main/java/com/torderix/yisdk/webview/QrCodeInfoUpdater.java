/*
 * Applies a TopbarButtonCommand to the right slot of the activity's top bar. It shows either an
 * icon or text, never both, and attaches the click listener that calls the page back. An empty
 * icon falls back to the text, and when the text is empty as well, both views are hidden. An icon
 * that bleHelper cannot supply yet is parked in imageCache under the icon string, and
 * ImageLoadHandler fills it in when a bitmap arrives with that tag.
 */
package com.torderix.yisdk.webview;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.torderix.yisdk.webview.common.command.TopbarButtonCommand;

import java.lang.ref.WeakReference;

final class QrCodeInfoUpdater implements Runnable {
    private final BwtQrCodeWebviewActivity activity;
    private final TopbarButtonCommand info;

    @Override
    public final void run() {
        BwtQrCodeWebviewActivity service = this.activity;
        TopbarButtonCommand info = this.info;
        if (TextUtils.isEmpty(info.icon)) {
            service.topbarRightIcon.setVisibility(View.INVISIBLE);
            if (TextUtils.isEmpty(info.text)) {
                service.topbarRightText.setVisibility(View.INVISIBLE);
            } else {
                service.topbarRightText.setVisibility(View.VISIBLE);
                service.topbarRightText.setText(info.text);
                service.topbarRightText.setOnClickListener(new JsButtonClickListener(service, info));
            }
        } else {
            ImageView container = service.topbarRightIcon;
            String icon = info.icon;
            Bitmap bitmap = service.bleHelper.getBitmap(icon);
            if (bitmap == null) {
                // A weak reference keeps the cache from holding the view alive; the view stays
                // without an image until the bitmap arrives.
                service.imageCache.put(icon, new WeakReference<>(container));
            } else {
                container.setImageBitmap(bitmap);
            }
            service.topbarRightIcon.setVisibility(View.VISIBLE);
            service.topbarRightText.setVisibility(View.INVISIBLE);
            // The text is set even though it is hidden, so it is ready if that view is shown
            // later.
            service.topbarRightText.setText(info.text);
            service.topbarRightIcon.setOnClickListener(new JsButtonClickListenerAlt(service, info));
        }
    }

    QrCodeInfoUpdater(BwtQrCodeWebviewActivity activity, TopbarButtonCommand info) {
        this.activity = activity;
        this.info = info;
    }
}
