/*
 * Declares view callbacks that receive station sections and station categories; the presenter
 * extends raw BasePresenter and declares no methods.
 */
package com.pritatia.iafc.ticket.contract;

import com.pritatia.iafc.commonx.base.BaseContract.BasePresenter;
import com.pritatia.iafc.commonx.base.BaseContract.BaseView;
import com.pritatia.iafc.ticket.entity.StationCategoryEntity;
import com.pritatia.iafc.ticket.entity.StationSectionEntity;

import java.util.List;

public interface StationContract {

    interface Presenter extends BasePresenter {

    }

    interface View extends BaseView {

        /**
         * Takes section entities, which StationSectionMapper builds as letter headers interleaved
         * with stations.
         */
        void showStationSections(List<StationSectionEntity> stationSectionEntities);

        void showStationCategories(List<StationCategoryEntity> stationCategoryEntities);
    }
}
