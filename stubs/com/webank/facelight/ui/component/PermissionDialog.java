// Stand-in for the face SDK's two-button dialog (permission and retry prompts): shows the texts set on it and tells its listener which button was pressed.
package com.webank.facelight.ui.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public final class PermissionDialog {

    public interface PermissionDialogListener {
        void onConfirm();

        void onCancel();
    }

    private final Context context;
    private AlertDialog dialog;
    public String title;
    public String message;
    public String confirmText;
    public String cancelText;
    public PermissionDialogListener listener;

    public PermissionDialog(Context context) {
        this.context = context;
    }

    public void show() {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            if (listener != null) {
                                listener.onConfirm();
                            }
                        }
                    })
                    .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            if (listener != null) {
                                listener.onCancel();
                            }
                        }
                    })
                    .create();
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
