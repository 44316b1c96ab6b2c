// Stand-in for the WeCamera library's preview scale type.
package com.webank.mbank.wecamera.config.feature;

public enum ScaleType {
    CROP_CENTER
}
