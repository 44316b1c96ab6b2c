/*
 * Wires ForgetPwdActivity's views to its fields and click listeners when the layout is bound, and
 * drops the field references on unbind. findRequiredView makes a layout missing any of these ids
 * fail at bind time, with the description string naming the field or method. For the two buttons,
 * the same View is cast into the field and given its listener. scroll_vertify gets only a listener
 * and no field.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.pritatia.iafc.R;

/**
 * 忘记密码界面的视图绑定
 */
public class ForgetPwdActivity$$ViewBinder<T extends ForgetPwdActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.phone_et = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.phone_et, "field 'phone_et'"), R.id.phone_et, "field 'phone_et'");
        target.checkcode_et = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.checkcode_et, "field 'checkcode_et'"), R.id.checkcode_et, "field 'checkcode_et'");

        View view = (View) finder.findRequiredView(source, R.id.getCheckCode_btn, "field 'mCheckCodeBtn' and method 'onGetCheckCodeClick'");
        target.mCheckCodeBtn = (Button) finder.castView(view, R.id.getCheckCode_btn, "field 'mCheckCodeBtn'");
        view.setOnClickListener(new ForgetPwdCheckCodeClickListener(this, target));

        view = (View) finder.findRequiredView(source, R.id.login_btn, "field 'login_btn' and method 'onFindPasswordClick'");
        target.login_btn = (Button) finder.castView(view, R.id.login_btn, "field 'login_btn'");
        view.setOnClickListener(new ForgetPwdFindPasswordClickListener(this, target));

        view = (View) finder.findRequiredView(source, R.id.scroll_vertify, "method 'onScrollVertifyClick'");
        view.setOnClickListener(new ForgetPwdScrollVerifyClickListener(this, target));
    }

    @Override
    public void unbind(T target) {
        target.phone_et = null;
        target.checkcode_et = null;
        target.mCheckCodeBtn = null;
        // Listeners set in bind stay on their views; only these four references are cleared.
        target.login_btn = null;
    }
}
