/*
 * Declares the car actions a screen can start, namely binding, listing, checking plate format and
 * unbinding, with every outcome reported back to a CarView.
 */
package park.contract;

import com.pritatia.iafc.park.entity.BindRequestEntity;
import com.pritatia.iafc.park.entity.CarListRequestEntity;
import com.pritatia.iafc.park.entity.UnBindRequestEntity;

import com.pritatia.iafc.commonx.base.BaseContract.BasePresenter;

public interface CarPresenter extends BasePresenter<CarView> {
	void bindCar(BindRequestEntity e);

	void queryCarList(CarListRequestEntity e);

	void checkPlateNumber(String carNumber);

	void unbindCar(UnBindRequestEntity e);
}
