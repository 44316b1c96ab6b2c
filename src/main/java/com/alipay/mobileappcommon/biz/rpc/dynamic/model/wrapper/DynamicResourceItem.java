/*
 * Extends the base resource item with business, download and storage kinds, extra data and a
 * lazy-load flag; the copy constructor lets one item be duplicated field by field.
 */
package com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper;

import com.alipay.mobileappcommon.biz.rpc.dynamic.model.BaseResourceItem;

import java.util.List;

public class DynamicResourceItem extends BaseResourceItem
{
    public String business;
    public DownloadType downloadType;
    public StoreType storeType;
    public List<ExtraData> resExtraData;
    public Integer lazyLoad;

    public DynamicResourceItem()
    {

    }

    public DynamicResourceItem(DynamicResourceItem source)
    {
        super(source);

        // Copies the list reference, not its elements, so the copy and the source share one list
        // and a change made through either is seen by both.
        this.resExtraData = source.resExtraData;

        this.business = source.business;
        this.downloadType = source.downloadType;
        this.storeType = source.storeType;
        this.lazyLoad = source.lazyLoad;
    }

    @Override
    public String toString()
    {
        return "DynamicResourceItem{" +
                super.toString() +
                ", business='" + business + '\'' +
                ", downloadType=" + downloadType +
                ", storeType=" + storeType +
                ", resExtraData=" + resExtraData +
                ", lazyLoad=" + lazyLoad +
                '}';
    }
}
