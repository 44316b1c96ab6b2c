/*
 * Connects eight widget fields of ShanghaiSignInformationManagerActivity to views in its layout by
 * resource id, and clears them again. bind has to run before the activity reads any of these
 * fields. unbind sets each field to null so the activity no longer holds the views after teardown.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.pritatia.iafc.R;

public class ShanghaiSignInformationManagerActivity$$ViewBinder<T extends ShanghaiSignInformationManagerActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is not present under source, and puts the quoted field
    // description in the error. castView then converts the found view to the field's declared
    // type, such as ImageView or Button.
    view = finder.findRequiredView(source, R.id.pay_img, "field 'pay_img'");
    target.pay_img = finder.castView(view, R.id.pay_img, "field 'pay_img'");
    view = finder.findRequiredView(source, R.id.pay_infor, "field 'pay_infor'");
    target.pay_infor = finder.castView(view, R.id.pay_infor, "field 'pay_infor'");
    view = finder.findRequiredView(source, R.id.enable_default, "field 'enable_default'");
    target.enable_default = finder.castView(view, R.id.enable_default, "field 'enable_default'");
    view = finder.findRequiredView(source, R.id.delete, "field 'delete'");
    target.delete = finder.castView(view, R.id.delete, "field 'delete'");
    view = finder.findRequiredView(source, R.id.sign_time, "field 'sign_time'");
    target.sign_time = finder.castView(view, R.id.sign_time, "field 'sign_time'");
    view = finder.findRequiredView(source, R.id.sign_no, "field 'sign_no'");
    target.sign_no = finder.castView(view, R.id.sign_no, "field 'sign_no'");
    view = finder.findRequiredView(source, R.id.delete1, "field 'delete1'");
    target.delete1 = finder.castView(view, R.id.delete1, "field 'delete1'");
    view = finder.findRequiredView(source, R.id.button_layout, "field 'button_layout'");
    target.button_layout = finder.castView(view, R.id.button_layout, "field 'button_layout'");
  }

  /**
   * Every field assigned in bind is reset here, so a field added to bind needs a matching null
   * assignment in this method.
   */
  @Override public void unbind(T target) {
    target.pay_img = null;
    target.pay_infor = null;
    target.enable_default = null;
    target.delete = null;
    target.sign_time = null;
    target.sign_no = null;
    target.delete1 = null;
    target.button_layout = null;
  }
}
