/*
 * Plain holder for an index, extra bytes, category and type. Its fields are package-private and
 * are set only through the constructors.
 */
package com.alipay.android.phone.mobilesdk.storage.encryption;

/**
 * @description 加解密通用的数据结果
 * 
 */
public class DataContext
{
    int index;
    byte[] extData;
    int category;
    int type;

    public DataContext()
    {
        // -1 marks each int as unset in the no-argument form.
        index = -1;
        extData = null;
        category = -1;
        type = -1;
    }

    /**
     * Here category and type keep Java's default of 0, not -1, so "unset" differs between
     * constructors.
     */
    public DataContext(int index, byte[] extData)
    {
        this.index = index;
        this.extData = extData;
    }

    public DataContext(int index, byte[] extData, int category, int type)
    {
        this.index = index;
        this.extData = extData;
        this.category = category;
        this.type = type;
    }
}
