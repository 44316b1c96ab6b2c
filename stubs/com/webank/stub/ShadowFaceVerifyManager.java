// Stand-in for the face SDK's native detection libraries (YTCommon, YTNextCV, YTFaceReflect) as seen from FaceVerifyManager: nothing to load, the detection runs in the Java stand-ins YoutuLiveCheck and YoutuFaceReflect.
package com.webank.stub;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.webank.facelight.detect.FaceVerifyManager")
public class ShadowFaceVerifyManager {

    /** Replaces the static block, which only loads the three native libraries. */
    @Implementation
    protected static void __staticInitializer__() {
    }
}
