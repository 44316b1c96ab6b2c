/*
 * Handles the upgrade dialog's button by starting the package download through the manager and
 * service held by the check callback.
 */
package app.mpaas.core;

import android.app.Activity;
import android.view.View;

import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;

public class DialogClickListener implements View.OnClickListener {

    public final Activity activity;
    public final ClientUpgradeRes res;
    public final boolean forced;
    /**
     * Gives access to both `manager` and `service`, so only the callback has to be passed in.
     */
    public final UpgradeCheckCallback callback;

    public DialogClickListener(UpgradeCheckCallback callback, Activity activity, ClientUpgradeRes res, boolean forced) {
        this.callback = callback;
        this.activity = activity;
        this.res = res;
        this.forced = forced;
    }

    @Override
    public void onClick(View v) {
        // The clicked view is ignored; the data fixed when the dialog was built decides what is
        // downloaded.
        callback.manager.startDownload(activity,res,forced,callback.service);
    }
}
