/*
 * Shows a real-name verification screen and returns RESULT_OK to the launching activity when
 * verification succeeds. initTopBar reads the protocol HTML and shows it in a non-cancelable
 * dialog with agree and disagree buttons. It also puts the single ID-type option into mList.
 * initView passes that list to a DropdownBinder and wires the submit button to a listener class.
 * The AgreementStatusCallback methods then handle the verification result: success saves the
 * identity values to shared preferences and closes the screen, and failure shows a toast.
 */
package com.pritatia.iafc.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pritatia.iafc.R;
import com.pritatia.iafc.auth.ServiceRequest;
import com.pritatia.iafc.auth.contract.AgreementStatusCallback;
import com.pritatia.iafc.common.base.BaseActivity;
import com.pritatia.iafc.common.core.DropdownBinder;
import com.pritatia.iafc.common.core.PopLayout;
import com.pritatia.iafc.common.utils.AesUtils;
import com.pritatia.iafc.common.utils.AppHelper;
import com.pritatia.iafc.common.utils.DialogUtils;
import com.pritatia.iafc.common.utils.SharedPrefUtils;
import com.pritatia.iafc.commonx.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CertificationActivity extends BaseActivity implements AgreementStatusCallback {

    /**
     * onSuccess saves whatever these hold when it runs; no method in this class assigns them, and
     * package visibility lets other classes in the package do so.
     */
    String idCard, realName, idCardType;

    ServiceRequest presenter;

    EditText nameEditText;
    EditText certificationNumEditText;
    private Button submitButton;
    /** 弹窗部分*/
    TextView popChooseText;
    private PopLayout popLayout;
    private RelativeLayout popRelativeLayout;

    /**
     * Dropdown options: filled in initTopBar and handed to the DropdownBinder in initView, so the
     * option is there only if initTopBar runs first.
     */
    private List<String> mList = new ArrayList<>();
    private DropdownBinder popChooser;
    /**
     * Set in initTopBar and used as the context for the shared-preference writes in onSuccess.
     */
    private Context mContext;

    /** 跳到本页的方法*/
    public static void start(Activity launchActivity, int requestCode) {
        // Uses startActivityForResult so the caller's onActivityResult gets requestCode with
        // RESULT_OK after a successful verification.
        Intent intent = new Intent(launchActivity, CertificationActivity.class);
        launchActivity.startActivityForResult(intent, requestCode);
    }

    private Dialog mDialog = null;

    @Override
    public final String getTitleText() {
        return "实名认证";
    }

    @Override
    protected final Object provideContentView() {
        return R.layout.certification;
    }

    @Override
    public final void initTopBar() {
        super.initTopBar();
        mContext = this;
        String content = AppHelper.readProtocolText(CertificationActivity.this);
        // Dismisses any dialog left from an earlier call before mDialog is replaced, so no shown
        // dialog loses its only reference.
        DialogUtils.dismissDialogs(mDialog);
        // Index 1 of the screen size is the height; the WebView gets 60% of it, for example 1920
        // px gives 1152 px.
        int currentHeight = DialogUtils.getScreenSize(CertificationActivity.this)[1];
        WebView popContent = new WebView(CertificationActivity.this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (currentHeight * 0.6));

        popContent.setLayoutParams(layoutParams);
        // Renders the HTML string directly as UTF-8 text/html, with about:blank as the base URL.
        popContent.loadDataWithBaseURL("about:blank", content, "text/html", "UTF-8", null);
        mDialog = DialogUtils.createDialog(CertificationActivity.this, popContent, R.string.reg_real_item, R.string.real_agree,
                new CertificationDismissListener(CertificationActivity.this), R.string.disagree, new CertificationFinishListener(CertificationActivity.this));
        // Back and outside taps cannot close the dialog, so the user must choose agree or
        // disagree.
        mDialog.setCancelable(false);

        mList.add("身份证号");
    }

    @Override
    protected final void initView() {
        /** 弹出菜单*/
        popLayout = (PopLayout) findViewById(R.id.pop_layout);
        popChooseText = popLayout.getPopChoose();
        popRelativeLayout = popLayout.getPopRl();
        popChooser = new DropdownBinder(popRelativeLayout, popChooseText, mList, CertificationActivity.this);

        nameEditText = (EditText) findViewById(R.id.nameEditText);
        certificationNumEditText =(EditText) findViewById(R.id.certification_num);

        submitButton = (Button) findViewById(R.id.submit);
        submitButton.setOnClickListener(new CertificationSubmitListener(CertificationActivity.this));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Encrypts input with AesUtils, decrypts the result again and prints both values, then returns
     * the ciphertext.
     */
    static String encryptRoundTrip(String input) {
        String encryptStr;
        try {
            encryptStr = AesUtils.encrypt(input, "YOUR_AES_KEY_HEX");
            System.out.println("encrypt=" + encryptStr);
            String decrypt = AesUtils.decrypt(encryptStr, "YOUR_AES_KEY_HEX");
            System.out.println("decrypt=" + decrypt);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from either step makes the method return an empty string instead of
            // null.
            encryptStr = "";
        }
        return encryptStr;
    }

    @Override
    public final void onSuccess(String type, String detail) {
        ToastUtil.showToast(this, "认证成功！");

        SharedPrefUtils.saveString("id_card", idCard, mContext);
        SharedPrefUtils.saveString("real_name", realName, mContext);
        SharedPrefUtils.saveString("id_card_type", idCardType, mContext);

        // The result must be set before finish() so that the caller receives RESULT_OK.
        this.setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public final void onFailure(String type, String detail) {
        // Shows the type argument as the message and ignores detail, offset 500 px down from the
        // top edge.
        Toast toast = Toast.makeText(this, type, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, 500);
        toast.show();
    }

}
