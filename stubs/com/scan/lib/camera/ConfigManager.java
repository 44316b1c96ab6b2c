// Stand-in for the scan SDK's camera settings holder: the screen size and the opened camera's preview size.
package com.scan.lib.camera;

import android.graphics.Point;

public class ConfigManager {

    public Point screenResolution;
    public Point cameraResolution;
}
