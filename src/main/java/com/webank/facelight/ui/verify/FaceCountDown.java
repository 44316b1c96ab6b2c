/*
 * Timer that does nothing on each tick. When it finishes, it moves the owning fragment into active
 * detection: it sets stateMachine.activeFlow, calls startAction, logs, and then sets the state to
 * ACTIVEDETECT.
 */
package com.webank.facelight.ui.verify;

import com.webank.facelight.detect.RepeatingTimer;
import com.webank.facelight.ui.FaceVerifyModel;
import com.webank.normal.log.WeLogger;

//face detect count down
final class FaceCountDown extends RepeatingTimer {
    final ActionFragment fragment;

    @Override
    public final void onTick() {
    }

    FaceCountDown(ActionFragment fragment) {
        super(500L, 500L);
        this.fragment = fragment;
    }

    @Override
    public final void onFinish() {
        // activeFlow is raised before startAction runs, so the action starts with the flag already
        // set and the state change comes last.
        this.fragment.stateMachine.activeFlow = true;
        this.fragment.startAction();
        WeLogger.d("FaceRecordFragment", "countDown FINISH, goning to ACTIVEDETECT");
        this.fragment.stateMachine.setState(FaceVerifyModel.DetectState.ACTIVEDETECT);
    }
}
