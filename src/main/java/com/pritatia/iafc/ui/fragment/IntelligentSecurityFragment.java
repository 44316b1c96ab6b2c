/*
 * Fragment with a person page and a car page. Each page has its own prompt dialog and buttons, and
 * the fragment shows a QR code built from a member id. initViews binds the widgets, attaches
 * listener objects that each receive this fragment, and starts two worker threads: a member fetch
 * through loadQrcode and a pay-info update. showQrcode draws the code once qrcodeId is non-empty.
 * pageType, carPending and personPending decide which prompt showPagePrompt reveals. A child
 * activity returning RESULT_OK triggers a new member fetch.
 */
package com.pritatia.iafc.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatia.iafc.R;
import com.pritatia.iafc.commonx.base.BaseFragment;
import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.common.utils.QrCodeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class IntelligentSecurityFragment extends BaseFragment {

    View lineLeft, lineRight;
    private LinearLayout layLeft, layRight;
    LinearLayout layDiag, layDiagDelete, layPersonDiag, layCarDiag,layPersonImage,
    layCarImage,layPersonView,layCarView;
    private Button btnRideLeft, btnRideRight,pBtnRideLeft, pBtnRideRight;
    Button btnRideCarDelete;
    private Button btnRideSure, btnRideCancel,btnRideDelSure,btnRideDelCancel;
    private String TAG = IntelligentSecurityFragment.class.getSimpleName();
    private boolean firstLoad = true;
    private ImageView qrcodeImg;
    /**
     * While this stays empty, showQrcode returns without drawing anything.
     */
    String  qrcodeId="";
    /**
     * 1 selects the person prompt in showPagePrompt; any other value selects the car prompt.
     */
    int pageType = 1;
    /**
     * Once a mark method sets either flag, showPagePrompt stops showing that page's prompt. No
     * code in this class resets them.
     */
    boolean carPending = false,personPending=false;
    Handler handler = new FragmentHandler(this);
    private TextView tvRefresh;

    /**
     * 显示当前页面（人员/车辆）对应的提示框
     */
    static void showPagePrompt(IntelligentSecurityFragment fragment) {
        // For page 1 without personPending, the shared dialog shows with the person panel and
        // hides the car panel. Other pages mirror this using carPending. A set flag changes no
        // visibility at all.
        if (fragment.pageType == 1) {
            if (!fragment.personPending) {
                fragment.layDiag.setVisibility(View.VISIBLE);
                fragment.layPersonDiag.setVisibility(View.VISIBLE);
                fragment.layCarDiag.setVisibility(View.GONE);
            }
        } else if (!fragment.carPending) {
            fragment.layDiag.setVisibility(View.VISIBLE);
            fragment.layPersonDiag.setVisibility(View.GONE);
            fragment.layCarDiag.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets carPending so later showPagePrompt calls on the car page skip the prompt. The result is
     * true in every case.
     */
    static boolean markCarPending(IntelligentSecurityFragment fragment) {
        fragment.carPending = true;
        return true;
    }

    /**
     * Sets personPending so later showPagePrompt calls on page 1 skip the prompt. The result is
     * true in every case.
     */
    static boolean markPersonPending(IntelligentSecurityFragment fragment) {
        fragment.personPending = true;
        return true;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_intelligent_security;
    }

    @Override
    protected final String getFragmentTag() {
        return TAG;
    }

    @Override
    public final void onVisible() {
        super.onVisible();
        if (rootView == null) {
            return;
        }
    }

    @Override
    protected final void onInvisible() {
    }

    @Override
    protected final void initViews(View view) {
        // All lookups finish before any listener is attached. Every id must exist in
        // fragment_intelligent_security, or the setOnClickListener calls below hit a null
        // reference.
        lineLeft = view.findViewById(R.id.line_left);
        lineRight = view.findViewById(R.id.line_right);
        layLeft = view.findViewById(R.id.lay_left);
        layRight = view.findViewById(R.id.lay_right);
        layDiag = view.findViewById(R.id.lay_diag);
        layDiagDelete=view.findViewById(R.id.lay_diag_delete);
        layPersonDiag = view.findViewById(R.id.lay_peseron_diag);
        layCarDiag = view.findViewById(R.id.lay_car_diag);
        layPersonImage = view.findViewById(R.id.lay_person_image);
        layCarImage = view.findViewById(R.id.lay_car_image);
        layPersonView = view.findViewById(R.id.lay_person_view);
        layCarView = view.findViewById(R.id.lay_car_view);
        btnRideLeft = view.findViewById(R.id.btn_ride_left);
        btnRideRight = view.findViewById(R.id.btn_ride_right);
        pBtnRideLeft= view.findViewById(R.id.p_btn_ride_left);
        pBtnRideRight = view.findViewById(R.id.p_btn_ride_right);
        btnRideCarDelete = view.findViewById(R.id.btn_ride_car_delete);
        tvRefresh = view.findViewById(R.id.tv_refresh);
        btnRideSure = view.findViewById(R.id.btn_ride_sure);
        btnRideCancel = view.findViewById(R.id.btn_ride_cancle);
        btnRideDelSure = view.findViewById(R.id.btn_ride_del_sure);
        btnRideDelCancel = view.findViewById(R.id.btn_ride_del_cancle);
        qrcodeImg = (ImageView) view.findViewById(R.id.qrcod_img);
        firstLoad = false;

        // Each listener is constructed with this fragment, giving it access to the package-private
        // fields and static helpers above.
        layLeft.setOnClickListener(new PersonPageClickListener(this));
        layRight.setOnClickListener(new CarPageClickListener(this));
        btnRideLeft.setOnClickListener(new OpenCarHistoryClickListener(this));
        btnRideRight.setOnClickListener(new OpenCarClickListener(this));
        btnRideCarDelete.setOnClickListener(new ShowPanelClickListener(this));
        pBtnRideLeft.setOnClickListener(new OpenPickHistoryClickListener(this));
        pBtnRideRight.setOnClickListener(new OpenPersonCheckClickListener(this));
        tvRefresh.setOnClickListener(new RefreshClickListener(this));
        btnRideSure.setOnClickListener(new OpenCarOrPersonClickListener(this));
        btnRideCancel.setOnClickListener(new HideGuideClickListener(this));
        btnRideDelSure.setOnClickListener(new DeleteCarClickListener(this));
        btnRideDelCancel.setOnClickListener(new HidePanelClickListener(this));
        // Both tasks run on new threads, and initViews returns without waiting for either of them.
        loadQrcode();
        new Thread(new UpdatePayInfoTask(this)).start();
    }

    /**
     * 显示二维码
     */
    public final void showQrcode() {
        // Without an id there is nothing to encode, so the image keeps its previous bitmap.
        if (qrcodeId.isEmpty()) {
            Log.i("Log", "qrcode_id=" + qrcodeId);
            return;
        }
        Date date = new Date();
        // The suffix is 17 timestamp digits plus a random six-digit number from 100000 to 999999.
        // For example, a random factor of 0.5 gives (0.5*9+1)*100000 = 550000.
        String df = new SimpleDateFormat("yyyyMMddHHmmssSSS")
                .format(date)
                + (int)((Math.random() * 9.0D + 1.0D) * 100000.0D);
        // The payload has the form qrcodeId|userId|suffix, joined by '|' in that order.
        String text = qrcodeId + "|" + DeviceUtils.getUserId(mContext) + "|" + df;
        Log.i("Log", "qrcode_id=" + qrcodeId);
        Bitmap bitmap = QrCodeUtils.createQrBitmap(text);
        qrcodeImg.setImageBitmap(bitmap);
    }


    private void loadQrcode() {
        // Each call starts a new thread. A call from onActivityResult therefore adds another fetch
        // alongside any still running.
        Thread t =new Thread(new FetchMemberInfoTask(this));
        t.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so any child activity that finishes with RESULT_OK,
        // whatever its request code, triggers a new member fetch.
        if (resultCode == Activity.RESULT_OK ) {
            loadQrcode();
        }
    }
}
