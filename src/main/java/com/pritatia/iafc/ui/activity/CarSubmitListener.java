/*
 * Validates the car activity's owner form and car rows, builds one JSON request from them, and
 * hands it to a CarInfoUpdateTask on a new thread. Checks run in field order and stop at the first
 * empty value with a toast, so at most one message shows per click.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.pritatia.iafc.common.utils.DeviceUtils;

final class CarSubmitListener implements View.OnClickListener {
    final CarActivity carActivity;

    CarSubmitListener(CarActivity car) {
        carActivity = car;
    }

    @Override
    public final void onClick(View view) {
        // Clicks are ignored unless the activity's editing flag is set.
        if (!carActivity.editing) { return; }
        CarActivity carActivity = this.carActivity;
        try {
            JSONObject obj = new JSONObject();
            obj.put("userid", DeviceUtils.getUserId(carActivity));
            String name = carActivity.nameEdit.getText().toString().trim();
            String sex = carActivity.sexText.getText().toString().trim();
            String type = carActivity.cardTypeText.getText().toString().trim();
            String number = carActivity.cardIdEdit.getText().toString().trim();
            // Each owner field is checked before it is added, in the order name, sex, card type,
            // card number.
            if (name.isEmpty()) {
                carActivity.showToast("车主姓名不能为空");
                return;
            }
            obj.put("carusername", name);
            if (sex.isEmpty()) {
                carActivity.showToast("性别不能为空");
                return;
            }
            obj.put("carusersex", sex);
            if (type.isEmpty()) {
                carActivity.showToast("证件类型不能为空");
                return;
            }
           obj.put("carusercardtype", type);
            if (number.isEmpty()) {
                carActivity.showToast("证件号码不能为空");
                return;
            }
            obj.put("carusercardid", number);
            JSONArray array = new JSONArray();
            List<Map<String, Object>> cars = carActivity.adapter.mDatas;
            String carnumber,cartype,carbarnd;
            // Every row needs a number, type and brand; one empty value aborts the whole
            // submission, e.g. a second row with no brand stops it even when the first row is
            // complete.
            for (int index = 0; index < cars.size(); index++) {
                JSONObject car_obj = new JSONObject();
                carnumber = cars.get(index).get("carnumber").toString();
                cartype = cars.get(index).get("cartype").toString();
                carbarnd = cars.get(index).get("carbarnd").toString();
                if (carnumber.isEmpty()) {
                    carActivity.showToast("请输入车牌号码");
                    return;
                }
                car_obj.put("carnumber", carnumber);
                if (cartype.isEmpty()) {
                    carActivity.showToast("请输入车辆型号");
                    return;
                }
                car_obj.put("cartype", cartype);
                if (carbarnd.isEmpty()) {
                    carActivity.showToast("请输入车辆品牌");
                    return;
                }
                car_obj.put("carbarnd",carbarnd);
                array.put(car_obj);
            }
            // An empty row list leaves the array empty and is refused here.
            if (array.length() <= 0) {
                carActivity.showToast("车辆不能为空");
                return;
            }
            obj.put("cars", array);

            // The request runs off the UI thread, and this listener does not wait for its result.
            new Thread(new CarInfoUpdateTask(carActivity, obj)).start();

        } catch (Exception ex) {
        }
    }
}
