// Stand-in for the face SDK's verification state machine: the flow type, the detection step the screen is in, and who is told of each step.
package com.webank.facelight.ui;

public final class FaceVerifyModel {
    public enum FlowType {
        REFLECTION, ACT
    }

    public enum DetectState {
        PREVIEW, FINDFACE, LIVEPREPARE, ACTPREPARE, FACELIVE, ACTIVEDETECT, UPLOAD, OUTOFTIME, ERROR, FINISHED
    }

    public enum ActionType {
        BLINKING, OPENMOUTH, SHAKEHEAD
    }

    public interface StateListener {
        void onStateChanged(DetectState state);
    }

    public volatile DetectState state = DetectState.PREVIEW;
    /** When the current step began, for the step time limits. */
    public volatile long stepStartTime = System.currentTimeMillis();
    /** True while an action step (blink, mouth, head) is asked for. */
    public volatile boolean activeFlow;
    public volatile ActionType actionType = ActionType.BLINKING;
    /** True while the detector should keep the best face frame for the upload. */
    public volatile boolean needBestPhoto;
    private final StateListener listener;

    public FaceVerifyModel(StateListener listener) {
        this.listener = listener;
    }

    /** The action step is done: the flow leaves active detection for the upload. */
    public void resetStatus() {
        activeFlow = false;
        setState(DetectState.UPLOAD);
    }

    public void setState(DetectState newState) {
        synchronized (this) {
            state = newState;
            stepStartTime = System.currentTimeMillis();
        }
        if (listener != null) {
            listener.onStateChanged(newState);
        }
    }
}
