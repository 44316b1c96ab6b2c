/*
 * Maps a UserCredential to its sm2UserId for the signing step. EXTRACTOR is the single shared
 * instance, since the constructor is private.
 */
package com.torderix.a.a.qrcode;

import com.torderix.qrcode.function.FunctionalInterfaces;
import com.torderix.sdk.model.UserCredential;

final class ResultExtractor implements FunctionalInterfaces.Function<UserCredential, String> {

    static final FunctionalInterfaces.Function<UserCredential, String> EXTRACTOR = new ResultExtractor();


    @Override
    public final String apply(UserCredential param) {
        return param.sm2UserId;
    }

    private ResultExtractor() {
    }
}
