/*
 * Bundles a camera config with its config selector in one holder; it has no behavior, and only
 * this package can read the fields.
 */
package com.webank.mbank.wecamera.connector.preview;

import com.webank.mbank.wecamera.config.ConfigSelector;

/**
 * Multiple configured params
 */
public final class ConnectorParams {
    com.webank.mbank.wecamera.config.CameraConfig config;
    ConfigSelector listener;

    public ConnectorParams(com.webank.mbank.wecamera.config.CameraConfig config, ConfigSelector listener) {
        this.config = config;
        this.listener = listener;
    }
}
