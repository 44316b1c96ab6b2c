/*
 * Declares the parking screen's actions: payment tn request, car list, signing check, payment app
 * check, and full or latest parking record queries, all answered through ParkView.
 */
package park.contract;

import android.content.Context;

import com.pritatia.iafc.park.entity.AlipayTnRequestEntity;
import com.pritatia.iafc.park.entity.CarListRequestEntity;
import com.pritatia.iafc.park.entity.CheckRequestEntity;
import com.pritatia.iafc.park.entity.RecordRequestEntity;

import com.pritatia.iafc.commonx.base.BaseContract.BasePresenter;

public interface ParkPresenter extends BasePresenter<ParkView> {
    void requestAlipayTn(AlipayTnRequestEntity requestEntity);

    void queryCarList(CarListRequestEntity requestEntity);

    void checkSigning(CheckRequestEntity requestEntity);

    /**
     * Takes a Context because the answer comes from the device's installed packages rather than
     * from a server request.
     */
    void checkAlipayInstalled(Context context);

    void queryRecords(RecordRequestEntity requestEntity);

    void queryLatestRecord(RecordRequestEntity requestEntity);
}
