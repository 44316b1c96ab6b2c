/*
 * JSON-ready form of a FrameResult, built by Utils.toDataPack and turned into JSON by Gson in
 * PreviewThread. log holds the decoded native log with Utils.logTag and logHead placed before it.
 * videoData holds one ImageData per landmark entry, in order.
 */
package com.tencent.youtufacelive.data;

import java.util.ArrayList;

public final class DataPack {
    public int frameNum;
    public int landmarkNum;
    public String log;
    public ArrayList<ImageData> videoData;

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("YTDataPack{video_data=");
        sb.append(this.videoData);
        sb.append(", frame_num=");
        sb.append(this.frameNum);
        sb.append(", landmark_num=");
        sb.append(this.landmarkNum);
        sb.append(", log='");
        sb.append(this.log);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }
}
