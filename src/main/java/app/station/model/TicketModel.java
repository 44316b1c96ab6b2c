/*
 * Runs the ticket-buying requests (price, order creation, activity, session, ticket-code polling
 * and Alipay payment) by subscribing to an ApiManager observable and reporting through a
 * ResultCallback. Wherever a method checks the server code, success is the rtCode "00001". Each
 * call subscribes at once and keeps no state; the shared instance comes from getInstance. The
 * payment path gets a TN from the server and hands the response data to AlipayPayMapper through
 * flatMap. AlipayPaySubscriber then runs the SDK payment, and the SDK status is mapped to success
 * or failure on the main thread.
 */
package app.station.model;

import android.app.Activity;
import android.text.TextUtils;

import com.pritatia.iafc.commonx.network.BaseResponse;
import com.pritatia.iafc.ticket.entity.ActivityRequestEntity;
import com.pritatia.iafc.ticket.entity.ActivityResponseEntity;
import com.pritatia.iafc.ticket.entity.AlipayTnRequestEntity;
import com.pritatia.iafc.ticket.entity.AlipayTnResponseEntity;
import com.pritatia.iafc.ticket.entity.OrderCreateRequestEntity;
import com.pritatia.iafc.ticket.entity.OrderCreateResponseEntity;
import com.pritatia.iafc.ticket.entity.SessionRequestEntity;
import com.pritatia.iafc.ticket.entity.SessionResponseEntity;
import com.pritatia.iafc.ticket.entity.TicketCodeRequestEntity;
import com.pritatia.iafc.ticket.entity.TicketCodeResponseEntity;
import com.pritatia.iafc.ticket.entity.TicketPriceRequestEntity;
import com.pritatia.iafc.ticket.entity.TicketPriceResponseEntity;
import com.pritatia.iafc.ticket.pay.alipay.AlipayResult;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.pritatia.iafc.commonx.callback.ResultCallback;
import app.station.api.ApiManager;

import app.executor.SchedulerTransformers;
import app.infosec.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.observers.DisposableObserver;

import java.util.concurrent.TimeUnit;

/**
 * 购票模型
 */
public class TicketModel {
    /**
     * volatile is what makes the double-checked locking in getInstance hold: no other thread can
     * see the reference before the object is fully built.
     */
    public static volatile TicketModel instance;

    /**
     * The unlocked first check skips synchronization once the instance exists; the second check
     * inside the lock stops two threads that both saw null from each creating one.
     */
    public static TicketModel getInstance() {
        if (instance == null) {
            synchronized (TicketModel.class) {
                if (instance == null) {
                    instance = new TicketModel();
                }
            }
        }
        return instance;
    }

    /**
     * 获取票价信息
     */
    public void getTicketPrice(TicketPriceRequestEntity entity, LifecycleTransformer<BaseResponse<TicketPriceResponseEntity>> transformer, final ResultCallback<BaseResponse<TicketPriceResponseEntity>> callback) {
        // Here and in createOrder the lifecycle transformer is applied after the scheduler
        // transformer; getActivity and getSession apply it first.
        ApiManager.getInstance().getTicketPrice(entity)
                .compose(SchedulerTransformers.<BaseResponse<TicketPriceResponseEntity>>subscribeOnPoolTransformer())
                .compose(transformer)
                .subscribe(new DisposableObserver<BaseResponse<TicketPriceResponseEntity>>() {
                    @Override
                    public void onError(Throwable e) {
                        callback.onFailure("获取票价失败！");
                        LogUtil.log("TicketModel", "获取票价失败--->", e);
                    }

                    @Override
                    public void onNext(BaseResponse<TicketPriceResponseEntity> response) {
                        // Only "00001" counts as success; any other code passes the server's
                        // rtMessage to onFailure.
                        if (response.getRtCode().equals("00001")) {
                            callback.onSuccess(response);
                        } else {
                            callback.onFailure(response.getRtMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 创建订单
     */
    public void createOrder(OrderCreateRequestEntity entity, LifecycleTransformer<BaseResponse<OrderCreateResponseEntity>> transformer, final ResultCallback<BaseResponse<OrderCreateResponseEntity>> callback) {
        ApiManager.getInstance().createOrder(entity)
                .compose(SchedulerTransformers.<BaseResponse<OrderCreateResponseEntity>>subscribeOnPoolTransformer())
                .compose(transformer)
                .subscribe(new DisposableObserver<BaseResponse<OrderCreateResponseEntity>>() {
                    @Override
                    public void onError(Throwable e) {
                        // Transport and parse errors get a fixed message and are logged;
                        // server-side rejections arrive in onNext instead.
                        callback.onFailure("创建订单失败！");
                        LogUtil.log("TicketModel", "创建订单失败--->", e);
                    }

                    @Override
                    public void onNext(BaseResponse<OrderCreateResponseEntity> response) {
                        // The whole response, not just rtData, goes to onSuccess.
                        if (response.getRtCode().equals("00001")) {
                            callback.onSuccess(response);
                        } else {
                            callback.onFailure(response.getRtMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 获取活动信息
     */
    public void getActivity(ActivityRequestEntity entity, LifecycleTransformer<BaseResponse<ActivityResponseEntity>> transformer, final ResultCallback<BaseResponse<ActivityResponseEntity>> callback) {
        ApiManager.getInstance().getActivity(entity)
                .compose(transformer)
                .compose(SchedulerTransformers.<BaseResponse<ActivityResponseEntity>>subscribeOnPoolTransformer())
                .subscribe(new DisposableObserver<BaseResponse<ActivityResponseEntity>>() {
                    @Override
                    public void onError(Throwable e) {
                        callback.onFailure("获取活动信息失败！");
                        LogUtil.log("TicketModel", "获取活动信息失败--->", e);
                    }

                    @Override
                    public void onNext(BaseResponse<ActivityResponseEntity> response) {
                        // Only a "00001" response reaches the callback; any other code produces
                        // neither onSuccess nor onFailure.
                        if (response.getRtCode().equals("00001")) {
                            callback.onSuccess(response);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 获取会话信息
     */
    public void getSession(SessionRequestEntity entity, LifecycleTransformer<BaseResponse<SessionResponseEntity>> transformer, final ResultCallback<BaseResponse<SessionResponseEntity>> callback) {
        ApiManager.getInstance().getSession(entity)
                .compose(transformer)
                .compose(SchedulerTransformers.<BaseResponse<SessionResponseEntity>>subscribeOnPoolTransformer())
                .subscribe(new DisposableObserver<BaseResponse<SessionResponseEntity>>() {
                    @Override
                    public void onError(Throwable e) {
                        callback.onFailure("获取会话失败！");
                        LogUtil.log("TicketModel", "获取会话失败--->", e);
                    }

                    @Override
                    public void onNext(BaseResponse<SessionResponseEntity> response) {
                        // Non-"00001" codes report the server's rtMessage, so the failure text
                        // comes from the server.
                        if (response.getRtCode().equals("00001")) {
                            callback.onSuccess(response);
                        } else {
                            callback.onFailure(response.getRtMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 轮询获取票码
     */
    public void pollTicketCode(final TicketCodeRequestEntity entity, final ResultCallback<BaseResponse<TicketCodeResponseEntity>> callback) {
        // Ticks at 0, 2, 4, 6 and 8 seconds, and each tick starts one getTicketCode request.
        Observable.interval(0L, 2L, TimeUnit.SECONDS) // 间隔2s轮询
                .take(5) // 重复5次
                .compose(SchedulerTransformers.<Long>observeOnPoolTransformer())
                .flatMap(new Function<Long, ObservableSource<BaseResponse<TicketCodeResponseEntity>>>() {
                    @Override
                    public ObservableSource<BaseResponse<TicketCodeResponseEntity>> apply(Long aLong) throws Exception {
                        // flatMap subscribes to each request as its tick arrives, so a request
                        // slower than 2 seconds overlaps the next one and responses can arrive out
                        // of order.
                        return ApiManager.getInstance().getTicketCode(entity);
                    }
                })
                .takeUntil(new Predicate<BaseResponse<TicketCodeResponseEntity>>() {
                    @Override
                    public boolean test(BaseResponse<TicketCodeResponseEntity> response) throws Exception {
                        // The stream ends right after the first "00001" response, which is still
                        // emitted, as are all responses before it.
                        return response.getRtCode().equals("00001");
                    }
                })
                .compose(SchedulerTransformers.<BaseResponse<TicketCodeResponseEntity>>subscribeOnPoolTransformer())
                .subscribe(new DisposableObserver<BaseResponse<TicketCodeResponseEntity>>() {
                    @Override
                    public void onError(Throwable e) {
                        callback.onFailure("轮询失败");
                        LogUtil.log("TicketModel", "轮询失败--->", e);
                    }

                    @Override
                    public void onNext(BaseResponse<TicketCodeResponseEntity> response) {
                        // Every response, success code or not, goes to onSuccess, so the caller
                        // sees up to five calls and must check rtCode; if none is "00001" the
                        // stream simply completes with no further callback.
                        callback.onSuccess(response);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 发起支付宝支付
     */
    public void alipayPay(final Activity activity, LifecycleTransformer<BaseResponse<AlipayTnResponseEntity>> transformer, AlipayTnRequestEntity entity, final ResultCallback<AlipayResult> callback) {

        // If the code is not "00001", filter reports failure and drops the response, so
        // getRtData() is not mapped and the payment is not launched.
        ApiManager.getInstance().getAlipayTn(entity)
                .compose(transformer)
                .compose(SchedulerTransformers.<BaseResponse<AlipayTnResponseEntity>>subscribeOnPoolTransformer())
                .filter(new Predicate<BaseResponse<AlipayTnResponseEntity>>() {
                    @Override
                    public boolean test(BaseResponse<AlipayTnResponseEntity> response) throws Exception {
                        if (!response.getRtCode().equals("00001")) {
                            callback.onFailure("获取支付宝TN失败");
                            return false;
                        }
                        return true;
                    }
                })
                .map(new Function<BaseResponse<AlipayTnResponseEntity>, AlipayTnResponseEntity>() {
                    @Override
                    public AlipayTnResponseEntity apply(BaseResponse<AlipayTnResponseEntity> response) throws Exception {
                        // RxJava rejects a null from map, so a success without rtData fails the
                        // stream with a NullPointerException and ends in onError.
                        return response.getRtData();
                    }
                })
                .compose(SchedulerTransformers.<AlipayTnResponseEntity>observeOnPoolTransformer())
                .flatMap(new AlipayPayMapper(this, activity))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<AlipayResult>() {
                    // Runs on the Android main thread because of observeOn above. The result comes
                    // from the inner Observable built by AlipayPayMapper, whose blocking payV2
                    // call ran on the thread that delivered the TN.
                    @Override
                    public void onNext(AlipayResult alipayResult) {
                        String resultInfo = alipayResult.getResult();
                        String resultStatus = alipayResult.getResultStatus();
                        // Only resultStatus "9000" counts as success; every other status, a user
                        // cancel included, is reported as 支付失败.
                        if (TextUtils.equals(resultStatus, "9000")) {
                            callback.onSuccess(alipayResult);
                        } else {
                            callback.onFailure("支付失败！");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached for TN request failures, a missing rtData and exceptions from
                        // the payment call; a TN rejected by the filter never comes here, since
                        // filter only drops it.
                        callback.onFailure("支付异常！");
                        LogUtil.log("TicketModel", "支付宝支付异常--->", e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
