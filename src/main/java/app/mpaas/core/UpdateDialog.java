/*
 * Builds and drives an update prompt dialog: the constructor keeps the context and the default
 * display, build() inflates the layout, looks up its views and creates the Dialog, and the chained
 * setters then fill in the text, the cancel behaviour and the upgrade click. build() must run
 * before any setter or show(), because each of them uses fields that only build() assigns. During
 * a download the caller pushes progress into the upgrade button through setProgress.
 */
package app.mpaas.core;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritatia.iafc.mpaasapi.R;
import com.pritatia.iafc.mpaasapi.UpgradeButton;

/**
 *         <h>
 *         Update 升级弹窗
 * </h>
 */
public class UpdateDialog {

    public Context context;
    public Dialog dialog;
    public LinearLayout bgLayout;
    public TextView upgradeTips;
    public TextView versionTip;
    public UpgradeButton upgradeButton;
    public RelativeLayout cancelLayout;
    public Display display;

    public UpdateDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public UpdateDialog build() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog_update, null);

        bgLayout = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        upgradeTips = (TextView) view.findViewById(R.id.upgrade_tips);
        versionTip = (TextView) view.findViewById(R.id.version_tip);
        upgradeButton = (UpgradeButton) view.findViewById(R.id.bt_upgrade);
        cancelLayout = (RelativeLayout) view.findViewById(R.id.rl_cancel);

        dialog = new Dialog(context, R.style.IosDialogStyle);
        dialog.setContentView(view);

        // The content panel is 76% of the display width and as tall as its content, e.g. a 1080 px
        // display gives (int) 820.8 = 820 px.
        bgLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.76), LinearLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public UpdateDialog setVersion(String version) {
        // Only the empty string selects the placeholder text; any other value gets a V prefix,
        // e.g. "2.1" shows as "V2.1".
        if ("".equals(version)) {
            versionTip.setText("版本号");
        } else {
            versionTip.setText("V" + version);
        }
        return this;
    }

    public UpdateDialog setContent(String content) {
        if ("".equals(content)) {
            upgradeTips.setText("内容");
        } else {
            upgradeTips.setText(content);
        }
        return this;
    }

    /**
     * true hides the cancel area; false shows it and makes a tap on it dismiss the dialog.
     */
    public UpdateDialog setCancelVisible(boolean cancelable) {
        if (cancelable) {
            cancelLayout.setVisibility(View.GONE);
        } else {
            cancelLayout.setVisibility(View.VISIBLE);
            cancelLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        return this;
    }

    /**
     * The button is disabled before the listener runs, so repeated taps cannot start a second
     * upgrade; UpgradeManager enables it again when the download fails or is cancelled.
     */
    public UpdateDialog setUpgradeListener(final View.OnClickListener listener) {
        upgradeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                upgradeButton.setEnabled(false);
                listener.onClick(v);
            }
        });
        return this;
    }

    public void setProgress(int progress) {
        upgradeButton.setProgress(progress);
    }


    public UpdateDialog setCancelable(boolean flag) {
        // Controls whether the back key can dismiss the dialog.
        dialog.setCancelable(flag);
        return this;
    }

    public void show() {
        dialog.show();
    }

}
