/*
 * Runnable that sends one registration packet when the push manager reports it is not registered.
 * It builds a request with type 0 and version 0 and fills its data with the register JSON from
 * NotificationSender plus the manager's trigger. It then tells the manager that registration is
 * being sent and writes the packet to the manager's connection.
 */
package com.alipay.pushsdk.push.task;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.pushsdk.push.PushManager;
import com.alipay.pushsdk.push.packet.Packet;
import com.alipay.pushsdk.push.packet.RegistrationRequest;
import com.alipay.pushsdk.util.NotificationSender;
import com.alipay.pushsdk.util.log.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the registration request and sends it over the push connection.
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-rome-pushsdk")
public final class RegisterTask implements Runnable {
	
	private static final String logTag = LogUtil.makeLogTag("RegisterTask");
	

	private final PushManager pushManager;
	
	public RegisterTask(PushManager pushManager) {
		this.pushManager = pushManager;
	}

	@Override
	public final void run() {
		LogUtil.d(logTag, "===== RegisterTask.run()=====");
		if (!this.pushManager.isRegistered()) {
			LogUtil.d(logTag, "start to send registration");
			Packet request;
			// If creating or stamping the request throws, the task logs it and returns without
			// sending anything.
			try {
				request = new RegistrationRequest();
				request.setType(0);
				request.setVersion(0);
			} catch (Exception e) {
				LogUtil.e(e);
				LogUtil.w(logTag, "start to send registration======1");
				return;
			}

			LogUtil.d(logTag, "start to send registration======2");
			
			NotificationSender helper = new NotificationSender(
					this.pushManager.context);

			LogUtil.d(logTag, "start to send registration======3");
			
			JSONObject obj = helper.getRegisterData();

			LogUtil.d(logTag, "start to send registration======4");
			
			// A failure while adding the trigger is only logged and the request is still sent;
			// setData is skipped in that case, so the data is not set by this call.
			try {
				obj.put("trigger", this.pushManager.getTrigger());

				request.setData(obj.toString());

				LogUtil.d(logTag, "RegisterTask() registration will be sent! data:"
                        + request.getData());
			} catch (JSONException e) {
				LogUtil.e(e);
				LogUtil.w(logTag, "start to send registration======5");

			}

			LogUtil.d("start to send registration======6");
			
			// The manager is notified before the packet is written to the connection.
			this.pushManager.onRegisterSending();
			LogUtil.d(
					logTag,
					"RegisterTask() registration will be sent! length="
							+ request.getLength());

			// This call is outside any try block, so an exception from the send propagates to
			// whoever runs the task.
			this.pushManager.getConnection().sendPacket(request);
		} else {
			LogUtil.d(logTag, "Account registered already");
		}
	}
}
