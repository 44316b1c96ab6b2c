/*
 * Fixed set of three app types, each with label, key, code and page strings; GENCODE carries an
 * empty page.
 */
package com.torderix.sdk.config;

public enum AppType {
    CORE("CORE", "core", "3", "core.html"),
    GENCODE("gencode", "gencode", "2", ""),
    H5("H5", "H5", "1", "index.html");

    public String label;
    public String key;
    public String code;
    public String page;

    AppType(String label, String key, String code, String page) {
        this.label = label;
        this.key = key;
        this.code = code;
        this.page = page;
    }
}
