/*
 * Holds the window and views of one upgrade dialog. The constructor stores only the context and
 * display; UpgradeCheckCallback.showUpgradeDialog fills the other fields before the dialog is
 * shown.
 */
package com.pritatia.iafc.mpaasapi;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class UpgradeDialog {
    /**
     * 上下文。
     */
    Context mContext;

    /**
     * 对话框。
     */
    Dialog mDialog;

    /**
     * 显示。
     */
    Display mDisplay;

    /**
     * 对话框内容的 LinearLayout 布局。
     */
    LinearLayout contentLayout;

    /**
     * 版本说明。
     */
    TextView tipsView;

    /**
     * 版本号。
     */
    TextView versionView;

    /**
     * 下载按钮。
     */
    UpgradeButton upgradeButton;

    /**
     * 取消布局。
     */
    RelativeLayout cancelLayout;

    public UpgradeDialog(Context context) {
        this.mContext = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // The width of this default display sets the dialog content width in showUpgradeDialog.
        this.mDisplay = windowManager.getDefaultDisplay();
    }
}
