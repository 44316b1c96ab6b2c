/*
 * Handler that turns results posted to the car activity into UI work. Code 0 confirms a save and
 * schedules code 3, which sets RESULT_OK and finishes the activity. Code 1 copies the activity's
 * info fields into the form. Code 2 points the list adapter at carList. Code -1 shows the "msg"
 * string carried in the message bundle. The fetch and update tasks post codes 0, 1 and 2.
 */
package com.pritatia.iafc.ui.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

final class CarActivityHandler extends Handler {
    final CarActivity activity;

    CarActivityHandler(CarActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        Object obj = msg.obj;
        switch (msg.what) {
            case 0:
                CarActivity.access$6900(this.activity);
                this.activity.showToast("保存成功！");
                // Finishing is deferred by 800 ms through a second message on the same handler, so
                // the save toast can appear before code 3 closes the screen.
                Message delayedMsg = Message.obtain();
                delayedMsg.what = 3;
                this.activity.handler.sendMessageDelayed(delayedMsg, 800);
                break;
            case 1:
                this.activity.nameEdit.setText(this.activity.info.carUsername);
                this.activity.sexText.setText(this.activity.info.carUserSex);
                this.activity.cardTypeText.setText(this.activity.info.carUserCardType);
                this.activity.cardIdEdit.setText(this.activity.info.carUserCardId);
                // An empty name after the fetch switches the form into editing mode. A non-empty
                // name leaves the fields as they were set above.
                if (this.activity.info.carUsername.isEmpty()) {
                    this.activity.enableEditing();
                    break;
                }
                break;
            case 2:
                // The adapter now shares the activity's own list object, so items that
                // CarListFetchTask appended are shown once the adapter is invalidated on the next
                // line.
                this.activity.adapter.mDatas = this.activity.carList;
                this.activity.adapter.notifyDataSetInvalidated();
                break;
            case 3:
                activity.setResult(Activity.RESULT_OK);
                this.activity.finish();
                break;
            case -1:
                String toastMsg = msg.getData()
                                      .getString("msg");
                this.activity.showToast(toastMsg);
                break;
            default:
                break;
        }
    }
}
