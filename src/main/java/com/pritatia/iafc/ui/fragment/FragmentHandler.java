/*
 * Applies the view changes for the codes posted by the background tasks. super() binds the handler
 * to the Looper of the thread that constructs it, and handleMessage runs there, so worker threads
 * reach the views only through messages.
 */
package com.pritatia.iafc.ui.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

final class FragmentHandler extends Handler {

    final IntelligentSecurityFragment fragment;

    FragmentHandler(IntelligentSecurityFragment intelligentSecurityFragment) {
        super();
        this.fragment = intelligentSecurityFragment;
    }

    // -1: request failed, 1: member info loaded, 21: car info deleted, 31: member id received
    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case -1:
                Toast.makeText(fragment.getContext(), "请求失败", Toast.LENGTH_LONG).show();
                break;
            // Code 0 hides the guide dialog layDiag, the same change HideGuideClickListener makes.
            case 0:
                fragment.layDiag.setVisibility(View.GONE);
                break;
            case 1:
                // The delete-car button is visible only while carPending is true when message 1
                // arrives.
                if (fragment.carPending) {
                    fragment.btnRideCarDelete.setVisibility(View.VISIBLE);
                } else {
                    fragment.btnRideCarDelete.setVisibility(View.GONE);
                }
                IntelligentSecurityFragment.showPagePrompt(fragment);
                break;
            case 21:
                // Clearing carPending keeps a later message 1 from showing the delete button again
                // for a car that was removed.
                fragment.carPending = false;
                fragment.btnRideCarDelete.setVisibility(View.GONE);
                fragment.layDiagDelete.setVisibility(View.GONE);
                break;
            case 31:
                fragment.showQrcode();
                break;
            default:
            break;
        }
    }
}
