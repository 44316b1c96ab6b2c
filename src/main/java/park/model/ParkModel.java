/*
 * Issues the parking screen's server requests (signing check, payment tn, parking records and car
 * list) and reports each outcome through a ResultCallback. Each method takes the API observable
 * from ParkingApiHolder, composes it with the subscribe-on transformer and subscribes an observer.
 * That observer sends reply code "0000" to onSuccess and any other code to onFailure with the
 * server's message. No state is kept between calls.
 */
package park.model;

import com.pritatia.iafc.commonx.network.BaseResponse;
import com.pritatia.iafc.commonx.network.BaseResponseList;
import com.pritatia.iafc.park.entity.AlipayTnRequestEntity;
import com.pritatia.iafc.park.entity.AlipayTnResponseEntity;
import com.pritatia.iafc.park.entity.CarListRequestEntity;
import com.pritatia.iafc.park.entity.CarListResponseEntity;
import com.pritatia.iafc.park.entity.CheckRequestEntity;
import com.pritatia.iafc.park.entity.CheckResponseEntity;
import com.pritatia.iafc.park.entity.RecordRequestEntity;
import com.pritatia.iafc.park.entity.RecordResponseEntity;

import app.executor.SchedulerTransformers;
import app.infosec.util.LogUtil;
import app.parking.api.ParkingApiHolder;

import com.pritatia.iafc.commonx.callback.ResultCallback;

import java.util.List;

public class ParkModel {

    /**
     * Success hands over the CheckResponseEntity unchanged; the presenter decides signed or not by
     * reading its isSigning flag.
     */
    public void checkSigning(CheckRequestEntity requestEntity, final ResultCallback<CheckResponseEntity> callback) {
        ParkingApiHolder.getApi().checkSigning(requestEntity)
                .compose(SchedulerTransformers.<BaseResponse<CheckResponseEntity>>subscribeOnPoolTransformer())
                .subscribe(new io.reactivex.observers.DisposableObserver<BaseResponse<CheckResponseEntity>>() {
                    @Override
                    public void onError(Throwable e) {
                        // A fixed message replaces the exception for the caller, and the exception
                        // is logged under this class's tag.
                        callback.onFailure("绑定失败");
                        LogUtil.log("ParkModel", "绑定失败--->", e);
                    }

                    @Override
                    public void onNext(BaseResponse<CheckResponseEntity> o) {
                        // Calling equals on the literal means a missing code is treated as failure
                        // instead of throwing.
                        if ("0000".equals(o.getRtCode())) {
                            callback.onSuccess(o.getRtData());
                        } else {
                            callback.onFailure(o.getRtMessage());
                        }
                    }

                    // The callback fires from onNext, so a stream that completes without a reply
                    // never calls back.
                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Same shape as checkSigning, returning the single AlipayTnResponseEntity from getRtData.
     */
    public void requestAlipayTn(AlipayTnRequestEntity requestEntity, final ResultCallback<AlipayTnResponseEntity> callback) {
        ParkingApiHolder.getApi().requestAlipayTn(requestEntity)
                .compose(SchedulerTransformers.<BaseResponse<AlipayTnResponseEntity>>subscribeOnPoolTransformer())
                .subscribe(new io.reactivex.observers.DisposableObserver<BaseResponse<AlipayTnResponseEntity>>() {
                    @Override
                    public void onError(Throwable e) {
                        // Unlike checkSigning, the error is not logged; only the fixed message
                        // reaches the callback.
                        callback.onFailure("获取tn失败");
                    }

                    @Override
                    public void onNext(BaseResponse<AlipayTnResponseEntity> o) {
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

    /**
     * Serves both full record queries and the latest-record query, which the presenter builds by
     * overwriting the paging fields before calling this.
     */
    public void queryRecords(RecordRequestEntity requestEntity, final ResultCallback<List<RecordResponseEntity>> callback) {
        ParkingApiHolder.getApi().queryRecords(requestEntity)
                .compose(SchedulerTransformers.<BaseResponseList<RecordResponseEntity>>subscribeOnPoolTransformer())
                .subscribe(new io.reactivex.observers.DisposableObserver<BaseResponseList<RecordResponseEntity>>() {
                    @Override
                    public void onNext(BaseResponseList<RecordResponseEntity> o) {
                        // List replies carry their payload in getRtListData; the list goes to the
                        // caller as returned, whether empty or not.
                        if ("0000".equals(o.getRtCode())) {
                            callback.onSuccess(o.getRtListData());
                        } else {
                            callback.onFailure(o.getRtMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onFailure("查询失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Same request and reply handling as CarModel.queryCarList; only the failure message differs,
     * and errors are not logged.
     */
    public void queryCarList(CarListRequestEntity requestEntity, final ResultCallback<List<CarListResponseEntity>> callback) {
        ParkingApiHolder.getApi().queryCarList(requestEntity)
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
                        callback.onFailure("获取车辆信息失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
