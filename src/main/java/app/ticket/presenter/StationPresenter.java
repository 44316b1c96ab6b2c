/*
 * Feeds a station picker from StationModel. loadSections asks for start stations that match a name
 * in a city, and loadCategories builds category entries from a map. Both use the Context stored at
 * construction. Results reach the view only while it is attached, and detach sets it to null.
 */
package app.ticket.presenter;

import android.content.Context;

import com.pritatia.iafc.ticket.entity.StationCategoryEntity;
import com.pritatia.iafc.ticket.entity.StationSectionEntity;

import com.pritatia.iafc.commonx.callback.ResultCallback;
import app.station.model.StationModel;
import app.transit.core.ticket.contract.StationContract;
import app.transit.core.ticket.contract.StationView;

import java.util.List;
import java.util.Map;

/**
 * 车站 Presenter
 */
public class StationPresenter implements StationContract {
    public StationView view;
    public StationModel repository;
    /**
     * Kept for the presenter's lifetime and passed to every model call.
     */
    public Context context;

    public StationPresenter(StationView view, Context context) {
        this.view = view;
        repository = new StationModel();
        this.context = context;
    }

    @Override
    public void detach() {
        view = null;
    }

    public void loadSections(String stationName, int city) {
        // view.bindToLife() is evaluated first, so call this only before detach.
        repository.fetchStartStations(context, view.bindToLife(), stationName, city,
                new ResultCallback<List<StationSectionEntity>>() {
                    @Override
                    public void onFailure(String msg) {
                        if (view != null) {
                            view.showFailMsg(msg);
                        }
                    }

                    @Override
                    public void onSuccess(List<StationSectionEntity> responseEntity) {
                        if (view != null) {
                            view.showSections(responseEntity);
                        }
                    }
                });
    }

    public void loadCategories(int city, Map<String, Boolean> map) {
        // There is no lifecycle binding and no view access before the call, so this can run after
        // detach. Failures are not forwarded to the view.
        repository.loadCategories(context, map, city, new ResultCallback<List<StationCategoryEntity>>() {
            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onSuccess(List<StationCategoryEntity> responseEntity) {
                if (view != null) {
                    view.showCategories(responseEntity);
                }
            }
        });
    }
}
