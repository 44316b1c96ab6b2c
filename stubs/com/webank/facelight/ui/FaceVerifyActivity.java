// Stand-in for the face SDK's verify screen: asks for the camera, then hosts the face-live (REFLECTION) or action (ACT) fragment and, when the SDK shows result pages, the result fragment.
package com.webank.facelight.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.webank.facelight.R;
import com.webank.facelight.detect.FaceVerifyManager;
import com.webank.facelight.orientation.CameraOrientation;
import com.webank.facelight.result.ErrorResult;
import com.webank.facelight.result.ResultData;
import com.webank.facelight.ui.component.PermissionDialog;
import com.webank.facelight.ui.verify.ActionFragment;
import com.webank.facelight.ui.verify.FaceLiveFragment;
import com.webank.facelight.ui.verify.FaceResultFragment;
import com.webank.mbank.permission.PermissionUtils;
import com.webank.mbank.permission.RetryRequestCallback;

public class FaceVerifyActivity extends Activity {
    public enum FragmentType {
        FaceLiveFragment, FaceRecordFragment, FaceResultFragment
    }

    static final String[] PERMISSIONS = {Manifest.permission.CAMERA};
    static final int REQUEST_CODE = 1024;
    public FaceVerifyManager config;
    public FaceVerifyModel.FlowType authType;
    public Context context;
    public PermissionDialog permissionDialog;
    final PermissionUtils permissionUtils = new PermissionUtils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wbcf_face_verify_layout);
        context = this;
        config = FaceVerifyManager.getInstance();
        authType = config.verifyMode;
        CameraOrientation.CameraOrientationHolder.getInstance().screenType = getResources().getConfiguration().orientation;
        permissionUtils.callback = new FaceVerifyUiCallback(this);
        permissionUtils.requestCode = REQUEST_CODE;
        permissionUtils.permissions = PERMISSIONS;
        int[] states = PermissionUtils.checkPermissions(this, PERMISSIONS);
        permissionUtils.grantResults = states;
        if (PermissionUtils.allGranted(states)) {
            permissionUtils.callback.onPermissionsGranted();
        } else if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
            permissionUtils.callback.onShowRationale(new RetryRequestCallback(permissionUtils, this, PERMISSIONS, states));
        } else {
            PermissionUtils.requestPermissions2(this, REQUEST_CODE, PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        permissionUtils.grantResults = grantResults;
        if (grantResults.length > 0 && PermissionUtils.allGranted(grantResults)) {
            permissionUtils.callback.onPermissionsGranted();
        } else {
            permissionUtils.handleRequestResult(this, permissions, grantResults);
        }
    }

    /** Replaces the page in the container by the given one. */
    public void switchFragment(FragmentType type, Bundle arguments) {
        Fragment fragment;
        if (type == FragmentType.FaceLiveFragment) {
            fragment = new FaceLiveFragment();
        } else if (type == FragmentType.FaceRecordFragment) {
            fragment = new ActionFragment();
        } else {
            fragment = new FaceResultFragment();
        }
        fragment.setArguments(arguments);
        getFragmentManager().beginTransaction().replace(R.id.wbcf_fragment_container, fragment, "rootFragment").commitAllowingStateLoss();
    }

    /** Tells the user and the caller why verification cannot go on, then closes the screen. */
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        if (!config.started && config.verifyConfig != null) {
            config.started = true;
            ResultData result = new ResultData();
            result.success = false;
            result.orderNo = config.inputData.agreementNo;
            ErrorResult error = new ErrorResult();
            error.domain = "WBFaceErrorDomainNativeProcess";
            error.code = "41002";
            error.desc = message;
            error.detail = message;
            result.error = error;
            config.verifyConfig.onResult(result);
        }
        finish();
    }
}
