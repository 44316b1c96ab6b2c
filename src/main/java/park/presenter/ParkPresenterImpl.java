/*
 * Drives the parking screen: network actions go through ParkModel, each callback calls the
 * matching ParkView method, and failures go to showFailMsg. Two actions add logic of their own:
 * queryLatestRecord rewrites the request's paging before reusing the record query, and
 * checkSigning picks between two view methods from the returned flag. checkAlipayInstalled makes
 * no request and answers synchronously from the device's package list.
 */
package park.presenter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.pritatia.iafc.park.entity.AlipayTnRequestEntity;
import com.pritatia.iafc.park.entity.AlipayTnResponseEntity;
import com.pritatia.iafc.park.entity.CarListRequestEntity;
import com.pritatia.iafc.park.entity.CarListResponseEntity;
import com.pritatia.iafc.park.entity.CheckRequestEntity;
import com.pritatia.iafc.park.entity.CheckResponseEntity;
import com.pritatia.iafc.park.entity.RecordRequestEntity;
import com.pritatia.iafc.park.entity.RecordResponseEntity;

import com.pritatia.iafc.commonx.callback.ResultCallback;
import park.contract.ParkPresenter;
import park.contract.ParkView;
import park.model.ParkModel;

import java.util.List;

public class ParkPresenterImpl implements ParkPresenter {
    public ParkView view;
    public ParkModel model;

    /**
     * The view is stored as given and the model is built here, so each presenter owns one
     * ParkModel.
     */
    public ParkPresenterImpl(ParkView view) {
        this.view = view;
        model = new ParkModel();
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void queryLatestRecord(RecordRequestEntity requestEntity) {
        // The caller's entity is changed in place, so any paging it held is lost, and the same
        // object keeps limit "1" and start "1" if it is later passed to queryRecords.
        requestEntity.setLimit("1");
        requestEntity.setStart("1");
        model.queryRecords(requestEntity, new ResultCallback<List<RecordResponseEntity>>() {
            @Override
            public void onFailure(String reason) {
                view.showFailMsg(reason);
            }

            @Override
            public void onSuccess(List<RecordResponseEntity> data) {
                view.showLatestRecord(data);
            }
        });
    }

    @Override
    public void checkSigning(CheckRequestEntity requestEntity) {
        model.checkSigning(requestEntity, new ResultCallback<CheckResponseEntity>() {
            @Override
            public void onFailure(String reason) {
                view.showFailMsg(reason);
            }

            @Override
            public void onSuccess(CheckResponseEntity data) {
                // "0" is the only value shown as signed; any other value, including null, goes to
                // showNotSigned.
                if ("0".equals(data.getIsSigning())) {
                    view.showSigned();
                } else {
                    view.showNotSigned();
                }
            }
        });
    }

    @Override
    public void requestAlipayTn(AlipayTnRequestEntity requestEntity) {
        model.requestAlipayTn(requestEntity, new ResultCallback<AlipayTnResponseEntity>() {
            @Override
            public void onFailure(String reason) {
                view.showFailMsg(reason);
            }

            @Override
            public void onSuccess(AlipayTnResponseEntity data) {
                // The response goes to the view untouched; the tn inside it is not read here.
                view.showAlipayTn(data);
            }
        });
    }

    @Override
    public void queryRecords(RecordRequestEntity requestEntity) {
        model.queryRecords(requestEntity, new ResultCallback<List<RecordResponseEntity>>() {
            @Override
            public void onFailure(String reason) {
                view.showFailMsg(reason);
            }

            @Override
            public void onSuccess(List<RecordResponseEntity> data) {
                view.showRecords(data);
            }
        });
    }

    @Override
    public void queryCarList(CarListRequestEntity requestEntity) {
        model.queryCarList(requestEntity, new ResultCallback<List<CarListResponseEntity>>() {
            @Override
            public void onFailure(String reason) {
                // This callback and its success path are the only ones in this class that skip a
                // null view.
                if (view != null)
                    view.showFailMsg(reason);
            }

            @Override
            public void onSuccess(List<CarListResponseEntity> data) {
                if (view != null)
                    view.showCarList(data);
            }
        });
    }

    @Override
    public void checkAlipayInstalled(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // Flag 0 asks for basic package info only; the loop scans the list and stops at the first
        // exact package name match.
        List<PackageInfo> packs = packageManager.getInstalledPackages(0);
        boolean installed = false;
        for (PackageInfo pi : packs) {
            if ("com.eg.android.AlipayGphone".equals(pi.packageName)) {
                installed = true;
                break;
            }
        }
        if (installed) {
            view.showAlipayInstalled();
        } else {
            view.showAlipayNotInstalled();
        }
    }
}
