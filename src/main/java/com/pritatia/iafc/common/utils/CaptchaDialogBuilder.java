/*
 * Builds a captcha dialog from the popu_alert_view layout and wires three helper classes to it,
 * which read and write this builder's package-private fields. The constructor only fetches the
 * default display. build() must run next because it inflates the views, attaches the mode and
 * bitmap button listeners and the captcha result handler, and creates the Dialog; setTitle and
 * show use those views. The public listener field has to be set before the captcha reports a
 * result, since the result handler calls it with no null check.
 */
package com.pritatia.iafc.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatia.iafc.R;
import com.pritatia.iafc.captcha.Captcha;

/**
 * 对话框辅助类
 */
public final class CaptchaDialogBuilder {

    public interface CaptchaResultListener {
        /**
         * 验证通过
         */
        String onSuccess();

        /**
         * 验证碼不通过
         */
        String onFail();

        /**
         * 验证碼超过次数
         */
        String onOverLimit();
    }

    public CaptchaDialogBuilder(Context context) {
        this.context = context;
        // The display is read once here so that build() can size the dialog's width from it.
        display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }


    public CaptchaDialogBuilder build() {


        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.popu_alert_view, null);

        // 获取自定义Dialog布局中的控件
        lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        txt_title = (TextView) view.findViewById(R.id.txt_title);

        captcha = view.findViewById(R.id.captCha);
        modeButton = view.findViewById(R.id.btn_mode);
        modeButton.setOnClickListener(new CaptchaModeToggleListener(this));
        captcha.setCaptchaListener(new CaptchaResultHandler(this));

        changeButton = view.findViewById(R.id.btn_change);
        changeButton.setOnClickListener(new BitmapToggleListener(this));
        dialog = new Dialog(context, R.style.IosDialogStyle);
        dialog.setContentView(view);

        // The width is 85% of the display width, truncated; for example, a 1080-pixel display
        // gives 918. The height wraps the content.
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85), LinearLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    /**
     * 对话框标题
     */
    public CaptchaDialogBuilder setTitle(String title) {
        showTitle = true;
        // An empty title is replaced by a fixed placeholder text.
        if ("".equals(title)) {
            txt_title.setText("标题");
        } else {
            txt_title.setText(title);
        }
        return this;
    }


    public void show() {
        // When neither a title nor a message was flagged, the title view shows a fixed prompt text
        // instead.
        if (!showTitle && !showMsg) {
            txt_title.setText("提示");
            txt_title.setVisibility(View.VISIBLE);
        }
        if (showTitle) {
            txt_title.setVisibility(View.VISIBLE);
        }
        if (showMsg) {
            txt_msg.setVisibility(View.VISIBLE);
        }
        dialog.show();
    }

    Context context;
    public Dialog dialog;
    private Display display;
    Captcha captcha;
    Button modeButton;
    private Button changeButton;
    public CaptchaResultListener listener;

    boolean useDefaultBitmap = true;
    boolean captchaDisabled = false;
    private LinearLayout lLayout_bg;
    private TextView txt_msg;
    private TextView txt_title;
    private boolean showTitle = false;
    private boolean showMsg = false;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;
}
