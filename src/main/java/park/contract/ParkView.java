/*
 * Receives parking screen results: the payment tn reply, record lists, the car list, and a
 * yes-or-no result for payment app presence and for signing.
 */
package park.contract;

import com.pritatia.iafc.park.entity.AlipayTnResponseEntity;
import com.pritatia.iafc.park.entity.CarListResponseEntity;
import com.pritatia.iafc.park.entity.RecordResponseEntity;

import com.pritatia.iafc.commonx.base.BaseContract.BaseView;

import java.util.List;

public interface ParkView extends BaseView {

    void showAlipayTn(AlipayTnResponseEntity responseEntity);

    void showRecords(List<RecordResponseEntity> responseEntity);

    void showLatestRecord(List<RecordResponseEntity> responseEntity);

    void showCarList(List<CarListResponseEntity> dataList);

    void showAlipayNotInstalled();

    /**
     * The presenter chooses showSigned or showNotSigned from the isSigning flag in the signing
     * check reply.
     */
    void showNotSigned();

    void showAlipayInstalled();

    void showSigned();
}
