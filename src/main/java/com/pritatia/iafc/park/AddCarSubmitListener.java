/*
 * Handles the add-car submit button. It trims the text in the activity's plate field. Blank input
 * shows a short toast asking for a plate number; anything else goes to
 * CarPresenter.checkPlateNumber.
 */
package com.pritatia.iafc.park;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import park.contract.CarPresenter;

final class AddCarSubmitListener implements View.OnClickListener {

    final AddCarActivity addCarActivity;

    AddCarSubmitListener(AddCarActivity addCarActivity) {
        this.addCarActivity = addCarActivity;
    }

    @Override
    public void onClick(View v) {
        String carNumber = addCarActivity.carNumberEdit.getText().toString().trim();
        if(TextUtils.isEmpty(carNumber)){
            Toast.makeText(addCarActivity.getApplicationContext(), "请输入车牌号", Toast.LENGTH_SHORT).show();
        } else {
            ((CarPresenter) addCarActivity.mPresenter).checkPlateNumber(carNumber);
        }
    }
}
