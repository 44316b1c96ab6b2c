package com.pritatia.iafc.mpaasapi;

import android.view.View;

final class UpgradeButtonClickListener implements View.OnClickListener {
    final UpgradeDialog dialog;
    final View.OnClickListener listener;

    UpgradeButtonClickListener(UpgradeDialog dialog, View.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        // Disabled before delegating so a second tap cannot start another download; a failed or
        // cancelled download enables it again (UpgradeDownloadListener).
        this.dialog.upgradeButton.setEnabled(false);
        this.listener.onClick(view);
    }
}
