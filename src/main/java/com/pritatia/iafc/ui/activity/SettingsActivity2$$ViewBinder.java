/*
 * Connects the settings screen's layout views to its fields and the logout button to onLoginClick,
 * and lets go of those fields again. bind looks up each view by id in source and casts it to the
 * field's type; a missing view fails at once. unbind nulls the five view fields but leaves the
 * click listener on the button.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pritatia.iafc.R;

public class SettingsActivity2$$ViewBinder<T extends SettingsActivity2>
    implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.modify_layout, "field 'modify_layout'");
    target.modify_layout = finder.castView(view, R.id.modify_layout, "field 'modify_layout'");
    view = finder.findRequiredView(source, R.id.cancel_user, "field 'cancel_user'");
    target.cancel_user = finder.castView(view, R.id.cancel_user, "field 'cancel_user'");
    view = finder.findRequiredView(source, R.id.phone_num, "field 'phone_num'");
    target.phone_num = finder.castView(view, R.id.phone_num, "field 'phone_num'");
    view = finder.findRequiredView(source, R.id.cache_layout, "field 'cache_layout'");
    target.cache_layout = finder.castView(view, R.id.cache_layout, "field 'cache_layout'");
    view = finder.findRequiredView(source, R.id.icon_back, "field 'icon_back'");
    target.icon_back = finder.castView(view, R.id.icon_back, "field 'icon_back'");
    view = finder.findRequiredView(source, R.id.login_out_btn, "method 'onLoginClick'");
    // ButterKnife's debouncing listener ignores a second click that arrives while the first is
    // still being dispatched, so a quick double tap reaches onLoginClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginClick();
      }
    });
  }

  /**
   * Only the fields are cleared; the button view keeps its listener, which still refers to target.
   */
  @Override
  public void unbind(T target) {
    target.modify_layout = null;
    target.cancel_user = null;
    target.phone_num = null;
    target.cache_layout = null;
    target.icon_back = null;
  }
}
