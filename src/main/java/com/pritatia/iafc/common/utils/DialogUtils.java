/*
 * Helps create and show app dialogs built on ChoiceDialog, including a WebView dialog for HTML
 * policy text. createDialog fills a ChoiceDialog.Builder, copies each builder field onto a new
 * ChoiceDialog, then sets up the title bar, buttons and content area before it shows the dialog.
 * The content is a single-choice list, a station list, or a custom view, in that order of
 * priority. dismissDialogs closes any number of dialogs through DialogUtil.dismissSafely.
 */
package com.pritatia.iafc.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenvavio.yoda.util.DialogUtil;
import com.pritatia.iafc.R;
import com.pritatia.iafc.adapter.StationAdapter2;

import java.util.ArrayList;

/**
 * Dialog的样式创建辅助。
 * @see #showPolicyDialog
 */
public final class DialogUtils {
    /**
     * 获取屏幕大小
     *
     * @param context
     * @return {宽, 高}
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Values are in pixels from the default display.
        wm.getDefaultDisplay().getMetrics(metric);
        return new int[]{metric.widthPixels, metric.heightPixels};

    }

    /**
     * 显示政策(协议、风险提示)
     *
     * @param context     上下文
     * @param policyValue H5的文字描述
     * @return
     */
    public static Dialog showPolicyDialog(final Context context, String policyValue) {
        // The WebView is given 60% of the screen height; for example, 1920 pixels becomes 1152,
        // and the cast drops any fraction.
        int mScreenHeight = getScreenSize(context)[1];


        WebView webView = new WebView(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (mScreenHeight * 0.6));
        webView.setLayoutParams(layoutParams);
        // about:blank as the base means relative links in the HTML have no real base to resolve
        // against.
        webView.loadDataWithBaseURL("about:blank", policyValue, "text/html", "UTF-8", null);


        // Passing -1 as the cancel id leaves out the negative button, so the only button is a
        // confirm button that dismisses the dialog.
        return createDialog(context, webView, R.string.reg_policy_item, R.string.sure, new PackageDismissListener(), -1, null);
    }

    public static Dialog createDialog(Context context, View view, int titleID, int okId, DialogInterface.OnClickListener okListener, int cancelId, DialogInterface.OnClickListener cancelListener) {
        // Returns null without showing anything unless the context is an Activity that is not
        // finishing, so callers must handle a null dialog.
        if (context == null || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return null;
        }
        // Only the title resource, the view and the positive button are set here; the other
        // builder fields that are copied below keep the builder's starting values.
        ChoiceDialog.Builder builder = new ChoiceDialog.Builder();
        builder.titleRes = titleID;
        builder.mView = view;
        builder.positiveButtonTextRes = okId;
        builder.mPositiveButtonListener = okListener;
        // A cancel id of -1 means no negative button; if an id is given without a listener, the
        // button gets a listener that only dismisses the dialog.
        if (cancelId != -1) {
            if (cancelListener != null) {
                builder.setNegativeButton(cancelId, cancelListener);
            } else {
                builder.setNegativeButton(cancelId, new DefaultDismissListener());
            }
        }

        ChoiceDialog durDialog = new ChoiceDialog(context, (byte) 0);

        // 把builder带来的属性，赋值给ChoiceDialog
        durDialog.titleRes = builder.titleRes;
        durDialog.setTitle(builder.title);

        durDialog.messageRes = builder.messageRes;
        durDialog.message = builder.message;

        durDialog.mView = builder.mView;

        durDialog.items = builder.items;
        durDialog.itemClickListener = builder.itemClickListener;
        durDialog.stations = builder.stations;
        durDialog.checkClickListener = builder.checkClickListener;

        durDialog.positiveButtonTextRes = builder.positiveButtonTextRes;
        durDialog.negativeButtonTextRes = builder.negativeButtonTextRes;

        durDialog.mPositiveButtonListener = builder.mPositiveButtonListener;
        durDialog.mNegativeButtonListener = builder.mNegativeButtonListener;

        // 没有标题时隐藏标题栏
        if (durDialog.title == null && durDialog.titleRes <= 0) {
            durDialog.mTitleView.setVisibility(View.GONE);
            durDialog.titleDivider.setVisibility(View.GONE);
        } else {
            // A title string takes priority over a title resource id.
            if (durDialog.title != null) {
                durDialog.mTitleView.setText(durDialog.title);
            } else {
                durDialog.mTitleView.setText(durDialog.titleRes);
            }
            durDialog.mTitleView.setVisibility(View.VISIBLE);
            durDialog.titleDivider.setVisibility(View.VISIBLE);
        }

        // The positive button is wired only when both a text resource above 0 and a listener are
        // present, so a null okListener leaves it unconfigured.
        if (durDialog.positiveButtonTextRes > 0 && durDialog.mPositiveButtonListener != null) {
            durDialog.buttonsWrapper.setVisibility(View.VISIBLE);
            durDialog.positiveButton.setText(durDialog.positiveButtonTextRes);
            durDialog.positiveButton.setOnClickListener(new PositiveClickListener(durDialog));
        }

        // The negative button is made visible explicitly, and only under the same two conditions.
        if (durDialog.negativeButtonTextRes > 0 && durDialog.mNegativeButtonListener != null) {
            durDialog.buttonsWrapper.setVisibility(View.VISIBLE);
            durDialog.negativeButton.setVisibility(View.VISIBLE);
            durDialog.negativeButton.setText(durDialog.negativeButtonTextRes);
            durDialog.negativeButton.setOnClickListener(new NegativeClickListener(durDialog));
        }

        if (durDialog.contentContainer != null) {
            // 单选列表
            if (durDialog.items != null) {
                Context mContext = durDialog.mContext;
                ViewGroup contentLayout = durDialog.contentContainer;
                View contentView = durDialog.getLayoutInflater().inflate(R.layout.dialog_list_view, contentLayout, false);
                durDialog.mListView = (ListView) contentView.findViewById(R.id.alertListView);
                durDialog.adapter = new ArrayAdapter<>(mContext, R.layout.dialog_list_item, durDialog.items);
                durDialog.mListView.setAdapter(durDialog.adapter);
                durDialog.mListView.setOnItemClickListener(new ItemSelectListener(durDialog));
                durDialog.mView = contentView;
            }
            // 站点多选列表
            if (durDialog.stations != null) {
                Context mContext = durDialog.mContext;
                ViewGroup contentLayout = durDialog.contentContainer;
                View contentView = durDialog.getLayoutInflater().inflate(R.layout.dialog_mu_list_view, contentLayout, false);
                durDialog.mListView = (ListView) contentView.findViewById(R.id.alertListView);
                contentView.findViewById(R.id.checkbox);
                new ArrayList<>();
                durDialog.stationAdapter = new StationAdapter2(mContext, durDialog.stations);
                durDialog.mListView.setAdapter(durDialog.stationAdapter);
                durDialog.mListView.setOnItemClickListener(new CheckItemClickListener(durDialog));
                durDialog.mView = contentView;
            }
            // Only the last value of mView is added, so a custom view passed in is dropped
            // whenever items or stations are present.
            if (durDialog.mView != null) {
                durDialog.contentContainer.addView(durDialog.mView);
            }
        }

        // The dialog is already showing when the method returns it.
        durDialog.show();
        return durDialog;
    }

    public static void dismissDialogs(Dialog... dialogs) {
        // Each array entry is passed in turn; calling with no arguments does nothing.
        for (int i = 0; i < dialogs.length; i++) {
            DialogUtil.dismissSafely(dialogs[i]);
        }
    }

}
