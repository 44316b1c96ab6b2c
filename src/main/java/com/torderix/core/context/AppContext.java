package com.torderix.core.context;

import android.content.Context;

/**
 * @file AppContext.java
 */
public final class AppContext {

    /**
     * 应用的上下文
     */
    public static Context appContext;

}
