/*
 * Static factory for an empty ArrayList whose element type comes from the call site.
 */
package com.alipay.android.phone.mobilesdk.apm.storage;

import java.util.ArrayList;

public class Lists
{

    public Lists()
    {
    }

    public static <E> ArrayList<E> newArrayList()
    {
        return new ArrayList();
    }
}
