/*
 * Package-private final class that declares no fields or methods.
 */
package com.webank.mbank.wecamera.view;

final class ScaleTypeSwitchMap {
}
