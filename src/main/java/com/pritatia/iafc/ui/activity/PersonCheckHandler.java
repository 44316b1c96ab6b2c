/*
 * Runs on the person check screen's handler and acts on the message code. Code 0 ends a successful
 * save, and 1 fills the form from the loaded person info. Code 3 returns an OK result and finishes
 * the screen, and -1 shows a server message.
 */
package com.pritatia.iafc.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class PersonCheckHandler extends Handler {
    final PersonCheckActivity activity;

    PersonCheckHandler(PersonCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        Object ret = msg.obj;
        switch(msg.what) {
            case 0:
                PersonCheckActivity.disableEditing(this.activity);
                this.activity.progressDialog.hide();
                this.activity.showToast("保存成功！");
                Message finishMsg = Message.obtain();
                finishMsg.what = 3;
                // The 800 ms delay gives the save toast time on screen before message 3 finishes
                // the screen.
                this.activity.handler.sendMessageDelayed(finishMsg, 800L);
                break;
            case 1:
                try {
                    this.activity.usernameEdit.setText(this.activity.personInfo.username);
                    this.activity.sexText.setText(this.activity.personInfo.sex);
                    this.activity.cardIdEdit.setText(this.activity.personInfo.cardId);
                    // The image URL comes from the message's data bundle, not from personInfo. A
                    // missing key yields null, and the exception that follows is absorbed by the
                    // catch below.
                    String imgUrl = msg.getData().getString("imgurl");
                    if (!imgUrl.isEmpty()) {
                        this.activity.personInfo.fileName = imgUrl;

                        if (!this.activity.personInfo.fileName.isEmpty()) {
                            PersonCheckActivity.loadAvatar(this.activity);
                        }
                    }

                    // When no name was loaded, the form opens for editing at once.
                    if (this.activity.personInfo.username.isEmpty()) {
                        this.activity.enableEditing();
                    }
                } catch (Exception e) {
                    e.toString();
                }
                break;
            case 3:
                // -1 is Activity.RESULT_OK.
                this.activity.setResult(-1);
                this.activity.finish();
                break;
            case -1:
                Bundle b = msg.getData();
                // The text to show is read from the bundle's msg key.
                String msgStr = b.getString("msg");
                this.activity.showToast(msgStr);
        }

    }
}
