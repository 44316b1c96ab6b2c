/*
 * Bottom-anchored action sheet. The constructor stores the default display, builder() inflates the
 * sheet layout and creates the Dialog, and chained setters then set the title, the cancel
 * behaviour and the rows. addSheetItem only queues rows in mSheetItems; show() turns them into
 * views, picks a background for each by its position, and then shows the dialog. builder() must
 * run before any setter, show() or dismiss(), because mDialog and the title and cancel views stay
 * null until it does. Tapping a row calls its listener with the row's 1-based position and then
 * dismisses the dialog.
 */
package com.pritatia.iafc.ticket.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pritatia.iafc.ticket.R;

import java.util.ArrayList;
import java.util.List;

public class ActionSheetDialog {

    public Context mContext;
    public Dialog mDialog;
    public Display mDisplay;
    public TextView mTxtTitle;
    public TextView mTxtCancel;
    public LinearLayout mLLayoutContent;
    public ScrollView mSLayoutContent;
    public boolean mShowTitle = false;
    public List<SheetItem> mSheetItems;

    public ActionSheetDialog(Context context) {
        mContext = context;
        // The display is kept so builder() can stretch the sheet to the screen width and
        // setSheetItems() can cap the list at half the screen height.
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        mDisplay = windowManager.getDefaultDisplay();
    }

    public ActionSheetDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.view_actionsheet, null);
        // 设置Dialog最小宽度为屏幕宽度
        view.setMinimumWidth(mDisplay.getWidth());

        // 获取自定义Dialog布局中的控件
        mSLayoutContent = (ScrollView) view
                .findViewById(R.id.sLayout_content);
        mLLayoutContent = (LinearLayout) view.findViewById(R.id.lLayout_content);
        mTxtTitle = (TextView) view.findViewById(R.id.txt_title);
        mTxtCancel = (TextView) view.findViewById(R.id.txt_cancel);
        // By default cancel only dismisses. setCancelListener replaces this listener, so a
        // replacement must call dismiss itself if the sheet should close.
        mTxtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });

        // 定义Dialog布局和参数
        mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
        mDialog.setContentView(view);
        Window dialogWindow = mDialog.getWindow();
        // Bottom-left gravity with zero x/y offsets pins the window to the bottom edge, and the
        // minimum width set above makes it span the screen width.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);

        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        // mShowTitle is read later in setSheetItems: with a title, the first row gets the middle
        // background instead of the top one.
        mShowTitle = true;
        mTxtTitle.setVisibility(View.VISIBLE);
        mTxtTitle.setText(title);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        mDialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog setCancelListener(View.OnClickListener listener) {
        mTxtCancel.setOnClickListener(listener);
        return this;
    }

    /**
     * @param strItem  条目名称
     * @param color    条目字体颜色，设置null则默认蓝色
     */
    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
                                          OnSheetItemClickListener listener) {
        // The list is created lazily, so a sheet with no items keeps it null; setSheetItems treats
        // null and empty the same way and adds no rows.
        if (mSheetItems == null) {
            mSheetItems = new ArrayList<SheetItem>();
        }
        mSheetItems.add(new SheetItem(strItem, color, listener));
        return this;
    }

    /**
     * 设置条目布局
     */
    private void setSheetItems() {
        if (mSheetItems == null || mSheetItems.size() <= 0) {
            return;
        }

        int size = mSheetItems.size();

        // Seven or more rows fix the scroll container at half the display height, so 1920 px gives
        // 960 px. Long lists then scroll instead of growing past the screen.
        if (size >= 7) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSLayoutContent
                    .getLayoutParams();
            params.height = mDisplay.getHeight() / 2;
            mSLayoutContent.setLayoutParams(params);
        }

        // 循环添加条目
        for (int i = 1; i <= size; i++) {
            final int index = i;
            SheetItem sheetItem = mSheetItems.get(i - 1);
            String strItem = sheetItem.name;
            SheetItemColor color = sheetItem.color;
            final OnSheetItemClickListener listener = sheetItem.itemClickListener;

            View itemView = View.inflate(mContext, R.layout.view_actionsheet_item, null);
            LinearLayout root = (LinearLayout) itemView.findViewById(R.id.sheet_root);
            TextView textView = (TextView) itemView.findViewById(R.id.tv_sheet);
            textView.setText(strItem);
            // A lone row gets the single background, or the bottom one under a title. Otherwise
            // the last row is bottom, the first row is top only when there is no title, and the
            // rest are middle. For 3 rows without a title: top, middle, bottom; with a title:
            // middle, middle, bottom.
            if (size == 1) {
                if (mShowTitle) {
                    root.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
                } else {
                    root.setBackgroundResource(R.drawable.actionsheet_single_selector);
                }
            } else {
                if (mShowTitle) {
                    // i >= 1 always holds here, so this test only means "not the last row".
                    if (i >= 1 && i < size) {
                        root.setBackgroundResource(R.drawable.actionsheet_middle_selector);
                    } else {
                        root.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
                    }
                } else {
                    if (i == 1) {
                        root.setBackgroundResource(R.drawable.actionsheet_top_selector);
                    } else if (i < size) {
                        root.setBackgroundResource(R.drawable.actionsheet_middle_selector);
                    } else {
                        root.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
                    }
                }
            }

            // A null colour falls back to Blue; the enum's hex string is parsed into a colour int
            // for each row.
            if (color == null) {
                textView.setTextColor(Color.parseColor(SheetItemColor.Blue
                        .getName()));
            } else {
                textView.setTextColor(Color.parseColor(color.getName()));
            }

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row's listener runs first with the 1-based position, then the sheet
                    // closes.
                    listener.onClick(index);
                    mDialog.dismiss();
                }
            });

            mLLayoutContent.addView(itemView);
        }
    }

    public void show() {
        // Rows are built here rather than in addSheetItem, so the title flag and the final item
        // count are known when backgrounds are chosen.
        setSheetItems();
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    public enum SheetItemColor {
        /**
         * Each constant holds a "#RRGGBB" string that Color.parseColor reads. setName changes the
         * string for that constant everywhere, because enum constants are single shared instances.
         */
        Blue("#037BFF"), Red("#FD4A2E");

        public String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Non-static inner class, so each instance holds a reference to its ActionSheetDialog. It only
     * bundles the label, colour and listener until setSheetItems reads them.
     */
    public class SheetItem {
        public String name;
        public OnSheetItemClickListener itemClickListener;
        public SheetItemColor color;

        public SheetItem(String name, SheetItemColor color,
                         OnSheetItemClickListener itemClickListener) {
            this.name = name;
            this.color = color;
            this.itemClickListener = itemClickListener;
        }
    }

}
