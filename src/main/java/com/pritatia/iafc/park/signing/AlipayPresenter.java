/*
 * Implements the RecordView contract methods as request starters. Each one builds a callback bound
 * to this presenter and sends a request through ParkApiProvider or the shared RecordModel. That
 * callback later reports to the RecordPresenter held in view. The model is created once in the
 * constructor and shared by every request. initAdapter scans the installed packages and picks
 * signTn or unbindCar from the result.
 */
package com.pritatia.iafc.park.signing;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.pritatia.iafc.park.api.ParkApiProvider;
import com.pritatia.iafc.park.contract.RecordContract;
import com.pritatia.iafc.park.entity.RecordRequestEntity;
import com.pritatia.iafc.park.model.CarInfoSubscriber;
import com.pritatia.iafc.park.model.CheckSigningSubscriber;
import com.pritatia.iafc.park.model.RecordModel;
import com.pritatia.iafc.park.model.SignTnSubscriber;
import com.pritatia.iafc.commonx.rx.RxComposeTransformer;

import java.util.Iterator;
import java.util.List;

public final class AlipayPresenter implements RecordContract.RecordView {
    /**
     * Read directly by the callback classes in this package, which forward results to it; it is
     * set once, by the constructor.
     */
    RecordContract.RecordPresenter view;
    private RecordModel model;

    public AlipayPresenter(RecordContract.RecordPresenter recordPresenter) {
        this.view = recordPresenter;
        this.model = new RecordModel();
    }

    @Override
    public final void onDestroy() {
    }

    @Override
    public final void showLoading() {
        CheckCallback2 callback = new CheckCallback2(this);
        // The result flows through CheckSigningSubscriber to CheckCallback2, which picks
        // loadRecords or loadCars.
        ParkApiProvider.getInstance().checkSigning().compose(new RxComposeTransformer())
                .subscribe(new CheckSigningSubscriber(this.model, callback));
    }

    @Override
    public final void hideLoading() {
        AlipayTnCallback callback = new AlipayTnCallback(this);
        // The result reaches AlipayTnCallback, which passes the response entity to onTnReceived.
        ParkApiProvider.getInstance().signTn().compose(new RxComposeTransformer())
                .subscribe(new SignTnSubscriber(this.model, callback));
    }

    @Override
    public final void showEmpty() {
        this.model.queryRecords(new ListCallback(this));
    }

    @Override
    public final void queryRecords(RecordRequestEntity requestEntity) {
        // Sets both limit and start to "1" on the caller's entity. The result reaches
        // showMoreRecords through RecordCallback, whereas showEmpty's ListCallback uses
        // showRecords.
        requestEntity.setLimit("1");
        requestEntity.setStart("1");
        this.model.queryRecords(new RecordCallback(this));
    }

    @Override
    public final void refreshList() {
        PageCallback callback = new PageCallback(this);
        // PageCallback passes the car list to showCars after checking view for null.
        ParkApiProvider.getInstance().queryCarInfo().compose(new RxComposeTransformer())
                .subscribe(new CarInfoSubscriber(this.model, callback));
    }

    @Override
    public final void initAdapter(Context context) {
        // Checks whether the Alipay app is installed
        boolean isAlipayInstalled = false;
        // Flag 0 asks for no extra package details, since only packageName is read.
        List<PackageInfo> packinfos = context.getPackageManager().getInstalledPackages(0);
        Iterator<PackageInfo> iterator = packinfos.iterator();
        // Stops at the first package whose name matches, or when the list runs out, which leaves
        // the flag false.
        while (true) {
            if (iterator.hasNext()) {
                if ("com.eg.android.AlipayGphone".equals(iterator.next().packageName)) {
                    isAlipayInstalled = true;
                    break;
                }
            } else {
                break;
            }
        }
        // An installed app leads to signTn; otherwise unbindCar is called.
        if (isAlipayInstalled) {
            this.view.signTn();
        } else {
            this.view.unbindCar();
        }
    }
}
