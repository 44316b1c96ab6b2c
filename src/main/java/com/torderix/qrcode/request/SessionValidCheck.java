/*
 * Binds a QrAuthChecker to the Marker interface; it stores the owner and defines no behaviour.
 */
package com.torderix.qrcode.request;

import com.torderix.qrcode.function.FunctionalInterfaces;

/**
 * 包内成员，供QrAuthChecker使用的标记实现，不执行任何实际的逻辑
 */
final class SessionValidCheck implements FunctionalInterfaces.Marker {
    private final QrAuthChecker owner;

    SessionValidCheck(QrAuthChecker owner) {
        this.owner = owner;
    }
}
