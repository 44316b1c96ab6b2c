/*
 * Shows a bottom-anchored dialog with one row per CityUser and routes a tapped city to its screen.
 * showCityList builds the rows and attaches CityItemClickListener and CityLabelClickListener,
 * which both call openCity and then dismiss the dialog. openCity picks the target activity from
 * the city number, sub number and open type.
 */
package com.pritatia.iafc.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pritatia.iafc.R;
import com.pritatia.iafc.common.core.CoreHolder;
import com.pritatia.iafc.greendao.entity.CityUser;
import com.pritatia.iafc.ui.activity.ChengGuiActivity;
import com.pritatia.iafc.ui.activity.SDKOutSideActivity84;
import com.pritatia.iafc.ui.activity.ShanghaiAgreementActivity;

import java.util.List;

public final class CityDialogUtil {

    public static void showCityList(Activity activity, List<CityUser> cityUsers){
        final Dialog dialog = new Dialog(activity, R.style.DialogTheme);
        final View view = View.inflate(activity, R.layout.dialog, null);
        //填充对话框的布局
        final LinearLayout mLayout = (LinearLayout) view.findViewById(R.id.dialog_layout);
        // A null list is treated as empty, which gives a dialog with no city rows.
        final int size = cityUsers!=null?cityUsers.size():0;
        if (size>0){
            for (int i = 0; i < size; i++) {
                final CityUser cityUser = cityUsers.get(i);
                final View inflate = View.inflate(activity, R.layout.dialog_item, null);
                TextView cityName = (TextView) inflate.findViewById(R.id.open_label);
                TextView cityStatus = (TextView) inflate.findViewById(R.id.open_status);
                inflate.findViewById(R.id.icon);
                cityName.setText(cityUser.getCity_sub_name());
                TextView openQrcode = (TextView) inflate.findViewById(R.id.open_qrcode);
                // Open type "0" shows both labels as opened ("已开通"); any other value, null
                // included, shows them as not opened ("未开通").
                if ("0".equals(cityUser.getOpen_type())){
                    cityStatus.setText("已开通");
                    openQrcode.setText("已开通");
                }else {
                    cityStatus.setText("未开通");
                    openQrcode.setText("未开通");
                }
                // Tapping this label or anywhere else on the row goes through openCity in the same
                // way.
                openQrcode.setOnClickListener(new CityItemClickListener(cityUser,activity,dialog));
                //点击进入该市
                inflate.setOnClickListener(new CityLabelClickListener(cityUser,activity,dialog));
                mLayout.addView(inflate);
            }
        }
        dialog.setContentView(mLayout);
        final Window dialogWindow = dialog.getWindow();
        // The window is placed at the bottom, animated with main_menu_animStyle, and stretched to
        // full width with content height.
        dialogWindow.setGravity(Gravity.BOTTOM);
        //修改动画样式
        dialogWindow.setWindowAnimations(R.style.main_menu_animStyle); //添加动画
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        //显示对话框
        dialog.show();
        //点击取消 消失对话框
        dialog.findViewById(R.id.cancel).setOnClickListener(new DialogDismissListener(dialog));
    }

    public static void openCity(CityUser cityUser, Activity activity){
        CoreHolder coreHolder = new CoreHolder();
        // City "01" with sub number "0000": open type "0" goes to SDKOutSideActivity84, and
        // anything else goes to the agreement screen with the city and sub numbers.
        if ("01".equals(cityUser.getCity_no()) && "0000".equals(cityUser.getCity_sub_no())){
            if ("0".equals(cityUser.getOpen_type())){
                SDKOutSideActivity84.start(activity,cityUser);
            }else {
                ShanghaiAgreementActivity.startAgreementActivity(activity,cityUser.getCity_no(),cityUser.getCity_sub_no());
            }
        }else if ("03".equals(cityUser.getCity_no())){
            // Every sub number under "03", listed or not, reaches ChengGuiActivity.start with the
            // same arguments.
            if ("3601".equals(cityUser.getCity_sub_no())
                    || "3205".equals(cityUser.getCity_sub_no())
                    || "2101".equals(cityUser.getCity_sub_no())
                    || "3202".equals(cityUser.getCity_sub_no())
                    || "3204".equals(cityUser.getCity_sub_no())){
                ChengGuiActivity.start(activity,cityUser.getCity_no(),cityUser.getCity_sub_no(),cityUser.getOpen_type());
            }else {
                ChengGuiActivity.start(activity,cityUser.getCity_no(),cityUser.getCity_sub_no(),cityUser.getOpen_type());
            }
        }else {
            // Any other city number only shows a short "not opened yet" toast.
            Toast.makeText(activity,"暂未开通！",Toast.LENGTH_SHORT).show();
        }
    }
}
