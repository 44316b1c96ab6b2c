/*
 * Hosts the ID-card capture step: onViewCreated wires the next, capture and test buttons, creates
 * an OcrService around an OcrCallback and builds a modal loading dialog. Tapping capture fills
 * orderNo, userId, sessionId, titleText and ocrType, and startOcr packs the ids and titleText into
 * a Bundle for the OCR SDK login. OcrLoginCallback and OcrFinishCallback read the same fields to
 * dismiss the dialog, launch the scan and route results, which is why the fields are
 * package-private and shared with those classes.
 */
package com.pritatia.iafc.security.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;

import com.pritatia.iafc.commonx.base.BaseFragment;
import com.pritatia.iafc.commonx.base.BaseContract.BasePresenter;
import com.pritatia.iafc.security.R;
import com.pritatia.iafc.security.contract.BleContract;
import com.pritatia.iafc.security.ocr.OcrCallback;
import com.pritatia.iafc.security.ocr.OcrService;
import com.pritatia.iafc.security.presenter.BlePresenter;

public final class CardFragment extends BaseFragment implements BleContract.BleBindView {
  String orderNo;
  String userId;
  String sessionId;
  String titleText;
  Button nextButton;
  ProgressDialog loadingDialog;
  OcrService ocrManager;

  String mAppId = "YOUR_OCR_APP_ID";
  private String sdkVersion = "1.0.0";
  /**
   * Defaults to the vehicle-licence type; CaptureClickListener overwrites it with the normal type
   * before a scan, and OcrLoginCallback passes it to startActivityForOcr.
   */
  com.webank.mbank.ocr.OcrConfig.OcrSdkType ocrType = com.webank.mbank.ocr.OcrConfig.OcrSdkType.WBOCRSDKTypeVehicleLicenseNormal;

  private ImageView cardFrontImage;

  @Override
  protected final BasePresenter initPresenter() {
    return new BlePresenter(this);
  }

  @Nullable
  @Override
  public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {

    return inflater.inflate(R.layout.fragment_card, container, false);
  }

  @Override
  public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    nextButton = (Button) view.findViewById(R.id.bt_next);
    nextButton.setEnabled(true);

    cardFrontImage = (ImageView) view.findViewById(R.id.iv_card_front);
    // The same OcrCallback instance goes to both the OcrService and CaptureClickListener.
    OcrCallback ocrCallback = new OcrCallback(this);
    ocrManager = new OcrService(ocrCallback);

    // loadingDialog 初始化
    if (loadingDialog != null) {
      loadingDialog.dismiss();
    }
    loadingDialog = new ProgressDialog(mContext);
    loadingDialog.setMessage("加载中...");
    loadingDialog.setIndeterminate(true);
    loadingDialog.setCanceledOnTouchOutside(false);
    loadingDialog.setCancelable(true);
    loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    // Applied last, so neither Back nor an outside touch closes the dialog; only the dismiss calls
    // in the callbacks or hideLoading do.
    loadingDialog.setCancelable(false);


    nextButton.setOnClickListener(new NextClickListener(this));
    // 身份证拍摄
    view.findViewById(R.id.capture_card_front).setOnClickListener(new CaptureClickListener(this, ocrCallback));

    //收起软键盘
    InputMethodManager manager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
    // Closes any soft keyboard still open for this view's window.
    manager.hideSoftInputFromWindow(view.getWindowToken(), 0);

    view.findViewById(R.id.bt_test).setOnClickListener(new OpenMainClickListener(this));
  }

  /**
   * Reads orderNo, sessionId, userId and titleText, so these must be set before it runs; dataMode
   * goes unchanged into the SDK input data, and the login result arrives in OcrLoginCallback.
   */
  public final void startOcr(String dataMode) {
    final Bundle data = new Bundle();
    com.webank.mbank.ocr.OcrConfig.InputData ocrInputData = new com.webank.mbank.ocr.OcrConfig.InputData(orderNo, mAppId, sdkVersion, sessionId, userId, dataMode);
    data.putSerializable("inputData", ocrInputData);
    data.putString("title_bar_color", "#ffffff");
    data.putString("title_bar_content", titleText);
    data.putString("water_mask_text", "仅供本次业务使用");
    data.putLong("scan_time", 20000);
    data.putString("ocr_flag", "1");
    // This flag lives on a shared SDK singleton and is not reset here.
    com.webank.mbank.ocr.phonecheck.ScanFlags.InstanceHolder.get().flashEnabled = true;
    com.webank.mbank.ocr.OcrConfig.getInstance().login(mContext, data, new OcrLoginCallback(this));
  }

  @Override
  public final void hideLoading() {
    // The null check lets this run before onViewCreated has built the dialog.
    if (loadingDialog != null) {
      loadingDialog.dismiss();
    }
  }

}
