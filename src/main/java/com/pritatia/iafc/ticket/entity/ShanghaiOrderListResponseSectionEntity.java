/*
 * Wraps a Shanghai order as either a header row carrying a label or an item row carrying one
 * order, for a sectioned list adapter.
 */
package com.pritatia.iafc.ticket.entity;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * @Description : 上海订单列表的分组条目
 */
public class ShanghaiOrderListResponseSectionEntity extends SectionEntity<ShanghaiOrderListResponseEntity> {

    public String mDateForm;//分割列表显示的时间
    public boolean showForm;//是否显示分割
    /**
     * The counts start at 0, and no constructor sets them or mDateForm; callers assign them after
     * construction.
     */
    public int qrcodeCount = 0;//二维码票
    public int nfcCount = 0;//nfc票
    public int ticketCount = 0;//总票数

    public ShanghaiOrderListResponseSectionEntity(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public ShanghaiOrderListResponseSectionEntity(ShanghaiOrderListResponseEntity shanghaiOrderListResponseEntity) {
        super(shanghaiOrderListResponseEntity);
    }
}
