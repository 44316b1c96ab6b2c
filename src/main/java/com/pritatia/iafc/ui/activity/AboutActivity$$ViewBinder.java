/*
 * Binds the three TextView fields of an AboutActivity to views looked up by resource id, then
 * clears those fields again on unbind.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pritatia.iafc.R;

public class AboutActivity$$ViewBinder<T extends com.pritatia.iafc.ui.activity.AboutActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the id is absent, and castView checks
    // the view's type before assignment.
    view = finder.findRequiredView(source, R.id.verion_name, "field 'verion_name'");
    target.verion_name = (TextView) finder.castView(view, R.id.verion_name, "field 'verion_name'");
    view = finder.findRequiredView(source, R.id.agreementText, "field 'agreementText'");
    target.agreementText = (TextView) finder.castView(view, R.id.agreementText, "field 'agreementText'");
    view = finder.findRequiredView(source, R.id.privacyPolicy, "field 'privacyPolicy'");
    target.privacyPolicy = (TextView) finder.castView(view, R.id.privacyPolicy, "field 'privacyPolicy'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields means the activity no longer holds its views after unbinding.
    target.verion_name = null;
    target.agreementText = null;
    target.privacyPolicy = null;
  }
}
