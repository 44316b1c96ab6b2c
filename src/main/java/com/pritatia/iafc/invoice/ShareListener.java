/*
 * Shares DetailActivity's invoice PDF through the system chooser as an ACTION_SEND of type
 * application/pdf. The file is looked up in the app's cache directory under the name
 * FileUtil.extractFileNameFromURL derives from activity.url, so it has to be stored there
 * beforehand.
 */
package com.pritatia.iafc.invoice;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.View;

import java.io.File;

import es.voghdev.pdfviewpager.library.util.FileUtil;

final class ShareListener implements View.OnClickListener {
    final DetailActivity activity;

    ShareListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);

        File file = new File(activity.getApplicationContext().getCacheDir(), FileUtil.extractFileNameFromURL(activity.url));

        // From API 23 the file goes out as a FileProvider content URI with authority package name
        // plus ".fileprovider" and a read grant; older versions get a plain file URI.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            intent.putExtra(Intent.EXTRA_STREAM,
                    FileProvider.getUriForFile(activity.getApplicationContext(),
                            activity.getPackageName() + ".fileprovider", file));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        }
        intent.setType("application/pdf");

        activity.startActivity(Intent.createChooser(intent, "分享到"));
    }
}
