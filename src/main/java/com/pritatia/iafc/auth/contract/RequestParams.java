/*
 * Handlers cast it to their own parameter class, such as ShanghaiDeleteAgreementRequest; Param
 * holds a single key and value.
 */
package com.pritatia.iafc.auth.contract;

/**
 * 请求参数：各请求处理类定义自己的参数类
 */
public interface RequestParams {

    /** 单个键值参数 */
    final class Param implements RequestParams {
        public final String key;
        public final String value;

        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
