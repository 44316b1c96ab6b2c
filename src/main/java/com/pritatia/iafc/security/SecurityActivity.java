/*
 * Hosts the security-check flow as three fragments in one container, card then face then result,
 * with a TitleIndicator marking the current step. Fragments report back through onResult: "card"
 * hides the card fragment and adds the face fragment to the back stack, and "face" shows or adds
 * the result fragment. Back pops one step and moves the indicator, or finishes the activity when
 * nothing is stacked. The red right-hand text action goes to ActionClickListener, and deleteUser
 * sends a delete request for the stored user.
 */
package com.pritatia.iafc.security;

import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.pritatia.iafc.commonx.base.BaseActivity;
import com.pritatia.iafc.commonx.rx.RxComposeTransformer;
import com.pritatia.iafc.commonx.util.PrefsUtil;
import com.pritatia.iafc.security.callback.StringCallback;
import com.pritatia.iafc.security.entity.DeleteUserRequestEntity;
import com.pritatia.iafc.security.fragment.CardFragment;
import com.pritatia.iafc.security.fragment.FaceFragment;
import com.pritatia.iafc.security.fragment.ResultFragment;
import com.pritatia.iafc.security.widget.TitleIndicator;

public class SecurityActivity extends BaseActivity implements StringCallback {

    private CardFragment cardFragment;
    private FaceFragment faceFragment;
    private ResultFragment resultFragment;
    FragmentManager mFragmentManager;
    TitleIndicator titleIndicator;

    /**
     * Builds the delete request from the stored user id and phone number and subscribes, with
     * threading from RxComposeTransformer.
     */
    static void deleteUser(SecurityActivity activity) {
        DeleteUserRequestEntity entity = new DeleteUserRequestEntity(PrefsUtil.getDefaultUserId(activity));
        entity.setPhoneNumber(PrefsUtil.getTeleNo(activity));
        io.reactivex.Observable.create(new DeleteUserObservable(activity, entity))
                .compose(new RxComposeTransformer())
                .subscribe(new DeleteUserObserver(activity));
    }

    @Override
    protected com.pritatia.iafc.commonx.base.BaseContract.BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_security;
    }

    @Override
    protected void initView() {
        findViewById(R.id.title_back).setVisibility(View.VISIBLE);
        findViewById(R.id.title_back).setOnClickListener(new BackClickListener2(this));
        ((TextView) findViewById(R.id.tv_title)).setText("智慧安检");
        titleIndicator = (TitleIndicator) findViewById(R.id.tl_title);
        TextView mTvRight = (TextView) findViewById(R.id.tv_right);
        mTvRight.setTextColor(Color.RED);
        mTvRight.setVisibility(View.VISIBLE);
        mTvRight.setText("删除");
        mTvRight.setOnClickListener(new ActionClickListener(this));
    }

    @Override
    protected void initData() {
        mFragmentManager = getSupportFragmentManager();
        cardFragment = new CardFragment();
        faceFragment = new FaceFragment();
        resultFragment = new ResultFragment();

        // The card fragment is the base screen and is not put on the back stack, so it is what
        // remains after every pop.
        mFragmentManager.beginTransaction()
                .replace(R.id.fragment_root, cardFragment, "card_tag")
                .commit();
    }

    @Override
    public void onBackPressed() {
        // popBackStack is queued, so the count read next is still the pre-pop count, and minus one
        // gives the step shown after the pop. For example, two entries (face, result) give index
        // 1, the face step.
        if (mFragmentManager.getBackStackEntryCount() > 0) {
            mFragmentManager.popBackStack();
            titleIndicator.setCheck(mFragmentManager.getBackStackEntryCount() - 1);
        } else {
            finish();
        }
    }

    @Override
    public final void onResult(String value) {
        Log.i("SecurityActivity", "onFragmentClickChange: " + value);
        // Any value other than "card" or "face" is ignored.
        switch (value) {
            case "card":
                // Index 1 marks the face step. The card fragment is hidden, not removed, so its
                // state survives going back.
                titleIndicator.setCheck(1);
                mFragmentManager.beginTransaction()
                        .hide(cardFragment)
                        .add(R.id.fragment_root, faceFragment, "face_tag")
                        .addToBackStack("face_tag")
                        .commitAllowingStateLoss();
                break;
            case "face":
                titleIndicator.setCheck(2);
                // A result fragment that is already added is just shown again, with no new
                // back-stack entry. Otherwise the face fragment is hidden and the result fragment
                // becomes the second back-stack entry.
                if (resultFragment.isAdded()) {
                    mFragmentManager.beginTransaction()
                            .show(resultFragment)
                            .commit();
                } else {
                    mFragmentManager.beginTransaction()
                            .hide(faceFragment)
                            .add(R.id.fragment_root, resultFragment, "result_tag")
                            .addToBackStack("result_tag")
                            .commitAllowingStateLoss();
                }
                break;
        }
    }
}
