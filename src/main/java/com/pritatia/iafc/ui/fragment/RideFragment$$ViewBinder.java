/*
 * Binds the views of a RideFragment to its fields through ButterKnife's Finder. For each field,
 * bind looks up the id in source with findRequiredView, casts it with castView and assigns it to
 * the target. unbind nulls the same fields so the views can be released. Fourteen fields are
 * handled, bound and cleared in the same order.
 */
package com.pritatia.iafc.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pritatia.iafc.R;

/**
 * The type parameter lets this binder serve RideFragment and any subclass of it.
 */
public class RideFragment$$ViewBinder<T extends RideFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // This single local is reused for each lookup in turn.
        View view;
        // findRequiredView throws when the id is absent from source. The quoted field name is used
        // in that error message.
        view = (View) finder.findRequiredView(source, R.id.mgvQR, "field 'mgvQR'");
        // castView converts the found view to the field's declared type and throws with the same
        // description if the view is of a different type.
        target.mgvQR = finder.castView(view, R.id.mgvQR, "field 'mgvQR'");
        view = (View) finder.findRequiredView(source, R.id.tvwInfo, "field 'tvwInfo'");
        target.tvwInfo = finder.castView(view, R.id.tvwInfo, "field 'tvwInfo'");
        view = (View) finder.findRequiredView(source, R.id.rlyBuildingQr, "field 'rlyBuildingQr'");
        target.rlyBuildingQr = finder.castView(view, R.id.rlyBuildingQr, "field 'rlyBuildingQr'");
        view = (View) finder.findRequiredView(source, R.id.inTest, "field 'inTest'");
        target.inTest = finder.castView(view, R.id.inTest, "field 'inTest'");
        view = (View) finder.findRequiredView(source, R.id.out, "field 'out'");
        target.out = finder.castView(view, R.id.out, "field 'out'");
        view = (View) finder.findRequiredView(source, R.id.tv_lanyadizhi, "field 'tv_lanyadizhi'");
        target.tv_lanyadizhi = finder.castView(view, R.id.tv_lanyadizhi, "field 'tv_lanyadizhi'");
        view = (View) finder.findRequiredView(source, R.id.tv_zhuangtai, "field 'tv_zhuangtai'");
        target.tv_zhuangtai = finder.castView(view, R.id.tv_zhuangtai, "field 'tv_zhuangtai'");
        view = (View) finder.findRequiredView(source, R.id.tv_jinzhandidian, "field 'tv_jinzhandidian'");
        target.tv_jinzhandidian = finder.castView(view, R.id.tv_jinzhandidian, "field 'tv_jinzhandidian'");
        view = (View) finder.findRequiredView(source, R.id.tv_jinzhanshebeihao, "field 'tv_jinzhanshebeihao'");
        target.tv_jinzhanshebeihao = finder.castView(view, R.id.tv_jinzhanshebeihao, "field 'tv_jinzhanshebeihao'");
        view = (View) finder.findRequiredView(source, R.id.tv_jinzhanshijian, "field 'tv_jinzhanshijian'");
        target.tv_jinzhanshijian = finder.castView(view, R.id.tv_jinzhanshijian, "field 'tv_jinzhanshijian'");
        view = (View) finder.findRequiredView(source, R.id.tv_zuihoujiaoyishijian, "field 'tv_zuihoujiaoyishijian'");
        target.tv_zuihoujiaoyishijian = finder.castView(view, R.id.tv_zuihoujiaoyishijian, "field 'tv_zuihoujiaoyishijian'");
        view = (View) finder.findRequiredView(source, R.id.tv_zuihoushebeihao, "field 'tv_zuihoushebeihao'");
        target.tv_zuihoushebeihao = finder.castView(view, R.id.tv_zuihoushebeihao, "field 'tv_zuihoushebeihao'");
        view = (View) finder.findRequiredView(source, R.id.tv_zuihouzhandian, "field 'tv_zuihouzhandian'");
        target.tv_zuihouzhandian = finder.castView(view, R.id.tv_zuihouzhandian, "field 'tv_zuihouzhandian'");
        // The last binding. Adding a field here also needs a matching null assignment in unbind.
        view = (View) finder.findRequiredView(source, R.id.gettimes, "field 'gettimes'");
        target.gettimes = finder.castView(view, R.id.gettimes, "field 'gettimes'");
    }

    @Override
    public void unbind(T target) {
        // After unbind, each bound field reads null until bind runs again, so code touching them
        // then must expect null.
        target.mgvQR = null;
        target.tvwInfo = null;
        target.rlyBuildingQr = null;
        target.inTest = null;
        target.out = null;
        target.tv_lanyadizhi = null;
        target.tv_zhuangtai = null;
        target.tv_jinzhandidian = null;
        target.tv_jinzhanshebeihao = null;
        target.tv_jinzhanshijian = null;
        target.tv_zuihoujiaoyishijian = null;
        target.tv_zuihoushebeihao = null;
        target.tv_zuihouzhandian = null;
        target.gettimes = null;
    }
}
