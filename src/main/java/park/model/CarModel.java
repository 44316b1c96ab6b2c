/*
 * Sends car bind, car list and unbind requests through the shared parking API and turns each reply
 * into one ResultCallback call. Each method takes the API observable, composes it with the
 * subscribe-on transformer and subscribes an observer whose onNext checks the reply code and whose
 * onError reports a fixed message. The class keeps no state, so calls are independent and may
 * overlap.
 */
package park.model;

import com.pritatia.iafc.commonx.network.BaseResponse;
import com.pritatia.iafc.commonx.network.BaseResponseList;
import com.pritatia.iafc.park.entity.BindRequestEntity;
import com.pritatia.iafc.park.entity.BindResponseEntity;
import com.pritatia.iafc.park.entity.CarListRequestEntity;
import com.pritatia.iafc.park.entity.CarListResponseEntity;
import com.pritatia.iafc.park.entity.UnBindRequestEntity;
import com.pritatia.iafc.park.entity.UnBindResponseEntity;

import app.executor.SchedulerTransformers;
import app.infosec.util.LogUtil;
import app.parking.api.ParkingApiHolder;

import com.pritatia.iafc.commonx.callback.ResultCallback;

import java.util.List;

public class CarModel {
    /**
     * The request entity goes to the API as given, without checks here; on success the caller gets
     * the server's BindResponseEntity.
     */
    public void bindCar(BindRequestEntity e, final ResultCallback<BindResponseEntity> callback) {
        ParkingApiHolder.getApi().bindCar(e)
                .compose(SchedulerTransformers.<BaseResponse<BindResponseEntity>>subscribeOnPoolTransformer())
                .subscribe(new io.reactivex.observers.DisposableObserver<BaseResponse<BindResponseEntity>>() {
                    @Override
                    public void onError(Throwable e) {
                        // Transport or parsing errors arrive here instead of onNext; the caller
                        // sees only a fixed message, while the exception is logged.
                        callback.onFailure("添加失败");
                        LogUtil.log("AddCarModel", "添加车牌失败--->", e);
                    }

                    @Override
                    public void onNext(BaseResponse<BindResponseEntity> o) {
                        // Only the code "0000" counts as success, and because equals is called on
                        // the literal, a null code falls into the failure branch; any other code
                        // passes the server's rtMessage to onFailure.
                        if ("0000".equals(o.getRtCode())) {
                            callback.onSuccess(o.getRtData());
                        } else {
                            callback.onFailure(o.getRtMessage());
                        }
                    }

                    // Left empty because the callback fires from onNext; a stream that completes
                    // without emitting never calls back.
                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Same flow as bindCar, but the reply wraps a list, so success hands over getRtListData
     * instead of getRtData.
     */
    public void queryCarList(CarListRequestEntity e, final ResultCallback<List<CarListResponseEntity>> callback) {
        ParkingApiHolder.getApi().queryCarList(e)
                .compose(SchedulerTransformers.<BaseResponseList<CarListResponseEntity>>subscribeOnPoolTransformer())
                .subscribe(new io.reactivex.observers.DisposableObserver<BaseResponseList<CarListResponseEntity>>() {
                    @Override
                    public void onNext(BaseResponseList<CarListResponseEntity> o) {
                        if ("0000".equals(o.getRtCode())) {
                            callback.onSuccess(o.getRtListData());
                        } else {
                            callback.onFailure(o.getRtMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Logged under the same tag as the bind failure.
                        callback.onFailure("获取车辆列表失败");
                        LogUtil.log("AddCarModel", "获取车辆列表失败--->", e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Unbind follows the bind flow exactly; the presenter uses only the success signal, not the
     * returned entity.
     */
    public void unbindCar(UnBindRequestEntity e, final ResultCallback<UnBindResponseEntity> callback) {
        ParkingApiHolder.getApi().unbindCar(e)
                .compose(SchedulerTransformers.<BaseResponse<UnBindResponseEntity>>subscribeOnPoolTransformer())
                .subscribe(new io.reactivex.observers.DisposableObserver<BaseResponse<UnBindResponseEntity>>() {
                    @Override
                    public void onError(Throwable e) {
                        callback.onFailure("解绑失败");
                        LogUtil.log("AddCarModel", "解绑失败--->", e);
                    }

                    @Override
                    public void onNext(BaseResponse<UnBindResponseEntity> o) {
                        if ("0000".equals(o.getRtCode())) {
                            callback.onSuccess(o.getRtData());
                        } else {
                            callback.onFailure(o.getRtMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
