/*
 * Wires LoginPwdActivity's views to its fields and click listeners when the layout is bound, and
 * drops the field references on unbind. findRequiredView makes a layout missing any of these ids
 * fail at bind time, with the description naming the field or method. For login_btn, the same View
 * is cast into the field and given its listener. Each listener is built with this binder and the
 * target activity.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.pritatia.iafc.R;

/**
 * 密码登录界面的视图绑定
 */
public class LoginPwdActivity$$ViewBinder<T extends LoginPwdActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.phone_et = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.phone_et, "field 'phone_et'"), R.id.phone_et, "field 'phone_et'");
        target.pwd_et = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.pwd_et, "field 'pwd_et'"), R.id.pwd_et, "field 'pwd_et'");

        View view = (View) finder.findRequiredView(source, R.id.login_btn, "field 'login_btn' and method 'onLoginClick'");
        target.login_btn = (Button) finder.castView(view, R.id.login_btn, "field 'login_btn'");
        view.setOnClickListener(new LoginPwdLoginClickListener(this, target));

        // register_btn, scroll_vertify, alipy_login, code_login_tv and pwd_forgot_tv only get
        // listeners, so unbind has no field to clear for them.
        view = (View) finder.findRequiredView(source, R.id.register_btn, "method 'onRegisterClick'");
        view.setOnClickListener(new LoginPwdRegisterClickListener(this, target));

        view = (View) finder.findRequiredView(source, R.id.scroll_vertify, "method 'onScrollVertifyClick'");
        view.setOnClickListener(new LoginPwdScrollVerifyClickListener(this, target));

        view = (View) finder.findRequiredView(source, R.id.alipy_login, "method 'onAlipyLoginClick'");
        view.setOnClickListener(new LoginPwdAlipayClickListener(this, target));

        view = (View) finder.findRequiredView(source, R.id.code_login_tv, "method 'onGoCodeLoginClick'");
        view.setOnClickListener(new LoginPwdCodeLoginClickListener(this, target));

        view = (View) finder.findRequiredView(source, R.id.pwd_forgot_tv, "method 'onPwdForgotClick'");
        view.setOnClickListener(new LoginPwdForgotClickListener(this, target));
    }

    @Override
    public void unbind(T target) {
        target.phone_et = null;
        target.pwd_et = null;
        target.login_btn = null;
    }
}
