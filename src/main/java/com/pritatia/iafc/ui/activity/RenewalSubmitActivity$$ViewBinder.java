/*
 * Connects the renewal submit screen's views to its activity. It looks up the station selector,
 * the top-left button and the submit button in the given source. It stores the first two in the
 * target's fields and sends debounced clicks to onSelectClick and onSubmit. unbind clears only the
 * two stored fields.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pritatia.iafc.R;

public class RenewalSubmitActivity$$ViewBinder<T extends com.pritatia.iafc.ui.activity.RenewalSubmitActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The same view is both stored in a field and given a click listener, so its description
        // names both.
        view = finder.findRequiredView(source, R.id.select_station, "field \'select_station\' and method \'onSelectClick\'");
        target.select_station = finder.castView(view, R.id.select_station, "field \'select_station\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onSelectClick();
            }
        });
        view = finder.findRequiredView(source, R.id.top_left_btn, "field \'top_left_btn\'");
        target.top_left_btn = finder.castView(view, R.id.top_left_btn, "field \'top_left_btn\'");
        // The submit button gets only a listener, so unbind has no field for it to clear.
        view = finder.findRequiredView(source, R.id.submit_btn, "method \'onSubmit\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onSubmit();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.select_station = null;
        target.top_left_btn = null;
    }

}
