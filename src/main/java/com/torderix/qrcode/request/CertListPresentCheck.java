/*
 * Reports true when the owner's certListResult has a non-empty certList whose first element is
 * non-null. It dereferences certListResult directly, so callers check hasResult first.
 */
package com.torderix.qrcode.request;

import com.torderix.qrcode.function.FunctionalInterfaces;
import com.torderix.common.util.ValueChecks;

/**
 * 检查QrAuthChecker的证书列表非空且首项不为空
 */
final class CertListPresentCheck implements FunctionalInterfaces.BooleanSupplier {
    private final QrAuthChecker owner;

    @Override
    public final boolean getAsBoolean() {
      boolean result = ValueChecks.isNotEmptyCollection(owner.certListResult.certList);
      return result && owner.certListResult.certList.get(0) != null ? true : false;
    }

    CertListPresentCheck(QrAuthChecker owner) {
        this.owner = owner;
    }
}
