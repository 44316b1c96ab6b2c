/*
 * Runnable that shows the fragment's retry dialog for one failure. On first use it creates the
 * PermissionDialog with this task's title and message and with localized try-again and give-up
 * labels. On every run it then sets the listener to a new RetryDialogListener that carries this
 * task's code, extra and domain. It shows the dialog only while the activity exists and is not
 * finishing.
 */
package com.webank.facelight.ui.verify;

import com.webank.facelight.R;
import com.webank.facelight.ui.component.PermissionDialog;

final class RetryDialogTask implements Runnable {
    final ActionFragment fragment;
    final String title;
    final String message;
    final String code;
    final String extra;
    final String domain;

    @Override
    public final void run() {
        // The dialog is created only once. Later runs reuse it with the title and message from the
        // first run, but its buttons report this run's failure.
        if (this.fragment.retryDialog == null) {
            // Without an activity no dialog can be built, so the run ends with nothing shown and
            // retryDialog still null, and a later run will try to create it again.
            if (this.fragment.getActivity() == null) {
                return;
            }
            this.fragment.retryDialog = new PermissionDialog(this.fragment.getActivity());
            PermissionDialog permissionDialog = this.fragment.retryDialog;
            permissionDialog.title = this.title;
            permissionDialog.message = this.message;
            permissionDialog.confirmText = this.fragment.getResString(R.string.wbcf_try_again);
            permissionDialog.cancelText = this.fragment.getResString(R.string.wbcf_no_try);
        }
        this.fragment.retryDialog.listener = new RetryDialogListener(this);
        // If the activity is gone or finishing, the listener is updated but the dialog is not
        // shown.
        if (this.fragment.getActivity() != null) {
            if (!this.fragment.getActivity().isFinishing()) {
                this.fragment.retryDialog.show();
            }
        }
    }

    /**
     * domain, code, message and extra become the error fields reported if the user declines to
     * retry.
     */
    RetryDialogTask(ActionFragment fragment, String title, String message, String code, String extra, String domain) {
        this.fragment = fragment;
        this.title = title;
        this.message = message;
        this.code = code;
        this.extra = extra;
        this.domain = domain;
    }
}
