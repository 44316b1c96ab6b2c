/*
 * Receives car results from a presenter: the bind reply, a plate judged valid or invalid, the car
 * list and unbind success.
 */
package park.contract;

import com.pritatia.iafc.park.entity.BindResponseEntity;
import com.pritatia.iafc.park.entity.CarListResponseEntity;

import com.pritatia.iafc.commonx.base.BaseContract.BaseView;

import java.util.List;

public interface CarView extends BaseView {
    void showBindResult(BindResponseEntity e);
    void showValidPlate(String carNumber);
    void showInvalidPlate(String carNumber);
    void showCarList(List<CarListResponseEntity> dataList);
    void onUnbindSuccess();
}
