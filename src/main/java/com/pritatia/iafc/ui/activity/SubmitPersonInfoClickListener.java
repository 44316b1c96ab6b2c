/*
 * Validates and submits the person check form. In edit mode it shows a progress dialog and builds
 * a JSON body from the user id, name, sex, card number and avatar file name. It then starts
 * UpdateMemberTask on a new thread. Fields are checked in that order, and the first empty one
 * shows its toast, dismisses the dialog and stops the submit.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

import com.pritatia.iafc.common.utils.DeviceUtils;

import org.json.JSONObject;

final class SubmitPersonInfoClickListener implements View.OnClickListener {
    final PersonCheckActivity activity;

    SubmitPersonInfoClickListener(PersonCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Outside edit mode the click does nothing.
        if (this.activity.editMode) {
            this.activity.progressDialog.setMessage("处理中...");
            this.activity.progressDialog.show();
            PersonCheckActivity obj = this.activity;

            try {
                JSONObject data = new JSONObject();
                // The user id comes from DeviceUtils for this activity, not from the form.
                data.put("userid", DeviceUtils.getUserId(obj));
                String username = obj.usernameEdit.getText().toString().trim();
                String sex = obj.sexText.getText().toString().trim();
                String cardId = obj.cardIdEdit.getText().toString().trim();

                // The dialog is shown before validation, so every failing branch must dismiss it.
                if (username.isEmpty()) {
                    obj.showToast("姓名不能为空");
                    obj.progressDialog.dismiss();
                } else {
                    data.put("username", username);

                    if (sex.isEmpty()) {
                        obj.showToast("性别不能为空");
                        obj.progressDialog.dismiss();
                    } else {
                        data.put("sex", sex);

                        if (cardId.isEmpty()) {
                            obj.showToast("证件号码不能为空");
                            obj.progressDialog.dismiss();
                        } else {
                            data.put("cardid", cardId);

                            // The avatar file name is not typed into the form; it is set on
                            // personInfo by the upload callbacks or by the loaded info.
                            if (obj.personInfo.fileName.isEmpty()) {
                                obj.showToast("请上传头像");
                                obj.progressDialog.dismiss();
                            } else {
                                data.put("fileName", obj.personInfo.fileName);

                                // The network post runs off the main thread, and UpdateMemberTask
                                // reports back through the activity's handler.
                                new Thread(new UpdateMemberTask(obj, data)).start();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Ignore
            }

        }

    }
}
