/*
 * Builds the account page: initViews finds each row in the inflated layout and attaches a click
 * handler, and onResume refreshes the phone and ID labels. Login state is judged only by whether
 * DeviceUtils returns a non-empty user ID, and it is read again on every click rather than cached.
 * Rows that need an account open their screen when logged in; otherwise they show the
 * not-logged-in toast and start the login screen for a result. The about and common-problem rows
 * open without this check. After login returns, onResume shows the new user's details.
 */
package app.account.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pritatia.iafc.R;
import com.pritatia.iafc.ticket.activity.OrderListActivity;
import com.pritatia.iafc.ui.activity.AboutActivity;
import com.pritatia.iafc.ui.activity.CertificationActivity;
import com.pritatia.iafc.ui.activity.CertifiedActivity;
import com.pritatia.iafc.ui.activity.CustomerActivity;
import com.pritatia.iafc.ui.activity.LoginPwdActivity;
import com.pritatia.iafc.ui.activity.SignManagerActivity;
import com.pritatia.iafc.ui.activity.SuggestActivity;
import com.pritatia.iafc.ui.activity.UNPayListActivity;
import com.pritatia.iafc.ui.activity.WebProblemActivity;

import com.pritatia.iafc.commonx.base.BaseFragment;
import com.pritatia.iafc.common.utils.DeviceUtils;

public class MeFragment extends BaseFragment{
    /**
     * Last user ID read from DeviceUtils; an empty or null value means logged out.
     */
    private  String userId;
    private LinearLayout portraitLayout;
    private RelativeLayout realNameLayout;
    private RelativeLayout contractLayout;
    private RelativeLayout suggestLayout;
    private RelativeLayout serverLayout;
    private RelativeLayout aboutLayout;
    private RelativeLayout commonProblemLayout;
    private RelativeLayout myOrderLayout;
    private RelativeLayout unpayOrderLayout;
    private TextView phoneView,userIdView;
    /**
     * Simple class name, returned as the fragment tag.
     */
    private String tag = MeFragment.class.getSimpleName();
    @Override
    public void onInvisible() {

    }

    @Override
    public void onVisible() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    public void initData(View rootView) {
        if (rootView == null) {
            return;
        }
        initViews(rootView);
    }

    protected void initViews(View rootView) {
        // Read once here for the initial labels set near the end of this method; each click
        // handler reads it again.
        userId = DeviceUtils.getUserId(mContext);

        portraitLayout = (LinearLayout) rootView.findViewById(R.id.portrait_layout);
        // Tapping the portrait acts only when logged out, by starting login; when logged in it
        // does nothing.
        portraitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userId = DeviceUtils.getUserId(mContext);
                if(TextUtils.isEmpty(userId)) {
                    LoginPwdActivity.startLoginForResult(getActivity(), false, true);
                }
            }
        });

        contractLayout = (RelativeLayout) rootView.findViewById(R.id.contract_management);
        contractLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userId = DeviceUtils.getUserId(mContext);
                // Pattern shared by the account rows below: a non-empty ID opens the target
                // screen, otherwise a toast and a login request with the flags false, true.
                if (!TextUtils.isEmpty(userId)) {
                    //跳转协议管理
                    SignManagerActivity.start(getActivity());

                } else {
                    Toast.makeText(mContext, R.string.unlogin, Toast.LENGTH_SHORT).show();
                    LoginPwdActivity.startLoginForResult(getActivity(), false, true);
                }
            }
        });

        suggestLayout = (RelativeLayout) rootView.findViewById(R.id.suggest_layout);
        suggestLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userId = DeviceUtils.getUserId(mContext);
                if (!TextUtils.isEmpty(userId)) {
                    //跳转意见反馈
                    Intent intent = new Intent(mContext, SuggestActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(mContext, R.string.unlogin, Toast.LENGTH_SHORT).show();
                    LoginPwdActivity.startLoginForResult(getActivity(), false, true);
                }
            }
        });
        serverLayout = (RelativeLayout) rootView.findViewById(R.id.server_layout);
        serverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userId = DeviceUtils.getUserId(mContext);
                if (!TextUtils.isEmpty(userId)) {
                    //跳转服务中心
                    Intent intent = new Intent(mContext, CustomerActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(mContext, R.string.unlogin, Toast.LENGTH_SHORT).show();
                    LoginPwdActivity.startLoginForResult(getActivity(), false, true);
                }
            }
        });

        aboutLayout = (RelativeLayout) rootView.findViewById(R.id.about_layout);
        // No login check here; the about screen opens for anyone.
        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转关于我们
                Intent intent = new Intent(mContext, AboutActivity.class);
                startActivity(intent);
            }
        });

        commonProblemLayout = (RelativeLayout) rootView.findViewById(R.id.common_problem);
        commonProblemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //常见问题
                WebProblemActivity.start(mContext);
            }
        });

        realNameLayout = (RelativeLayout) rootView.findViewById(R.id.real_layout);
        realNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userId = DeviceUtils.getUserId(mContext);
                // For a logged-in user, certification status "1" opens CertificationActivity with
                // 11, and any other status, including null, opens CertifiedActivity.
                if (!TextUtils.isEmpty(userId)) {
                    //实名认证
                    if ("1".equals(DeviceUtils.getCertificationStatus(mContext))) {
                        CertificationActivity.start(getActivity(), 11);

                    } else {
                        CertifiedActivity.start(getActivity());
                    }

                } else {
                    Toast.makeText(mContext, R.string.unlogin, Toast.LENGTH_SHORT).show();
                    LoginPwdActivity.startLoginForResult(getActivity(), false, true);
                }

            }
        });

        myOrderLayout = (RelativeLayout) rootView.findViewById(R.id.my_order);
        myOrderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userId = DeviceUtils.getUserId(mContext);
                if (!TextUtils.isEmpty(userId)) {
                    //我的订单
                    startActivity(new Intent(mContext, OrderListActivity.class));
                } else {
                    Toast.makeText(mContext, R.string.unlogin, Toast.LENGTH_SHORT).show();
                    LoginPwdActivity.startLoginForResult(getActivity(), false, true);
                }
            }
        });

        phoneView = (TextView) rootView.findViewById(R.id.phone);
        userIdView= (TextView) rootView.findViewById(R.id.userId);

        // Labels reflect the ID read at the start of this method: logged in shows the phone and
        // "ID:" plus the ID, logged out shows the unlogin status text and an empty ID.
        if (!TextUtils.isEmpty(userId)) {
            phoneView.setText(DeviceUtils.getPhone(mContext));
            userIdView.setText("ID:" + DeviceUtils.getUserId(mContext));
        } else{
            phoneView.setText(R.string.unlogin_status);
            userIdView.setText("");
        }

        unpayOrderLayout = (RelativeLayout) rootView.findViewById(R.id.unpay_order);
        unpayOrderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userId = DeviceUtils.getUserId(mContext);
                if (!TextUtils.isEmpty(userId)) {
                    //跳转未支付订单
                    Intent intent = new Intent(mContext, UNPayListActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(mContext, R.string.unlogin, Toast.LENGTH_SHORT).show();
                    LoginPwdActivity.startLoginForResult(getActivity(), false, true);
                }
            }
        });

    }

    @Override
    public String getFragmentTag() {
        return tag;
    }

    @Override
    public void onResume() {
        super.onResume();
        userId = DeviceUtils.getUserId(mContext);
        /*将登录回来后最新用户信息显示出来*/
        if (!TextUtils.isEmpty(userId)) {
            if (phoneView != null) {
                phoneView.setText(DeviceUtils.getPhone(mContext));
            }
            if (userIdView != null) {
                userIdView.setText("ID:" + DeviceUtils.getUserId(mContext));
            }
        } else {
            if (phoneView != null) {
                phoneView.setText(R.string.unlogin_status);
            }
            if (userIdView != null) {
                userIdView.setText("");
            }
        }

    }
}
