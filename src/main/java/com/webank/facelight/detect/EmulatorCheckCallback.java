/*
 * Turns the result of the x86 emulator check into a suspicion score and a log line, and stores
 * both on FaceVerifyManager. It then marks the check as done and asks the manager whether
 * verification can start. A result of -1 or 0 means the x86 check gave no answer, so a check based
 * on system properties supplies the score instead. A result of 10 maps to score 0, and any other
 * value maps to score 10. The manager's canStartFaceVerify compares that score with its threshold.
 */
package com.webank.facelight.detect;

import android.content.Context;

import com.webank.mbank.securecheck.CheckCallback;
import com.webank.mbank.securecheck.CheckSysEmuInfo;
import com.webank.mbank.securecheck.EmulatorCheck;
import com.webank.normal.log.WeLogger;

public final class EmulatorCheckCallback implements CheckCallback {

    /**
     * Manager whose emulatorScore, emulatorLog and checkPassed fields this callback writes.
     */
    final FaceVerifyManager verifyManager;
    /**
     * Time in milliseconds when the check was launched, used only to log how long the check took.
     */
    final long startTime;
    final Context context;

    public EmulatorCheckCallback(FaceVerifyManager verifyManager, long startTime, Context context) {
        this.verifyManager = verifyManager;
        this.startTime = startTime;
        this.context = context;
    }

    /**
     * Maps the check result onto the manager. For example, checkScore 10 gives emulatorScore 0,
     * which passes the default threshold of 3, while checkScore 7 gives emulatorScore 10, which
     * fails it.
     */
    @Override
    public final void callback(int checkScore, String info) {
        StringBuilder resultBuilder = new StringBuilder();
        resultBuilder.append("checkScore=").append(checkScore).append('\n').append("info：").append(info).append('\n').append("耗时：").append(System.currentTimeMillis() - this.startTime).append('\n');
        WeLogger.d("WbCloudFaceVerifySdk",resultBuilder.toString());
        long simpleStartTime;
        int score;
        String scoreInfo;
        // The -1 and 0 branches differ only in their log text. Both fall back to readSysProperty,
        // and its score is stored on the manager unchanged.
        if (checkScore == -1) {
            WeLogger.d("WbCloudFaceVerifySdk","x86 check exception!need simple check!");
            simpleStartTime = System.currentTimeMillis();
            CheckSysEmuInfo emuInfo = EmulatorCheck.readSysProperty(this.context.getApplicationContext());
            score = emuInfo.getScore();
            scoreInfo = emuInfo.getScoreInfo();
            StringBuilder simpleBuilder = new StringBuilder();
            simpleBuilder.append("simple check score=").append(score).append('\n').append("info：").append(scoreInfo).append('\n').append("耗时：").append(System.currentTimeMillis() - simpleStartTime).append('\n');
            WeLogger.d("WbCloudFaceVerifySdk",simpleBuilder.toString());
            this.verifyManager.emulatorScore = score;
            StringBuilder logBuilder = new StringBuilder();
            logBuilder.append("X86CheckException!simpleCheckScore=").append(score).append(",info：").append(scoreInfo);
            this.verifyManager.emulatorLog = logBuilder.toString();
        } else if (checkScore == 0) {
            WeLogger.d("WbCloudFaceVerifySdk","can't x86 check!need simple check!");
            simpleStartTime = System.currentTimeMillis();
            CheckSysEmuInfo emuInfo = EmulatorCheck.readSysProperty(this.context.getApplicationContext());
            score = emuInfo.getScore();
            scoreInfo = emuInfo.getScoreInfo();
            StringBuilder simpleBuilder = new StringBuilder();
            simpleBuilder.append("simple check score=").append(score).append('\n').append("info：").append(scoreInfo).append('\n').append("耗时：").append(System.currentTimeMillis() - simpleStartTime).append('\n');
            WeLogger.d("WbCloudFaceVerifySdk",simpleBuilder.toString());
            this.verifyManager.emulatorScore = score;
            StringBuilder logBuilder = new StringBuilder();
            logBuilder.append("can'tX86Check!simpleCheckScore=").append(score).append(",info：").append(scoreInfo);
            this.verifyManager.emulatorLog = logBuilder.toString();
        } else if (checkScore == 10) {
            this.verifyManager.emulatorScore = 0;
            this.verifyManager.emulatorLog = "NOT x86!";
            WeLogger.d("WbCloudFaceVerifySdk",this.verifyManager.emulatorLog);
        } else {
            this.verifyManager.emulatorScore = 10;
            this.verifyManager.emulatorLog = "x86 check true!";
            WeLogger.d("WbCloudFaceVerifySdk",this.verifyManager.emulatorLog);
        }
        //完成x86检测之后，进行检测判断
        this.verifyManager.checkPassed = true;
        this.verifyManager.canStartFaceVerify(context);

    }
}
