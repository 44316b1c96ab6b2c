/*
 * Connects a car screen to CarModel: each network action forwards the request to the model and
 * routes its callback to the matching view method, with failures going to showFailMsg. Plate
 * checking makes no request; it is done locally with a regular expression and answered at once on
 * the calling thread.
 */
package park.presenter;

import com.pritatia.iafc.park.entity.BindRequestEntity;
import com.pritatia.iafc.park.entity.BindResponseEntity;
import com.pritatia.iafc.park.entity.CarListRequestEntity;
import com.pritatia.iafc.park.entity.CarListResponseEntity;
import com.pritatia.iafc.park.entity.UnBindRequestEntity;
import com.pritatia.iafc.park.entity.UnBindResponseEntity;

import com.pritatia.iafc.commonx.callback.ResultCallback;
import park.contract.CarPresenter;
import park.contract.CarView;
import park.model.CarModel;

import java.util.List;
import java.util.regex.Pattern;

public class CarPresenterImpl implements CarPresenter {
	public CarView view;
	public CarModel model;

	/**
	 * The model is created here, one per presenter, and the view is kept for every later callback.
	 */
	public CarPresenterImpl(CarView view) {
		this.view = view;
		model = new CarModel();
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void bindCar(BindRequestEntity e) {
		model.bindCar(e, new ResultCallback<BindResponseEntity>() {
			@Override
			public void onFailure(String reason) {
				view.showFailMsg(reason);
			}

			@Override
			public void onSuccess(BindResponseEntity data) {
				view.showBindResult(data);
			}
		});
	}

	@Override
	public void queryCarList(CarListRequestEntity e) {
		model.queryCarList(e, new ResultCallback<List<CarListResponseEntity>>() {
			@Override
			public void onFailure(String reason) {
				view.showFailMsg(reason);
			}

			@Override
			public void onSuccess(List<CarListResponseEntity> data) {
				view.showCarList(data);
			}
		});
	}

	@Override
	public void checkPlateNumber(String input) {
		String carNumber = input;
		// Mainland licence plates: regular plates and new-energy plates
		String regEx = "([京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领A-Z]{1}[A-Z]{1}(([0-9]{5}[DF])|([DF]([A-HJ-NP-Z0-9])[0-9]{4})))|([京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领A-Z]{1}[A-Z]{1}[A-HJ-NP-Z0-9]{4}[A-HJ-NP-Z0-9挂学警港澳]{1})";
		boolean accomplish = Pattern.matches(regEx, carNumber);
		if (accomplish) {
			view.showValidPlate(carNumber);
		} else {
			view.showInvalidPlate(carNumber);
		}
	}

	@Override
	public void unbindCar(UnBindRequestEntity e) {
		model.unbindCar(e, new ResultCallback<UnBindResponseEntity>() {
			@Override
			public void onFailure(String reason) {
				// Only the unbind callbacks check for a null view; the bind and list callbacks
				// call it directly.
				if (view != null) {
					view.showFailMsg(reason);
				}
			}

			@Override
			public void onSuccess(UnBindResponseEntity data) {
				if (view != null) {
					view.onUnbindSuccess();
				}
			}
		});
	}
}
