/*
 * Sets the random entry of a signing map. Unlike SignUtils.putRandom, the key is always present,
 * with "" for a value ValueChecks.isBlank reports blank. This matches SignPlainText, which always
 * includes the random pair.
 */
package com.torderix.sdk.signing;

import com.torderix.qrcode.function.FunctionalInterfaces.BiConsumer;
import com.torderix.common.util.ValueChecks;

import java.util.Map;

/**
 * 描述: 总是写入 random 参数，为空时写入空串
 */
public final class RandomParamSetter implements BiConsumer<Map<String, String>, String> {

    public static final BiConsumer<Map<String, String>, String> INSTANCE = new RandomParamSetter();

    private RandomParamSetter() {
    }

    @Override
    public final void accept(Map<String, String> map, String random) {
        map.put("random", ValueChecks.isBlank(random) ? "" : random);
    }
}
