/*
 * Public final class with no declared fields, constructors or methods.
 */
package com.webank.mbank.wecamera.spi.impl;

public final class CameraSpiImpl {
}
