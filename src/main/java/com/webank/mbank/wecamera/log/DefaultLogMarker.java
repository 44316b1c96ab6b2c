/*
 * Empty package-private LogMarker implementation that CameraLog instantiates as its default
 * marker.
 */
package com.webank.mbank.wecamera.log;

final class DefaultLogMarker implements CameraLog.LogMarker {
}
