/*
 * Connects the set-password screen's views to its activity. These are two password inputs, a
 * submit button, two layouts and a login button. The submit and login buttons send debounced
 * clicks to onPwdSetSubmitClick and onLoginInClick. findRequiredView is used for every view, so
 * the layout must contain each id. unbind clears the five stored fields.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pritatia.iafc.R;

public class SetPwdActivity$$ViewBinder<T extends com.pritatia.iafc.ui.activity.SetPwdActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.pwd_set_et, "field \'mPwdSetText\'");
        target.mPwdSetText = finder.castView(view, R.id.pwd_set_et, "field \'mPwdSetText\'");
        view = finder.findRequiredView(source, R.id.confirm_pwd_set_et, "field \'mConfirmPwdSetText\'");
        target.mConfirmPwdSetText = finder.castView(view, R.id.confirm_pwd_set_et, "field \'mConfirmPwdSetText\'");
        // The submit button is kept in a field and also gets the click listener, so one lookup
        // serves both.
        view = finder.findRequiredView(source, R.id.pwd_set_submit_btn, "field \'mPwdSetSubmitBtn\' and method \'onPwdSetSubmitClick\'");
        target.mPwdSetSubmitBtn = finder.castView(view, R.id.pwd_set_submit_btn, "field \'mPwdSetSubmitBtn\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onPwdSetSubmitClick();
            }
        });
        view = finder.findRequiredView(source, R.id.pwd_set_ll, "field \'mPwdSetLl\'");
        target.mPwdSetLl = finder.castView(view, R.id.pwd_set_ll, "field \'mPwdSetLl\'");
        view = finder.findRequiredView(source, R.id.pwd_set_ok_ll, "field \'mPwdSetOkLl\'");
        target.mPwdSetOkLl = finder.castView(view, R.id.pwd_set_ok_ll, "field \'mPwdSetOkLl\'");
        // The login button is only given a listener and is never stored, which is why unbind lists
        // five fields rather than six.
        view = finder.findRequiredView(source, R.id.login_in_btn, "method \'onLoginInClick\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onLoginInClick();
            }
        });
    }

    /**
     * Only the field references are cleared; the click listeners set in bind are not removed here.
     */
    @Override
    public void unbind(T target) {
        target.mPwdSetText = null;
        target.mConfirmPwdSetText = null;
        target.mPwdSetSubmitBtn = null;
        target.mPwdSetLl = null;
        target.mPwdSetOkLl = null;
    }

}
