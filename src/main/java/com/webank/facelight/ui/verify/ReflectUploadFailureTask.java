/*
 * Wave end listener for a failed upload: it records faceCode 51100 and a faceMsg built from the
 * HTTP status and description, then fails the owner under the network domain.
 */
package com.webank.facelight.ui.verify;

import com.webank.facelight.ui.component.DynamicWave;

final class ReflectUploadFailureTask implements DynamicWave.WaveEndListener {
    final ReflectUploadCallback parent;
    final int code;
    final String msg;

    @Override
    public final void onFinished() {
        this.parent.owner.faceCode = "51100";
        // The parts are joined with no separator, so status 500 with "timeout" gives
        // "code=500msg=timeout".
        this.parent.owner.faceMsg = "code=" + this.code + "msg=" + this.msg;
        this.parent.owner.fail("WBFaceErrorDomainCompareNetwork");
    }

    ReflectUploadFailureTask(ReflectUploadCallback parent, int code, String msg) {
        this.parent = parent;
        this.code = code;
        this.msg = msg;
    }
}
