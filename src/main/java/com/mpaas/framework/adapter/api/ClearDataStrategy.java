/*
 * Abstract policy that decides whether data is cleared, with optional SP and DB whitelists that
 * return null unless overridden.
 */
package com.mpaas.framework.adapter.api;

import java.util.List;

public abstract class ClearDataStrategy {

    /**
     * @return true 清理 false 不清理
     */
    public abstract boolean enableClearDataStrategy();

    public List<String> getSPWhiteList() {
        return null;
    }

    public List<String> getDBWhiteList() {
        return null;
    }

}
