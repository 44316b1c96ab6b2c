/*
 * Binds each CarListResponseEntity to an item_my_car row, showing plate number and plate color on
 * two lines, and makes the row's unbind view report clicks separately from row clicks.
 */
package com.pritatia.iafc.park.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pritatia.iafc.park.R;
import com.pritatia.iafc.park.entity.CarListResponseEntity;

public class CarAdapter extends BaseQuickAdapter<CarListResponseEntity, BaseViewHolder> {

    public CarAdapter() {
        // A null data list makes the adapter start with no rows.
        super(R.layout.item_my_car, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, CarListResponseEntity entity) {
        String carInfoFormat = "车牌号码:%s\n车牌颜色:%s";
        String carInfo = String.format(carInfoFormat, entity.getCarNumber(), entity.getCarColor());
        helper.setText(R.id.item_tv_car_info, carInfo);
        // Clicks on item_unbind go to the adapter's item-child click listener with the row
        // position, so the host can tell which car was picked.
        helper.addOnClickListener(R.id.item_unbind);
    }
}
