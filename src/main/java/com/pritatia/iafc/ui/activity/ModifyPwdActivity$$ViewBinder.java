/*
 * Connects a ModifyPwdActivity to its layout: bind looks up the old, new and confirm password
 * inputs and the submit button by id, fails if any is missing, and casts each into the matching
 * public field; unbind sets those fields back to null.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pritatia.iafc.R;

public class ModifyPwdActivity$$ViewBinder<T extends ModifyPwdActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.old_password, "field 'old_passwordText'");
    target.old_passwordText = finder.castView(view, R.id.old_password, "field 'old_passwordText'");
    view = finder.findRequiredView(source, R.id.new_password, "field 'new_passwordText'");
    target.new_passwordText = finder.castView(view, R.id.new_password, "field 'new_passwordText'");
    view = finder.findRequiredView(source, R.id.check_new_password, "field 'check_new_passwordText'");
    target.check_new_passwordText = finder.castView(view, R.id.check_new_password, "field 'check_new_passwordText'");
    view = finder.findRequiredView(source, R.id.submit_btn, "field 'submit_btn' and method 'onPwdSetSubmitClick'");
    target.submit_btn = finder.castView(view, R.id.submit_btn, "field 'submit_btn'");
    // ButterKnife's debouncing listener drops rapid repeat taps before they reach
    // onPwdSetSubmitClick, which also applies its own three-second limit.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPwdSetSubmitClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.old_passwordText = null;
    target.new_passwordText = null;
    target.check_new_passwordText = null;
    target.submit_btn = null;
  }
}
