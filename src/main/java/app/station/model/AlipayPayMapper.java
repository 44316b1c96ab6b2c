/*
 * Turns an Alipay TN response into a payment stream: flatMap calls apply for each response, and
 * the returned Observable runs an AlipayPaySubscriber when subscribed, which starts the payment
 * with the held activity.
 */
package app.station.model;

import android.app.Activity;

import com.pritatia.iafc.ticket.entity.AlipayTnResponseEntity;
import com.pritatia.iafc.ticket.pay.alipay.AlipayResult;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class AlipayPayMapper implements Function<AlipayTnResponseEntity, ObservableSource<AlipayResult>> {

    public final Activity activity;

    public AlipayPayMapper(TicketModel ticketModel, Activity activity) {
        this.activity = activity;
    }

    @Override
    public ObservableSource<AlipayResult> apply(AlipayTnResponseEntity entity) throws Exception {
        return Observable.create(new AlipayPaySubscriber(this, entity));
    }
}
