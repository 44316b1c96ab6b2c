/*
 * Loads trip bills through TripBillModel and passes the outcome to a TripBillView that may be
 * detached at any time. The callback checks the view on each result, so a response that arrives
 * after detachView is dropped.
 */
package app.ticket.presenter;

import android.content.Context;

import com.pritatia.iafc.ticket.entity.TripBillRequestEntity;
import com.pritatia.iafc.ticket.entity.TripBillResponseEntity;

import app.station.model.TripBillModel;

import com.pritatia.iafc.commonx.callback.ResultCallback;
import app.ticket.contract.TripBillPresenter;
import app.ticket.contract.TripBillView;

import java.util.List;

public class TripBillPresenterImpl implements TripBillPresenter{


    private TripBillView view;
    private TripBillModel model;

    /**
     * Each presenter owns a new model; the view is held until detachView.
     */
    public TripBillPresenterImpl(TripBillView view) {
        this.view = view;
        model = new TripBillModel();
    }

    @Override
    public void loadTripBills(Context context, TripBillRequestEntity requestEntity){
        model.queryTripBills(context, requestEntity, new ResultCallback<List<TripBillResponseEntity>>() {
            @Override
            public void onFailure(String e) {
                if (view != null){
                    // The model's "needLogin" failure string sends the user to login instead of
                    // being shown as an error; e must be non-null here.
                    if(e.equals("needLogin")){
                        view.goToLoginActivity();
                    }else{
                        view.showFailMsg(e);
                    }

                }
            }

            @Override
            public void onSuccess(List<TripBillResponseEntity> tripBillResponseEntities) {
                if (view != null){
                    view.showTripBills(tripBillResponseEntities);
                }
            }
        });
    }

    @Override
    public void detachView() {
        this.view = null;
    }
}
