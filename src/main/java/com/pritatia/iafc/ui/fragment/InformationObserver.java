/*
 * Handles the information reply requested in refreshData. When the code is "00000" and the entity
 * has a title and content, it adds the content to mMessages and records it, with its creation
 * time, as the latest information. refreshMessage then decides what the marquee shows.
 */
package com.pritatia.iafc.ui.fragment;

import com.pritatia.iafc.commonx.network.BaseResponse;
import app.infosec.util.DateUtil;
import com.pritatia.iafc.commonx.util.LogUtil2;
import com.pritatia.iafc.ticket.entity.InformationResponseEntity;

final class InformationObserver extends io.reactivex.observers.DisposableObserver {
    final HomeHeaderFragment fragment;

    InformationObserver(HomeHeaderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onNext(Object response) {
        BaseResponse<InformationResponseEntity> mData = (BaseResponse<InformationResponseEntity>) response;
        if (mData.getRtCode().equals("00000") && mData.getRtData().getTitle() != null) {
            fragment.infoEntity = mData.getRtData();
            if (fragment.infoEntity.getContent() == null) {
                // An entity without content returns before refreshMessage, so the marquee text is
                // left unchanged.
                return;
            }
            fragment.mMessages.add(fragment.infoEntity.getContent());
            fragment.infoTime = DateUtil.parseMillis(fragment.infoEntity.getCreateTime());
            fragment.infoContent = fragment.infoEntity.getContent();
        }
        // This also runs for other codes, so the marquee still reflects any push message that is
        // already stored.
        fragment.refreshMessage();
    }

    @Override
    public final void onError(Throwable e) {
        LogUtil2.error("home-info", "信息发布平台数据异常--->", e);
    }

    @Override
    public final void onComplete() {
    }
}
