/*
 * Declares the two sides of the parking-record screen. RecordView is tied to a RecordPresenter and
 * offers record queries, adapter setup, loading and empty states, and list refresh.
 * RecordPresenter receives cars, records, more records and the AlipayTnResponseEntity result
 * through onTnReceived. It also triggers loading, signing and unbinding.
 */
package com.pritatia.iafc.park.contract;

import android.content.Context;

import com.pritatia.iafc.commonx.base.BaseContract;
import com.pritatia.iafc.park.entity.AlipayTnResponseEntity;
import com.pritatia.iafc.park.entity.CarListResponseEntity;
import com.pritatia.iafc.park.entity.RecordRequestEntity;
import com.pritatia.iafc.park.entity.RecordResponseEntity;

import java.util.List;

public interface RecordContract {

    interface RecordView extends BaseContract.BasePresenter<RecordPresenter> {

        void queryRecords(RecordRequestEntity entity);

        void initAdapter(Context context);

        void showLoading();

        void hideLoading();

        void showEmpty();

        void refreshList();
    }

    interface RecordPresenter extends BaseContract.BaseView {

        void showCars(List<CarListResponseEntity> list);

        void showRecords(List<RecordResponseEntity> list);

        void showMoreRecords(List<RecordResponseEntity> list);

        void loadRecords();

        void loadCars();

        void signTn();

        void unbindCar();

        void onTnReceived(AlipayTnResponseEntity result);
    }
}
