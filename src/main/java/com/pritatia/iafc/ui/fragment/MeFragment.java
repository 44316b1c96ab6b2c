/*
 * Builds the account page. initViews finds each entry row, gives it a listener holding this
 * fragment, and fills the phone and ID labels from DeviceUtils. onResume repeats the label update,
 * so a change in login state made on another screen shows when the page returns. Most listeners
 * read mContext, userId and getActivity from this fragment and gate their target screen on a
 * non-empty user id, redirecting to login otherwise.
 */
package com.pritatia.iafc.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritatia.iafc.R;
import com.pritatia.iafc.commonx.base.BaseFragment;
import com.pritatia.iafc.common.utils.DeviceUtils;

public class MeFragment extends BaseFragment {
    private TextView phoneView;
    private TextView userIdView;
    /**
     * The field is package-visible so the click listeners can refresh it from DeviceUtils before
     * each login check. Null or empty means logged out.
     */
    String userId;
    private RelativeLayout contractLayout;
    private RelativeLayout suggestLayout;
    private RelativeLayout aboutLayout;
    private RelativeLayout problemLayout;
    private RelativeLayout orderLayout;
    private RelativeLayout unpayOrderLayout;
    private RelativeLayout serverLayout;
    private RelativeLayout realNameLayout;
    private LinearLayout portraitLayout;


    /**
     * This is the tag returned by getTagName.
     */
    private String TAG = MeFragment.class.getSimpleName();

    @Override
    protected final String getTagName() {
        return TAG;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    protected final void initViews(View view) {
        // A null view skips all setup and leaves every view field null. This is why onResume
        // checks the labels before writing them.
        if (view != null) {
            userId = DeviceUtils.getUserId(mContext);
            portraitLayout = (LinearLayout) view.findViewById(R.id.portrait_layout);
            portraitLayout.setOnClickListener(new PortraitClickListener(this));
            contractLayout = (RelativeLayout) view.findViewById(R.id.contract_management);
            contractLayout.setOnClickListener(new ContractClickListener(this));
            suggestLayout = (RelativeLayout) view.findViewById(R.id.suggest_layout);
            suggestLayout.setOnClickListener(new SuggestClickListener(this));
            serverLayout = (RelativeLayout) view.findViewById(R.id.server_layout);
            serverLayout.setOnClickListener(new ServerClickListener(this));
            aboutLayout = (RelativeLayout) view.findViewById(R.id.about_layout);
            aboutLayout.setOnClickListener(new AboutClickListener(this));
            problemLayout = (RelativeLayout) view.findViewById(R.id.common_problem);
            problemLayout.setOnClickListener(new CommonProblemClickListener(this));
            realNameLayout = (RelativeLayout) view.findViewById(R.id.real_layout);
            realNameLayout.setOnClickListener(new RealNameClickListener(this));
            orderLayout = (RelativeLayout) view.findViewById(R.id.my_order);
            orderLayout.setOnClickListener(new MyOrderClickListener(this));
            phoneView = (TextView) view.findViewById(R.id.phone);
            userIdView = (TextView) view.findViewById(R.id.userId);
            if (!TextUtils.isEmpty(userId)) {
                phoneView.setText(DeviceUtils.getMobile(mContext));
                // The label reads the user id from DeviceUtils again instead of using the userId
                // field just loaded.
                userIdView.setText("ID:" + DeviceUtils.getUserId(mContext));
            } else {
                // When logged out, the phone label shows the unlogin_status text and the ID label
                // is cleared.
                phoneView.setText(R.string.unlogin_status);
                userIdView.setText("");
            }
            unpayOrderLayout = (RelativeLayout) view.findViewById(R.id.unpay_order);
            unpayOrderLayout.setOnClickListener(new UnpayOrderClickListener(this));
        }

    }

    @Override
    protected final void initEvents() {
    }

    @Override
    protected final void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The id is reloaded on every resume, so logging in or out elsewhere updates the labels
        // and the shared field that the listeners also write.
        userId = DeviceUtils.getUserId(mContext);
        if (!TextUtils.isEmpty(userId)) {
            // The labels stay null if initViews received a null view, which is why each write is
            // guarded.
            if (phoneView != null) {
                phoneView.setText(DeviceUtils.getMobile(mContext));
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
