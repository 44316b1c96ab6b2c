/*
 * Declares the callbacks between the parts of the car screen. One side receives messages, progress
 * and empty-state calls. The other loads, binds and unbinds cars and receives the car list or an
 * error.
 */
package com.pritatia.iafc.park.contract;

import com.pritatia.iafc.commonx.base.BaseContract;
import com.pritatia.iafc.park.entity.CarListResponseEntity;

import java.util.List;

public interface CarContract {

    interface CarView extends BaseContract.BasePresenter<CarPresenter> {

        void showMessage(String msg);

        void showProgress();

        void hideProgress();

        void showEmpty();
    }

    interface CarPresenter extends BaseContract.BaseView {

        void showError(String msg);

        void showCars(List<CarListResponseEntity> list);

        void loadCars();

        void bindCar();

        void unbindCar();
    }
}
