package com.webank.mbank.wecamera.connector;

/**
 * A factory to create a {@link Connector}.
 *
 * @see com.webank.mbank.wecamera.connector.preview.V1ConnectorFactory to know how to implement.
 */
public interface ConnectorFactory {
    /**
     * Raw type; the V1 factory builds a new connector on every call.
     */
    Connector createConnector();
}
