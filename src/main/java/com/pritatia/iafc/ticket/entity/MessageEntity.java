/*
 * Wraps either an information entity or a push message entity as one list item, tagged by
 * mItemType for the multi-type adapter that reads getItemType. Each setter stores its entity and
 * copies that entity's time string into mCreatTime, which compareTo sorts on. One of the setters
 * must therefore run on every item before items are compared.
 */
package com.pritatia.iafc.ticket.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MessageEntity implements MultiItemEntity, Comparable<MessageEntity> {
    public static final int TYPE_PUSH = 0x02;
    public static final int TYPE_INFORMATION = 0x01;
    public int mItemType;
    public String mCreatTime;

    public InformationResponseEntity mInformationResponseEntity;
    public PushMessageResponseEntity mPushMessageResponseEntity;

    public MessageEntity(int itemType) {
        mItemType = itemType;
    }

    public InformationResponseEntity getInformationResponseEntity() {
        return mInformationResponseEntity;
    }

    @Override
    public int getItemType() {
        return mItemType;
    }

    public PushMessageResponseEntity getPushMessageResponseEntity() {
        return mPushMessageResponseEntity;
    }

    public void setInformationResponseEntity(InformationResponseEntity informationResponseEntity) {
        mInformationResponseEntity = informationResponseEntity;
        mCreatTime = mInformationResponseEntity.getCreateTime();
    }

    public void setPushMessageResponseEntity(PushMessageResponseEntity pushMessageResponseEntity) {
        mPushMessageResponseEntity = pushMessageResponseEntity;
        mCreatTime = mPushMessageResponseEntity.getTime();
    }

    @Override
    public int compareTo(MessageEntity otherJob) {
        // Reverses natural order: with this item's time "a" and the other's "b", the result is
        // positive, so sorting places this item after the other and yields descending,
        // case-insensitive order.
        return otherJob.mCreatTime.compareToIgnoreCase(mCreatTime);
    }
}
