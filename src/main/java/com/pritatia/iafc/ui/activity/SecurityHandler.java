/*
 * Message handler for IntelligentSecurityActivity that applies results on the thread whose looper
 * it was built on. Code 0 hides the guide layout. Code 1 shows or hides the car delete button by
 * carDiagShown, then calls access$7300. Code 21 hides the delete button and the delete panel. Code
 * 31 regenerates the QR code. Code -1 shows a failure toast.
 */
package com.pritatia.iafc.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

final class SecurityHandler extends Handler {
    final IntelligentSecurityActivity activity;

    SecurityHandler(final IntelligentSecurityActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                this.activity.diagLayout.setVisibility(View.GONE);
                break;
            case 1:
                // carDiagShown is read here on the handler's thread, after
                // SecurityQueryMemberRunnable has sent message 1.
                if (this.activity.carDiagShown) {
                    this.activity.carDeleteButton.setVisibility(View.VISIBLE);
                } else {
                    this.activity.carDeleteButton.setVisibility(View.GONE);
                }
                IntelligentSecurityActivity.access$7300(this.activity);
                break;
            case 21:
                this.activity.carDeleteButton.setVisibility(View.GONE);
                this.activity.diagDeleteLayout.setVisibility(View.GONE);
                break;
            case 31:
                this.activity.generateQrCode();
                break;
            case -1:
                Toast.makeText(activity, "请求失败", Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }
}
