/*
 * Runs an Alipay payment for orderInfo and maps the SDK result status onto PayCallback. The
 * blocking PayTask call is wrapped in an Observable composed with the pool scheduler transformer.
 * The observer turns status 9000 into onSuccess. Any other status, or an exception, becomes
 * onFail.
 */
package app.ticket.pay.strategy;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.pritatia.iafc.ticket.pay.alipay.AlipayResult;

import app.infosec.util.LogUtil;
import app.executor.SchedulerTransformers;
import app.ticket.pay.PayCallback;
import app.ticket.pay.PayStrategy;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Map;

/**
 * 支付宝-付款码/车票补缴
 */
public class AlipayStrategy extends PayStrategy {

    public AlipayStrategy(Activity context, String orderInfo, PayCallback callback) {
        super(context, orderInfo, callback);
    }

    @Override
    public void pay() {
            Observable.create(new ObservableOnSubscribe<AlipayResult>() {
                @Override
                public void subscribe(ObservableEmitter<AlipayResult> emitter) throws Exception {
                    // PayTask is built on the stored activity, and payV2 returns only when the
                    // payment flow finishes, so the call runs inside the Observable rather than
                    // directly in pay().
                    PayTask alipay = new PayTask(activity);
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    emitter.onNext(new AlipayResult(result));
                }
            })
                    .compose(SchedulerTransformers.<AlipayResult>subscribeOnPoolTransformer())
                    .subscribe(new DisposableObserver<AlipayResult>() {
                        @Override
                        public void onNext(AlipayResult payResult) {
                            payResult.getResult();
                            String resultStatus = payResult.getResultStatus(); // 9000支付成功
                            // TextUtils.equals accepts a null status, so null or any value other
                            // than 9000 goes to onFail.
                            if (TextUtils.equals(resultStatus, "9000")) {
                                callback.onSuccess();
                            } else {
                                callback.onFail("支付失败！");
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // Reached when PayTask or AlipayResult throws; the callback runs
                            // before the log call.
                            callback.onFail("支付失败");
                            LogUtil.log("AlipayQRStrategy", "支付宝补缴支付失败--->", throwable);
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
    }
}
