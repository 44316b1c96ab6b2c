/*
 * Implements the CarView contract methods as actions for the CarPresenter held in view. Three of
 * them start bind, car-list and unbind requests through ParkApiProvider, each with the shared
 * AddCarModel and a callback that reports back. showMessage checks a plate string before asking
 * view to bind it.
 */
package com.pritatia.iafc.park.signing;

import com.pritatia.iafc.park.api.ParkApiProvider;
import com.pritatia.iafc.park.contract.CarContract;
import com.pritatia.iafc.park.model.AddCarModel;
import com.pritatia.iafc.park.model.AddCarSubscriber;
import com.pritatia.iafc.park.model.CarListSubscriber;
import com.pritatia.iafc.park.model.UnbindSubscriber;
import com.pritatia.iafc.commonx.rx.RxComposeTransformer;

import java.util.regex.Pattern;

public final class SigningPresenter implements CarContract.CarView {
    CarContract.CarPresenter view;
    private AddCarModel model;

    public SigningPresenter(CarContract.CarPresenter carPresenter) {
        this.view = carPresenter;
        this.model = new AddCarModel();
    }

    @Override
    public final void showProgress() {
        UnbindCallback callback = new UnbindCallback(this);
        // AddCarSubscriber hands the bind result to UnbindCallback, which reloads the cars on
        // success.
        ParkApiProvider.getInstance().bindCar().compose(new RxComposeTransformer())
                .subscribe(new AddCarSubscriber(this.model, callback));
    }

    @Override
    public final void hideProgress() {
        QueryCallback callback = new QueryCallback(this);
        ParkApiProvider.getInstance().queryCarInfo().compose(new RxComposeTransformer())
                .subscribe(new CarListSubscriber(this.model, callback));
    }

    @Override
    public final void showMessage(String message) {
        // Vehicle plate number: new-energy format or regular format
        if (Pattern.matches("([京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领A-Z]{1}[A-Z]{1}(([0-9]{5}[DF])|([DF]([A-HJ-NP-Z0-9])[0-9]{4})))|([京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领A-Z]{1}[A-Z]{1}[A-HJ-NP-Z0-9]{4}[A-HJ-NP-Z0-9挂学警港澳]{1})", message)) {
            this.view.bindCar(message);
        } else {
            // Any text that does not match, an empty string included, shows the error instead.
            this.view.showError();
        }
    }

    @Override
    public final void showEmpty() {
        StatusCallback callback = new StatusCallback(this);
        // StatusCallback calls unbindCar on the view after a successful unbind.
        ParkApiProvider.getInstance().unbindCar().compose(new RxComposeTransformer())
                .subscribe(new UnbindSubscriber(this.model, callback));
    }

    @Override
    public final void onDestroy() {
    }
}
