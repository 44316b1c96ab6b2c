/*
 * Connects a RegisterActivity's view fields and click handlers to the views in its layout, and
 * later releases them. bind looks up each required view by id through the Finder, casts it into
 * the matching field on the target, and attaches click listeners for the check-code button, the
 * submit button and the scroll-verify view. unbind clears only the field references. bind must run
 * before the activity reads any of these fields, and after unbind they are null again.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.pritatia.iafc.R;

public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements ButterKnife.ViewBinder<T> {


    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string is what ButterKnife reports when the id is missing from the
        // layout, since findRequiredView fails rather than returning null.
        view = finder.findRequiredView(source, R.id.phone_et, "field 'phone_et'");
        target.phone_et = finder.castView(view, R.id.phone_et, "field 'phone_et'");

        view = finder.findRequiredView(source, R.id.pwd_et, "field 'pwd_et'");
        target.pwd_et = finder.castView(view, R.id.pwd_et, "field 'pwd_et'");

        view = finder.findRequiredView(source, R.id.checkcode_et, "field 'mCheckCodeText'");
        target.mCheckCodeText = finder.castView(view, R.id.checkcode_et, "field 'mCheckCodeText'");

        // The same View is both stored in mCheckCodeBtn and given the click listener, so pressing
        // that button runs the activity's check-code action.
        view = finder.findRequiredView(source, R.id.getCheckCode_btn, "field 'mCheckCodeBtn' and method 'onGetCheckCodeClick'");
        target.mCheckCodeBtn = finder.castView(view, R.id.getCheckCode_btn, "field 'mCheckCodeBtn'");
        // 给viewClick设置绑定事件
        view.setOnClickListener(new GetCheckCodeClickAction(this, target));

        view = finder.findRequiredView(source, R.id.submit_register_btn, "field 'submit_register_btn' and method 'onSubmitRegisterClick'");
        target.submit_register_btn = finder.castView(view, R.id.submit_register_btn, "field 'submit_register_btn'");
        view.setOnClickListener(new SubmitRegisterClickAction(this, target));

        view = finder.findRequiredView(source, R.id.agreement, "field 'agreement'");
        target.agreement = finder.castView(view, R.id.agreement, "field 'agreement'");
        view = finder.findRequiredView(source, R.id.agreementText, "field 'agreementText'");
        target.agreementText = finder.castView(view, R.id.agreementText, "field 'agreementText'");

        // scroll_vertify is looked up only to attach a listener and no field holds it, which is
        // why unbind has nothing to clear for it.
        view = finder.findRequiredView(source, R.id.scroll_vertify, "method 'onScrollVertifyClick'");
        view.setOnClickListener(new ScrollVerifyClickAction(this, target));
    }


    @Override
    public void unbind(T target) {
        // Only the fields are cleared here; the listeners set in bind stay attached to their
        // views.
        target.phone_et = null;
        target.pwd_et = null;
        target.mCheckCodeText = null;
        target.mCheckCodeBtn = null;
        target.submit_register_btn = null;
        target.agreement = null;
        target.agreementText = null;

    }


}
