/*
 * Handles the fare dialog's button from RenewalPromotActivity. If no maximum fare is stored, it
 * asks for network access and sends a "queryPrice" request. If fares exist, it opens the QR
 * scanner once process data is updated or no ride fragment is pending. Otherwise it shows a
 * syncing toast and starts a "syncData" update.
 */
package com.pritatia.iafc.ui.activity;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.pritatia.iafc.auth.ProcessDataUpdater;
import com.pritatia.iafc.auth.ServiceRequest;
import com.pritatia.iafc.common.core.FareManager;
import com.pritatia.iafc.zxing.activity.CaptureActivity;

final class PriceDialogClickListener implements DialogInterface.OnClickListener {
    final RenewalPromotActivity activity;

    PriceDialogClickListener(RenewalPromotActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        int minPrice = FareManager.getMinPrice(this.activity.mContext);
        // minPrice is only logged; every decision below rests on the maximum price alone.
        Log.i("wjfLog", "minPrice=" + minPrice + ",maxPrice=" + FareManager.getMaxPrice(this.activity.mContext));
        // A maximum fare of 0 means no fare table is available yet.
        if (FareManager.getMaxPrice(this.activity.mContext) != 0) {
            // Example: processDataUpdated false and rideFragmentPending true is the only case that
            // syncs instead of scanning.
            if (this.activity.processDataUpdated || !this.activity.rideFragmentPending) {
                CaptureActivity.start(this.activity);
            } else {
                Toast.makeText(this.activity.mContext, "远程同步服务器数据中，请稍候！", Toast.LENGTH_LONG).show();
                ProcessDataUpdater.ProcessMessage processMessage = new ProcessDataUpdater.ProcessMessage();
                processMessage.message = "syncData";
                this.activity.startUpdate(processMessage);
            }
        } else {
            Toast.makeText(this.activity.mContext, "请联网获取票价信息！", Toast.LENGTH_SHORT).show();
            // The new request replaces the one held in priceQuery and is sent with a null
            // argument.
            this.activity.priceQuery = new ServiceRequest(this.activity, "queryPrice");
            this.activity.priceQuery.request(null);
        }
    }
}
