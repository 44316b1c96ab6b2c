/*
 * Receives the push messages loaded in refreshData. The first message's JSON body supplies the
 * content, which is added to mMessages and stored with its time as the latest push. refreshMessage
 * then picks between it and the latest information by time.
 */
package com.pritatia.iafc.ui.fragment;

import com.pritatia.iafc.commonx.callback.ResultCallback;
import com.pritatia.iafc.commonx.event.FinishEvent;
import app.infosec.util.DateUtil;
import com.pritatia.iafc.ticket.entity.PushMessageResponseEntity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

final class PushMessageCallback implements ResultCallback {
    final HomeHeaderFragment fragment;
    PushMessageCallback(HomeHeaderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(Object data) {
        List<PushMessageResponseEntity> mData = (List<PushMessageResponseEntity>) data;
        if (mData.size() > 0) {
            try {
                // An exception at any step, such as a body that is not JSON or lacks "content", is
                // only printed. Assignments that were not reached keep their old values, and
                // refreshMessage still runs.
                JSONObject object = new JSONObject(mData.get(0).getMessage());
                fragment.mMessages.add(object.getString("content"));
                fragment.pushTime = DateUtil.parseMillis(mData.get(0).getTime());
                fragment.pushContent =object.getString("content");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        fragment.refreshMessage();
    }

    @Override
    public final void onFailure(String reason) {
        // Only the "needLogin" reason posts a FinishEvent on the default EventBus; other failures
        // are ignored.
        if (reason.equals("needLogin")) {
            EventBus.getDefault().post(new FinishEvent());
        }
    }
}
