/*
 * Binds the views of the SMS-code login screen to the fields of LoginCodeActivity and attaches a
 * click listener to each button or text link. Each listener wraps both this binder and the target
 * activity. bind must run before any of these fields are read, and unbind clears only the five
 * view fields.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.pritatia.iafc.R;

/**
 * 短信验证码登录界面的视图绑定
 */
public class LoginCodeActivity$$ViewBinder<T extends LoginCodeActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.phone_et = (EditText)finder.castView((View)finder.findRequiredView(source, R.id.phone_et, "field 'phone_et'"), R.id.phone_et, "field 'phone_et'");
        target.checkcode_et = (EditText)finder.castView((View)finder.findRequiredView(source, R.id.checkcode_et, "field 'checkcode_et'"), R.id.checkcode_et, "field 'checkcode_et'");

        // One lookup serves both the field and the listener. The descriptive string names both, so
        // a missing view reports both uses.
        View view = (View)finder.findRequiredView(source, R.id.getCheckCode_btn, "field 'mCheckCodeBtn' and method 'onGetCheckCodeClick'");
        target.mCheckCodeBtn = (Button)finder.castView(view, R.id.getCheckCode_btn, "field 'mCheckCodeBtn'");
        view.setOnClickListener(new LoginGetCodeClickListener(this, target));

        view = (View)finder.findRequiredView(source, R.id.login_btn, "field 'login_btn' and method 'onLoginClick'");
        target.login_btn = (Button)finder.castView(view, R.id.login_btn, "field 'login_btn'");
        view.setOnClickListener(new LoginSubmitClickListener(this, target));

        view = (View)finder.findRequiredView(source, R.id.register_btn, "field 'register_btn' and method 'onRegisterClick'");
        target.register_btn = (Button)finder.castView(view, R.id.register_btn, "field 'register_btn'");
        view.setOnClickListener(new LoginRegisterClickListener(this, target));

        // The slide-verify, Alipay, password-login and forgot-password views get only a listener
        // and no field, so unbind has nothing to clear for them.
        view = (View)finder.findRequiredView(source, R.id.scroll_vertify, "method 'onScrollVertifyClick'");
        view.setOnClickListener(new LoginScrollVerifyClickListener(this, target));


        view = (View)finder.findRequiredView(source, R.id.alipy_login, "method 'onAlipyLoginClick'");
        view.setOnClickListener(new LoginAlipayClickListener(this, target));

        view = (View)finder.findRequiredView(source, R.id.pwd_login_tv, "method 'onGoPwdLoginClick'");
        view.setOnClickListener(new LoginCodeGoPwdClickListener(this, target));


        view = (View)finder.findRequiredView(source, R.id.pwd_forgot_tv, "method 'onPwdForgotClick'");
        view.setOnClickListener(new LoginCodeForgotClickListener(this, target));
    }

    @Override
    public void unbind(T target) {
        // Only the field references are nulled. The listeners set in bind stay attached to the
        // views.
        target.phone_et = null;
        target.checkcode_et = null;
        target.mCheckCodeBtn = null;
        target.login_btn = null;
        target.register_btn = null;
    }
}
