/*
 * Marker interface that declares no methods.
 */
package com.webank.mbank.wecamera.utils;

public interface CameraListener {
}
