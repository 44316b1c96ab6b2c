/*
 * Runnable that loads the car list for the user id returned by DeviceUtils.getUserId from the
 * getCarListByUserId endpoint. Each returned car object becomes a map of three strings and is
 * appended to the car activity's carList. Code 2 is then sent so the handler rebinds the adapter
 * to that list. A failure at any step is logged, and no message is sent.
 */
package com.pritatia.iafc.ui.activity;

import android.os.Message;
import android.util.Log;

import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.common.utils.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class CarListFetchTask implements Runnable {
    final CarActivity activity;

    CarListFetchTask(CarActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        String msg;
        try {
            JSONObject param = new JSONObject();
            param.put("userId", DeviceUtils.getUserId(this.activity));
            msg = HttpUtils.postJson(HttpUtils.webBaseUrl + "/getCarListByUserId", param.toString());
            if (!msg.isEmpty()) {
                JSONObject result = new JSONObject(msg);
                // The reply needs both "isSuccess" equal to "true" and a "carList" key. Otherwise
                // nothing is appended and the handler hears nothing.
                if (result.getString("isSuccess").equals("true") && result.has("carList")) {
                    JSONArray carList = result.getJSONArray("carList");
                    for (int i = 0; i < carList.length(); i++) {
                        JSONObject car = carList.getJSONObject(i);
                        // Appends go to the existing carList object, which this task does not
                        // clear first.
                        Map<String, Object> item = new HashMap<>();
                        // A missing key becomes an empty string, so each map holds all three keys.
                        // For example, a car with only carnumber yields "" for cartype and
                        // carbarnd.
                        item.put("carnumber", car.has("carnumber") ? car.getString("carnumber") : "");
                        item.put("cartype", car.has("cartype") ? car.getString("cartype") : "");
                        item.put("carbarnd", car.has("carbarnd") ? car.getString("carbarnd") : "");
                        this.activity.carList.add(item);
                    }
                    Message handlerMsg = Message.obtain();
                    handlerMsg.what = 2;
                    this.activity.handler.sendMessage(handlerMsg);
                }
            }
            // The raw reply is logged after the branch whether or not any cars were added.
            Log.e("MAIN-GetCarList", msg);
        } catch (Exception e) {
            Log.e("MAIN-GetCarList", "errror");
        }
    }
}
