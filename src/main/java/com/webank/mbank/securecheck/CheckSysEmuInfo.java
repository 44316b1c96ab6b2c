/*
 * Holds the result of EmulatorCheck.readSysProperty. score is a weighted sum of the indicators
 * found, and scoreInfo lists each of them as semicolon-separated text; toString prints both.
 */
package com.webank.mbank.securecheck;

public class CheckSysEmuInfo {
    private int score;
    private String scoreInfo;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getScoreInfo() {
        return scoreInfo;
    }

    public void setScoreInfo(String scoreInfo) {
        this.scoreInfo = scoreInfo;
    }

    @Override
    public String toString() {
        return "CheckSysEmuInfo{" +
                "score=" + score +
                ", scoreInfo='" + scoreInfo + '\'' +
                '}';
    }
}
