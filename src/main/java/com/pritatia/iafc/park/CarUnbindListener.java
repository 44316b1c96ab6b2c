/*
 * Unbinds a car when a child view in a row of the add-car list is clicked. The clicked position
 * selects the car from carAdapter. The request carries the user id, that car's id and a prefixed
 * MD5 signature over the user id followed by the car id. It is passed to CarPresenter.unbindCar,
 * which handles the result.
 */
package com.pritatia.iafc.park;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pritatia.iafc.commonx.util.Md5Util;
import com.pritatia.iafc.commonx.util.PrefsUtil;
import com.pritatia.iafc.park.entity.CarListResponseEntity;
import com.pritatia.iafc.park.entity.UnBindRequestEntity;

import park.contract.CarPresenter;

final class CarUnbindListener implements BaseQuickAdapter.OnItemChildClickListener {
    final AddCarActivity addCarActivity;

    CarUnbindListener(AddCarActivity addCarActivity) {
        this.addCarActivity = addCarActivity;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The user id and car id are looked up twice, once for the plain fields and once for the
        // signature, so both must come from the same position.
        CarPresenter presenter = (CarPresenter) addCarActivity.mPresenter;
        presenter.unbindCar(new UnBindRequestEntity(
                PrefsUtil.getDefaultUserId(
                        addCarActivity.getApplicationContext()
                ),
                addCarActivity.carAdapter.getItem(position).getId(),
                Md5Util.md5WithParkPrefix(
                        PrefsUtil.getDefaultUserId(
                                addCarActivity.getApplicationContext()
                        ) + addCarActivity.carAdapter.getItem(position).getId()
                )
        ));
    }
}
