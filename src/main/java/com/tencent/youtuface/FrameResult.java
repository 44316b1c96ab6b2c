/*
 * Plain result holder that Utils.toDataPack converts into a Gson-ready DataPack.
 */
package com.tencent.youtuface;

public final class FrameResult {
    public int frameNum;
    public int landmarkNum;
    public ImageLandmarks[] landmarks;
    public byte[] log;
}
