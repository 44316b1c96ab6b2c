/*
 * Result screen shown after a verification attempt. onCreate copies the outcome from the fragment
 * arguments into fields. initResultView then builds one of three views: local failure, success, or
 * compare failure, where faceMsg is split into up to three reason lines. onClick turns the
 * complete or exit button into a ResultData passed to verifyManager.verifyConfig.onResult and
 * finishes the activity; retry instead raises the shared retry count and switches back to the
 * capture fragment for the current flow mode. The clicked flag, also set by ResultKeyListener,
 * lets only the first button press or back key act.
 */
package com.webank.facelight.ui.verify;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.webank.facelight.R;
import com.webank.facelight.detect.FaceVerifyManager;
import com.webank.facelight.result.ErrorResult;
import com.webank.facelight.result.ResultData;
import com.webank.facelight.ui.FaceVerifyActivity;
import com.webank.facelight.ui.FaceVerifyModel;
import com.webank.normal.log.WeLogger;

public class FaceResultFragment extends VerifyFragment {
    private LinearLayout reasonLayout;
    private ImageView successImage;
    private ImageView failImage;
    private TextView tipTypeText;
    private TextView reasonText;
    private TextView reasonText2;
    private TextView reasonText3;
    private TextView retryButton;
    private TextView completeButton;
    private TextView exitButton;
    /**
     * True when the failure happened on the device; it is checked before uploadSuccess when the
     * view is built, and it selects the native-process error domain on exit.
     */
    private boolean localError;
    /**
     * User-facing text for a local error, shown as the only reason line and sent as the error desc
     * on exit.
     */
    private String showMsg;
    /**
     * Compare result code. "51100" and "51200" are shown as a request failure and reported under
     * the network domain; null shows the generic error text; any other value is reported under the
     * server domain.
     */
    String faceCode;
    String liveRate;
    /**
     * Detail text that may hold up to three reasons separated by ';'; it is sent as the error
     * detail on every failure exit.
     */
    String faceMsg;
    String similarity;
    private String userImageString;
    String sign;
    /**
     * Set by the first button press here or by the back key in ResultKeyListener, and never
     * cleared, so every later press is ignored.
     */
    boolean clicked;
    private int errorCode;
    /**
     * Also read by ResultKeyListener to decide between a success and a failure result on back.
     */
    boolean uploadSuccess;
    /**
     * Shared singleton that holds retryCount, started, verifyConfig and inputData, so its values
     * outlive this fragment.
     */
    FaceVerifyManager verifyManager;
    /**
     * Compared with "0" whenever a failure view is built, so any bundle that leads to a failure
     * view has to supply an isRetry string.
     */
    private String isRetry;

    //fragment lifecycle
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.verifyManager = FaceVerifyManager.getInstance();
        // Without arguments every field keeps its default (false, 0 or null).
        if (this.getArguments() != null) {
            Bundle arguments = this.getArguments();
            this.uploadSuccess = arguments.getBoolean("FACE_UPLOAD_VERIFY_SUCCESS");
            this.localError = arguments.getBoolean("faceLocalError");
            this.showMsg = arguments.getString("faceShowMsg");
            this.errorCode = arguments.getInt("errorCode");
            this.faceCode = arguments.getString("faceCode");
            this.faceMsg = arguments.getString("faceMsg");
            this.sign = arguments.getString("sign");
            this.liveRate = arguments.getString("liveRate");
            // The similarity value is read under the key "similiraty", so the bundle has to be
            // written with that exact key.
            this.similarity = arguments.getString("similiraty");
            this.isRetry = arguments.getString("isRetry");
            this.userImageString = arguments.getString("userImageString");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and hold focus to receive key events, which lets
        // ResultKeyListener see the back key.
        this.getView().setFocusableInTouchMode(true);
        this.getView().requestFocus();
        this.getView().setOnKeyListener(new ResultKeyListener(this));
    }

    /**
     * The cases are checked in order: localError first, then uploadSuccess, then a failure from
     * the compare step.
     */
    @Override
    public final void initResultView() {
        this.setContentLayout(R.layout.wbcf_verify_result_layout);
        this.initBaseViews();
        this.successImage = (ImageView) this.findView(R.id.verify_result_sucess);
        this.failImage = (ImageView) this.findView(R.id.verify_result_fail);
        this.tipTypeText = (TextView) this.findView(R.id.tip_type);
        this.reasonLayout = (LinearLayout) this.findView(R.id.reasonLl);
        this.reasonText = (TextView) this.findView(R.id.reason);
        this.reasonText2 = (TextView) this.findView(R.id.reason2);
        this.reasonText3 = (TextView) this.findView(R.id.reason3);
        this.completeButton = (TextView) this.findClickView(R.id.complete_button);
        this.retryButton = (TextView) this.findClickView(R.id.retry_button);
        this.exitButton = (TextView) this.findClickView(R.id.exit_button);
        // A local error shows the failure view even when uploadSuccess is also true.
        if (this.localError) {
            this.tipTypeText.setText(R.string.wbcf_verify_failed);
            this.failImage.setVisibility(View.VISIBLE);
            // isRetry "0" removes the retry button and restyles exit as the main quit button; any
            // other value leaves retry to the retry count.
            if (this.isRetry.equals("0")) {
                this.retryButton.setVisibility(View.GONE);
                this.exitButton.setText(R.string.wbcf_quit_verify);
                this.exitButton.setTextColor(this.getResources().getColor(R.color.wbcf_white));
                this.exitButton.setBackgroundResource(R.drawable.wbcf_button_bg);
            } else {
                // Retry is offered while fewer than three retries are used: a retryCount of 0, 1
                // or 2 shows it, and 3 or more hides it.
                if (this.verifyManager.retryCount < 3) {
                    this.retryButton.setVisibility(View.VISIBLE);
                } else {
                    this.retryButton.setVisibility(View.GONE);
                }
            }

            // Exit is visible in every failure view, whatever the retry decision was.
            this.exitButton.setVisibility(View.VISIBLE);
            WeLogger.d("FaceResultFragment", "本地错误！" + "errorCode=" + this.faceCode + "; errorMsg=" + this.faceMsg + "; showMsg=" + this.showMsg);
            this.reasonText.setText(this.showMsg);
            this.reasonText2.setVisibility(View.GONE);
            this.reasonText3.setVisibility(View.GONE);
        } else {
            // The success view hides the reason block and offers only the complete button.
            if (this.uploadSuccess) {
                this.tipTypeText.setText(R.string.wbcf_verify_success);
                this.successImage.setVisibility(View.VISIBLE);
                this.reasonLayout.setVisibility(View.GONE);
                this.completeButton.setVisibility(View.VISIBLE);
            } else {
                this.tipTypeText.setText(R.string.wbcf_verify_failed);
                this.failImage.setVisibility(View.VISIBLE);
                // Same retry rules as the local-error view, driven by isRetry and the shared
                // retryCount.
                if (this.isRetry.equals("0")) {
                    this.retryButton.setVisibility(View.GONE);
                    this.exitButton.setText(R.string.wbcf_quit_verify);
                    this.exitButton.setTextColor(this.getResources().getColor(R.color.wbcf_white));
                    this.exitButton.setBackgroundResource(R.drawable.wbcf_button_bg);
                } else if (this.verifyManager.retryCount < 3) {
                    this.retryButton.setVisibility(View.VISIBLE);
                } else {
                    this.retryButton.setVisibility(View.GONE);
                }

                this.exitButton.setVisibility(View.VISIBLE);
                // A null faceCode shows the generic error text, 51100 and 51200 show the
                // request-failure text, and any other code shows faceMsg as reason lines.
                if (this.faceCode != null) {
                    if (!this.faceCode.equals("51100")) {
                        if (!this.faceCode.equals("51200")) {
                            if (this.faceMsg != null) {
                                WeLogger.d("FaceResultFragment", "faceMsg=" + this.faceMsg);
                                // A message without ';' fills only the first reason line.
                                if (!this.faceMsg.contains(";")) {
                                    this.reasonText.setText(this.faceMsg);
                                    this.reasonText2.setVisibility(View.GONE);
                                    this.reasonText3.setVisibility(View.GONE);
                                } else {
                                    // Splits at the first ';'. For "a;b;c;d", reason1 is "a", and
                                    // rest "b;c;d" is checked again for a second separator.
                                    int firstIndex = this.faceMsg.indexOf(";");
                                    String reason1 = this.faceMsg.substring(0, firstIndex);
                                    String rest = this.faceMsg.substring(firstIndex + 1);
                                    WeLogger.d("FaceResultFragment", "i=" + firstIndex + " ;reason1=" + reason1 + " ;temp=" + rest);
                                    if (rest.contains(";")) {
                                        int secondIndex = rest.indexOf(";");
                                        String reason2 = rest.substring(0, secondIndex);
                                        rest = rest.substring(secondIndex + 1);
                                        WeLogger.d("FaceResultFragment", "i=" + secondIndex + " ;reason2=" + reason2 + " ;temp=" + rest);
                                        // Everything after the second ';' goes to line three with
                                        // any further ';' removed, so "a;b;c;d" gives "a", "b" and
                                        // "cd".
                                        String reason3 = rest.replaceAll(";", "");
                                        WeLogger.d("FaceResultFragment", "i=" + secondIndex + " ;reason3=" + reason3);
                                        this.reasonText.setText(reason1);
                                        this.reasonText2.setText(reason2);
                                        this.reasonText3.setText(reason3);
                                    } else {
                                        // With exactly one ';', "a;b" gives "a" on line one and
                                        // "b" on line two, and line three is hidden.
                                        WeLogger.d("FaceResultFragment", "no more msg! reason2=" + rest);
                                        this.reasonText.setText(reason1);
                                        this.reasonText2.setText(rest);
                                        this.reasonText3.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                WeLogger.e("FaceResultFragment", "faseMsg is null！");
                                // getStringSafe returns "" when the fragment is detached, so the
                                // line may end up empty.
                                this.reasonText.setText(this.getStringSafe(R.string.wbcf_error_msg));
                                this.reasonText2.setVisibility(View.GONE);
                                this.reasonText3.setVisibility(View.GONE);
                            }

                        } else {
                            WeLogger.d("FaceResultFragment", "faceCode=" + this.faceCode + ";faceMsg=" + this.faceMsg);
                            this.reasonText.setText(this.getStringSafe(R.string.wbcf_request_fail));
                            this.reasonText2.setVisibility(View.GONE);
                            this.reasonText3.setVisibility(View.GONE);
                        }
                    } else {
                        WeLogger.d("FaceResultFragment", "faceCode=" + this.faceCode + ";faceMsg=" + this.faceMsg);
                        this.reasonText.setText(this.getStringSafe(R.string.wbcf_request_fail));
                        this.reasonText2.setVisibility(View.GONE);
                        this.reasonText3.setVisibility(View.GONE);
                    }
                } else {
                    WeLogger.e("FaceResultFragment", "FaceResultView showFailView,faceCode is null！");
                    this.reasonText.setText(this.getStringSafe(R.string.wbcf_error_msg));
                    this.reasonText2.setVisibility(View.GONE);
                    this.reasonText3.setVisibility(View.GONE);
                }
            }
        }
    }

    //result view
    @Override
    public void onClick(View view) {
        // Each button acts only on its first press. Complete and exit fall through to the finish
        // call at the end, while retry returns before reaching it.
        Bundle bundle = new Bundle();
        int id = view.getId();
        if (id == R.id.complete_button) {
            if (this.clicked) {
                return;
            }

            this.clicked = true;
            // started is set on the shared manager before the result is reported, as on every path
            // in this class that reports a result.
            this.verifyManager.started = true;
            // With no verifyConfig nothing is reported, but the activity is still finished if
            // present.
            if (this.verifyManager.verifyConfig != null) {
                ResultData resultData = new ResultData();
                resultData.success = true;
                resultData.orderNo = this.verifyManager.inputData.agreementNo;
                resultData.sign = this.sign;
                resultData.liveRate = this.liveRate;
                resultData.similarity = this.similarity;
                // Of the results built in this class, only this success result sets
                // userImageString.
                resultData.userImageString = this.userImageString;
                resultData.error = null;
                this.verifyManager.verifyConfig.onResult(resultData);
            }

            // With no activity there is nothing to finish, so the method returns before the final
            // finish call.
            if (this.getActivity() == null) {
                return;
            }
        } else if (id == R.id.retry_button) {
            if (this.clicked) {
                return;
            }

            this.clicked = true;
            // retryCount lives in the shared manager, so the increment survives the switch to a
            // fresh capture fragment and later caps the retry button at three.
            int retryCount = this.verifyManager.retryCount;
            WeLogger.d("FaceResultFragment", "origin retryCount=" + retryCount);
            ++retryCount;
            WeLogger.d("FaceResultFragment", "after click retryCount=" + retryCount);
            this.verifyManager.retryCount = retryCount;

            // The new capture fragment receives isTryAgain=true in its arguments.
            bundle.putBoolean("isTryAgain", true);
            // The reflection flow returns to FaceLiveFragment and the action flow to
            // FaceRecordFragment; any other mode switches nothing, though the click is still
            // consumed.
            if (this.verifyManager.verifyMode.equals(FaceVerifyModel.FlowType.REFLECTION)) {
                ((FaceVerifyActivity) this.getActivity()).switchFragment(FaceVerifyActivity.FragmentType.FaceLiveFragment, bundle);
            } else {
                if (this.verifyManager.verifyMode.equals(FaceVerifyModel.FlowType.ACT)) {
                    ((FaceVerifyActivity) this.getActivity()).switchFragment(FaceVerifyActivity.FragmentType.FaceRecordFragment, bundle);
                }
            }
            return;
        } else {
            // Any other view id, or any press after the first, is ignored.
            if (id != R.id.exit_button || this.clicked) {
                return;
            }

            this.clicked = true;
            // Exit checks for the activity before reporting, so a detached fragment reports no
            // result.
            if (this.getActivity() == null) {
                return;
            }

            this.verifyManager.started = true;
            ResultData resultData;
            // A local error is reported under the native-process domain, with faceCode as the
            // code, showMsg as desc and faceMsg as detail.
            if (this.localError) {
                if (this.verifyManager.verifyConfig != null) {
                    resultData = new ResultData();
                    resultData.success = false;
                    resultData.orderNo = this.verifyManager.inputData.agreementNo;
                    resultData.sign = this.sign;
                    resultData.liveRate = this.liveRate;
                    resultData.similarity = this.similarity;
                    ErrorResult localErrorResult = new ErrorResult();
                    localErrorResult.domain = "WBFaceErrorDomainNativeProcess";
                    localErrorResult.code = this.faceCode;
                    localErrorResult.desc = this.showMsg;
                    localErrorResult.detail = this.faceMsg;
                    resultData.error = localErrorResult;
                    this.verifyManager.verifyConfig.onResult(resultData);
                }
            } else {
                if (this.verifyManager.verifyConfig != null) {
                    resultData = new ResultData();
                    resultData.success = false;
                    resultData.orderNo = this.verifyManager.inputData.agreementNo;
                    resultData.sign = this.sign;
                    resultData.liveRate = this.liveRate;
                    resultData.similarity = this.similarity;
                    ErrorResult compareErrorResult = new ErrorResult();
                    // Codes 51100 and 51200 go under the network domain with the request-failure
                    // text as desc; any other code, including null, goes under the server domain
                    // with faceMsg as desc.
                    if (!"51100".equals(this.faceCode) && !"51200".equals(this.faceCode)) {
                        compareErrorResult.domain = "WBFaceErrorDomainCompareServer";
                        compareErrorResult.code = this.faceCode;
                        compareErrorResult.desc = this.faceMsg;
                    } else {
                        compareErrorResult.domain = "WBFaceErrorDomainCompareNetwork";
                        compareErrorResult.code = this.faceCode;
                        compareErrorResult.desc = this.getStringSafe(R.string.wbcf_request_fail);
                    }
                    compareErrorResult.detail = this.faceMsg;
                    resultData.error = compareErrorResult;
                    this.verifyManager.verifyConfig.onResult(resultData);
                }
            }
        }
        // Reached only from the complete and exit branches.
        this.getActivity().finish();
    }

    /**
     * Reads a string resource only while the fragment is attached; otherwise it logs and returns
     * "" rather than reading resources from a detached fragment.
     */
    final String getStringSafe(int id) {
        if (this.isAdded()) {
            return this.getResources().getString(id);
        }

        WeLogger.e("FaceResultFragment", "the faceRecordFragment is not attached to Activity");
        return "";
    }

}
