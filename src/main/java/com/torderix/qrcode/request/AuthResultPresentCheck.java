/*
 * Reports whether the owning QrAuthChecker holds a non-null certListResult, reading the field on
 * every call so later assignments are seen.
 */
package com.torderix.qrcode.request;

import com.torderix.qrcode.function.FunctionalInterfaces;

/**
 * 包内成员，供QrAuthChecker各处使用，本质即为一个布尔检查实现，
 * 检查QrAuthChecker所包含的验证结果字段并以布尔类型返回结果
 */
final class AuthResultPresentCheck implements FunctionalInterfaces.BooleanSupplier {
    private final QrAuthChecker owner;

    @Override
    public final boolean getAsBoolean() {
        return owner.certListResult == null ? false : true;
    }

    AuthResultPresentCheck(QrAuthChecker owner) {
        this.owner = owner;
    }
}
