/*
 * Drives face verification for one user. requestFaceId reads the user and the card step's name and
 * id number from preferences, then posts them to ask for a faceId. verifyFace later logs in to the
 * face SDK using the fields requestFaceId filled, so it relies on requestFaceId having run first.
 * As the RegisterView of the presenter made in initPresenter, the fragment closes the loading
 * dialog in both onRegistered and showFailMsg.
 */
package com.pritatia.iafc.security.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pritatia.iafc.commonx.base.BaseContract.BasePresenter;
import com.pritatia.iafc.commonx.base.BaseFragment;
import com.pritatia.iafc.commonx.util.PrefsUtil;
import com.pritatia.iafc.security.R;
import com.pritatia.iafc.security.callback.StringCallback;
import com.pritatia.iafc.security.contract.RegisterContract;
import com.pritatia.iafc.security.ocr.MainActivity;
import com.pritatia.iafc.security.presenter.HwRegisterPresenter;
import com.pritatia.iafc.security.tencent.model.FaceIdRequest;
import com.webank.facelight.detect.FaceVerifyManager;
import com.webank.facelight.ui.FaceVerifyModel;
import com.webank.mbank.http.Http;

/**
 * Second step of the security check: a face verification against the name and id number that the
 * card step read, then the face image is registered. A registered face moves the host on to the
 * result step.
 */
public final class FaceFragment extends BaseFragment implements RegisterContract.RegisterView {

    static final String FACE_APP_ID = "YOUR_FACE_APP_ID";

    String userId;
    String mName;
    String mId;
    String certType = "idCard";
    boolean silent;
    /**
     * Built in onViewCreated, so requestFaceId must not run before the view exists; it is not
     * cancelable, so the user cannot dismiss it while the request runs.
     */
    ProgressDialog loadingDialog;
    ImageView faceImage;

    @Override
    protected final BasePresenter initPresenter() {
        return new HwRegisterPresenter(this);
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_face, container, false);
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        faceImage = (ImageView) view.findViewById(R.id.iv_face);
        loadingDialog = new ProgressDialog(mContext);
        loadingDialog.setMessage("加载中...");
        loadingDialog.setIndeterminate(true);
        loadingDialog.setCancelable(false);
        view.findViewById(R.id.bt_face).setOnClickListener(new RetryClickListener(this));
    }

    /**
     * Asks the verification server for a faceId for the person the card step recognised;
     * FaceIdCallback goes on to verifyFace.
     */
    final void requestFaceId() {
        userId = PrefsUtil.getDefaultUserId(mContext);
        // Both fall back to an empty string when nothing is stored under the key, and are then
        // sent as they are.
        mName = PrefsUtil.getSecurity(mContext, "name", "");
        mId = PrefsUtil.getSecurity(mContext, "id", "");
        // Each call makes a new order number from the current milliseconds. The same orderNo and
        // nonce go to the callback, so verifyFace logs in with the pair the faceId was requested
        // for.
        String orderNo = "face_orderNo" + System.currentTimeMillis();
        String nonce = MainActivity.generateRandomString();
        loadingDialog.show();
        // this may be the first request of the SDK's shared client, which keeps cookies only when
        // they are on before it is built (the OCR login needs them)
        Http.getClientConfig().enableCookies();
        // The webank.verify.url system property can replace the base; the path is appended
        // directly, so the base must end with a slash.
        Http.post(System.getProperty("webank.verify.url", "https://api.verify.example/") + "api/server/getfaceid")
                .body(new FaceIdRequest(FACE_APP_ID, orderNo, mName, mId, userId, nonce))
                .execute(new FaceIdCallback(this, FaceVerifyModel.FlowType.REFLECTION, orderNo, nonce));
    }

    /**
     * Logs in to the face SDK with the faceId and the server's sign; FaceLoginCallback starts the
     * verification screens.
     */
    final void verifyFace(FaceVerifyModel.FlowType mode, String appId, String orderNo, String nonce, String faceId, String sign) {
        // The user id, name and id number come from fields that requestFaceId filled, not from the
        // parameters.
        FaceVerifyManager.InputData inputData = new FaceVerifyManager.InputData(faceId, orderNo, appId, "1.0.0",
                nonce, userId, sign, mode, null);
        inputData.userName = mName;
        inputData.idType = "01";
        inputData.idNo = mId;
        FaceVerifyManager.getInstance().initSdk(mContext, inputData, new FaceLoginCallback(this));
    }

    @Override
    public final void onRegistered() {
        loadingDialog.dismiss();
        // A host that does not implement StringCallback gets no notice, and the fragment stays on
        // this step.
        if (getActivity() instanceof StringCallback) {
            ((StringCallback) getActivity()).onResult("face");
        }
    }

    @Override
    public final void showFailMsg(String message) {
        loadingDialog.dismiss();
        super.showFailMsg(message);
    }
}
