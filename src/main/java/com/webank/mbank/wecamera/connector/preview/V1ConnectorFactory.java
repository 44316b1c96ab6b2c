/*
 * Creates connectors for the legacy camera API by returning a new CameraFrame on each call.
 */
package com.webank.mbank.wecamera.connector.preview;

import com.webank.mbank.wecamera.connector.Connector;
import com.webank.mbank.wecamera.connector.ConnectorFactory;

public final class V1ConnectorFactory implements ConnectorFactory {

    @Override
    public final Connector createConnector() {
        return new com.webank.mbank.wecamera.d.CameraFrame();
    }
}
