/*
 * Reports whether the owning CertValidator's certRule is non-null, reading the public field on
 * every call so reassigning it changes the answer.
 */
package com.torderix.qrcode.request;

import com.torderix.qrcode.function.FunctionalInterfaces;

/**
 * 包内成员，供CertValidator各处使用，为一个布尔检查实现，返回CertValidator是否持有证书
 */
final class CertPresentCheck implements FunctionalInterfaces.BooleanSupplier {
    private final CertValidator owner;

    @Override
    public final boolean getAsBoolean() {
        return owner.certRule == null ? false : true;
    }

    CertPresentCheck(CertValidator owner) {
        this.owner = owner;
    }
}
