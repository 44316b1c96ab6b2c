/*
 * Wraps credentials parsed from a JSON string, with a validity check and a flag for a voucher
 * list. parse never returns null; blank input yields a request whose params are null, which
 * isValid then rejects.
 */
package com.torderix.qrcode.request;

import com.torderix.common.util.JsonSerializer;
import com.torderix.common.util.ValueChecks;
import com.torderix.qrcode.function.FunctionalInterfaces.BooleanSupplier;
import com.torderix.sdk.model.UserCredential;

public final class QrcodeRequest {
    public UserCredential params;
    boolean hasVoucherList;
    final BooleanSupplier validity;

    private QrcodeRequest(UserCredential params) {
        validity = new ParamsValidCheck(this);
        this.params = params;
    }

    public static final QrcodeRequest parse(String data) {
        if (ValueChecks.isBlank(data)) {
            return new QrcodeRequest((UserCredential)null);
        } else {
            UserCredential ins = JsonSerializer.fromJsonClass(data, UserCredential.class);
            QrcodeRequest obj = new QrcodeRequest(ins);
            // This is a plain substring search: the flag is true when voucher_no_list appears
            // anywhere after the first character, whatever its place in the JSON.
            obj.hasVoucherList = ValueChecks.isNotBlank(data) && data.indexOf("voucher_no_list") > 0;
            return obj;
        }
    }

    public final boolean isValid() {
        // The null check runs first, so the secrets are read only when params exists.
        return validity.getAsBoolean() && ValueChecks.isNotBlank(params.privateSecret) && ValueChecks.isNotBlank(params.publicSecret);
    }
}
