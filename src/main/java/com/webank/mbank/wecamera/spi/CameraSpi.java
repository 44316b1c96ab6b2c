/*
 * Public interface that declares no methods, so implementing it adds no obligations.
 */
package com.webank.mbank.wecamera.spi;

public interface CameraSpi {
}
