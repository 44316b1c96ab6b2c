/*
 * Wires CancelUserActivity's views to its fields and click listeners when the layout is bound, and
 * drops the field references on unbind. Each view is looked up by id with findRequiredView, so a
 * layout missing any of these ids fails at bind time, with the description string naming the field
 * or method involved. The same View object is both cast into the field and given its listener.
 * scroll_vertify only gets a listener and has no field, so unbind clears just four fields.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.pritatia.iafc.R;

/**
 * 注销账号界面的视图绑定
 */
public class CancelUserActivity$$ViewBinder<T extends CancelUserActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.phone_et = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.phone_et, "field 'phone_et'"), R.id.phone_et, "field 'phone_et'");
        target.checkcode_et = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.checkcode_et, "field 'checkcode_et'"), R.id.checkcode_et, "field 'checkcode_et'");

        View view = (View) finder.findRequiredView(source, R.id.getCheckCode_btn, "field 'mCheckCodeBtn' and method 'onGetCheckCodeClick'");
        target.mCheckCodeBtn = (Button) finder.castView(view, R.id.getCheckCode_btn, "field 'mCheckCodeBtn'");
        view.setOnClickListener(new CancelUserCheckCodeClickListener(this, target));

        view = (View) finder.findRequiredView(source, R.id.cancel_user_btn, "field 'cancel_user_btn' and method 'cancel_user_btn'");
        target.cancel_user_btn = (Button) finder.castView(view, R.id.cancel_user_btn, "field 'cancel_user_btn'");
        view.setOnClickListener(new CancelUserButtonClickListener(this, target));

        view = (View) finder.findRequiredView(source, R.id.scroll_vertify, "method 'onScrollVertifyClick'");
        view.setOnClickListener(new CancelUserScrollVerifyClickListener(this, target));
    }

    @Override
    public void unbind(T target) {
        target.phone_et = null;
        target.checkcode_et = null;
        target.mCheckCodeBtn = null;
        // Listeners set in bind stay attached to their views; only the activity's references are
        // cleared here.
        target.cancel_user_btn = null;
    }
}
