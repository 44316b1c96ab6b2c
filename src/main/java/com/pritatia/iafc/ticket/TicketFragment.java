/*
 * Runs the ticket purchase screen: the user picks start and end stations, the fragment fetches the
 * fare, creates an order and then starts an Alipay or WeChat payment request. onCreate asks for a
 * session id; showSession saves the returned user id and then requests sales activities, whose
 * response later discounts payments. Each network call goes through TicketServices with
 * RxComposeTransformer and the presenter's lifecycle binding, and its observer and callback report
 * back into the show* methods. Static helpers take the fragment as an argument and share state
 * through package-private fields, so order matters: createOrder needs both stations and the fare,
 * and payment needs orderRequest and orderNo.
 */
package com.pritatia.iafc.ticket;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.pritatia.iafc.commonx.base.BaseFragment;
import com.pritatia.iafc.commonx.base.BaseContract;
import com.pritatia.iafc.commonx.rx.RxComposeTransformer;
import com.pritatia.iafc.commonx.rx.RxSchedulerTransformer;
import com.pritatia.iafc.commonx.util.GsonUtil;
import com.pritatia.iafc.commonx.util.PrefsUtil;
import com.pritatia.iafc.commonx.util.ToastUtil;
import com.pritatia.iafc.ticket.activity.OrderDetailActivity;
import com.pritatia.iafc.ticket.activity.SelectStationActivity;
import com.pritatia.iafc.ticket.activity.TicketOrderListActivity;
import com.pritatia.iafc.ticket.api.TicketServices;
import com.pritatia.iafc.ticket.contract.PayContract;
import com.pritatia.iafc.ticket.entity.ActivityRequestEntity;
import com.pritatia.iafc.ticket.entity.ActivityResponseEntity;
import com.pritatia.iafc.ticket.entity.AlipayTnRequestEntity;
import com.pritatia.iafc.ticket.entity.OrderCreateRequestEntity;
import com.pritatia.iafc.ticket.entity.OrderCreateResponseEntity;
import com.pritatia.iafc.ticket.entity.SessionRequestEntity;
import com.pritatia.iafc.ticket.entity.SessionResponseEntity;
import com.pritatia.iafc.ticket.entity.StationEntity;
import com.pritatia.iafc.ticket.entity.TicketCodeRequestEntity;
import com.pritatia.iafc.ticket.entity.TicketPriceRequestEntity;
import com.pritatia.iafc.ticket.entity.TicketPriceResponseEntity;
import com.pritatia.iafc.ticket.entity.WxPayTnRequestEntity;
import com.pritatia.iafc.ticket.model.ActivityInfoObserver;
import com.pritatia.iafc.ticket.model.CreateOrderObserver;
import com.pritatia.iafc.ticket.model.LazySingleton;
import com.pritatia.iafc.ticket.model.PollingObserver;
import com.pritatia.iafc.ticket.model.SessionObserver;
import com.pritatia.iafc.ticket.model.SuccessCodePredicate;
import com.pritatia.iafc.ticket.model.TicketCodeFunction;
import com.pritatia.iafc.ticket.model.TicketPriceObserver;
import com.pritatia.iafc.ticket.presenter.ActivityCallback;
import com.pritatia.iafc.ticket.presenter.OrderCreateCallback;
import com.pritatia.iafc.ticket.presenter.PriceCallback;
import com.pritatia.iafc.ticket.presenter.RefreshCallback;
import com.pritatia.iafc.ticket.presenter.SessionCallback;
import com.pritatia.iafc.ticket.presenter.TicketInfoPresenter;
import com.pritatia.iafc.ticket.pay.PayStrategyRunner;
import com.pritatia.iafc.ticket.pay.alipay.AlipayResult;
import com.pritatia.iafc.ticket.pay.alipay.AlipayResultPojo;
import com.pritatia.iafc.ticket.pay.model.AlipayTnStrategy;
import com.pritatia.iafc.ticket.pay.model.WechatPayStrategy;
import com.pritatia.iafc.ticket.widget.SelectPayWayDialog;
import com.pritatia.iafc.ticket.widget.SelectTicketNumDialog;

import io.reactivex.Observable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TicketFragment extends BaseFragment implements PayContract.View {
    private Button buyButton;
    private TextView endStationView;
    private TextView startStationView;
    /**
     * Null until SelectStationActivity returns a station through onActivityResult; createOrder
     * dereferences both stations without a null check.
     */
    StationEntity startStation;
    StationEntity endStation;
    /**
     * Holds the ticket count as text; showTicketPrice parses it with Integer.parseInt and
     * createOrder sends it as tick_total.
     */
    TextView ticketNumView;
    /**
     * Shows price times count; createOrder reads this text back as the order amount.
     */
    TextView totalMoneyView;
    private View mView;

    //车票价格
    BigDecimal ticketPrice = null;
    /**
     * Built by createOrder; payByAlipay and payByWx read its amount and tick_total, so they must
     * run after it.
     */
    OrderCreateRequestEntity orderRequest;
    WxPayTnRequestEntity wxPayRequest;
    AlipayTnRequestEntity alipayRequest;
    /* 获取活动后数据回调 */
    ActivityResponseEntity activityResponse;

    /* 临时字段，支付时候使用 */
    String orderNo;

    /**
     * 打开站点选择界面
     */
    static void selectStation(TicketFragment fragment, int startType) {
        // startType is both the intent extra and the request code; onActivityResult treats 0 as
        // the start station and 1 as the end station.
        Intent intent = new Intent(fragment.mContext, SelectStationActivity.class);
        intent.putExtra("start_type", startType);
        fragment.startActivityForResult(intent, startType);
    }

    /**
     * 创建订单
     */
    static void createOrder(TicketFragment fragment) {
        // Rejects a trip whose two stations share a site code before the fare is checked; both
        // stations must already be chosen.
        if (fragment.startStation.getSite_code().equals(fragment.endStation.getSite_code())) {
            ToastUtil.showToast(fragment.mContext, "\u7ad9\u70b9\u76f8\u540c\uff0c\u4e0d\u5141\u8bb8\u8d2d\u7968");
        } else if (fragment.ticketPrice != null) {
            fragment.orderRequest = new OrderCreateRequestEntity();
            fragment.orderRequest.setUser_id(PrefsUtil.getUserId(fragment.mContext));
            fragment.orderRequest.setStart_station(fragment.startStation.getSite_code());
            fragment.orderRequest.setEnd_station(fragment.endStation.getSite_code());
            fragment.orderRequest.setCn_startname(fragment.startStation.getName());
            fragment.orderRequest.setCn_endname(fragment.endStation.getName());
            fragment.orderRequest.setEn_startname(fragment.startStation.getEn_name());
            fragment.orderRequest.setEn_endname(fragment.endStation.getEn_name());
            fragment.orderRequest.setSatrt_line(fragment.startStation.getLine_num());
            fragment.orderRequest.setEnd_line(fragment.endStation.getLine_num());
            // The amount comes from the displayed total; for example, price 4 with 2 tickets shows
            // "8", and that string is sent.
            fragment.orderRequest.setAmount(fragment.totalMoneyView.getText().toString().trim());
            fragment.orderRequest.setTick_total(fragment.ticketNumView.getText().toString());
            fragment.orderRequest.setTick_price(fragment.ticketPrice.toString());
            fragment.orderRequest.setApp_user(PrefsUtil.getDefaultTeleNo(fragment.mContext));
            // Every order from this screen is sent with order type "9".
            fragment.orderRequest.setOrder_type("9");

            TicketInfoPresenter mPresenter = (TicketInfoPresenter) fragment.mPresenter;
            LazySingleton model = mPresenter.model;
            LifecycleTransformer lifeObservable = mPresenter.view.bindToLife();
            OrderCreateCallback orderCreateCallback = new OrderCreateCallback(mPresenter);
            // This chain applies RxComposeTransformer before the lifecycle binding, the reverse of
            // the session and activity requests; CreateOrderObserver reports through
            // OrderCreateCallback built on the presenter.
            TicketServices.getTicketApi().createOrder(fragment.orderRequest)
                    .compose(new RxComposeTransformer())
                    .compose(lifeObservable)
                    .subscribe(new CreateOrderObserver(model, orderCreateCallback));
        } else {
            ToastUtil.showToast(fragment.mContext, "\u7968\u4ef7\u67e5\u8be2\u5931\u8d25\uff0c\u65e0\u6cd5\u8d2d\u7968");
        }
    }

    /**
     * 打开购票记录界面
     */
    static void openOrderList(TicketFragment fragment) {
        fragment.startActivity(new Intent(fragment.mContext, TicketOrderListActivity.class));
    }

    /**
     * 选择购票张数，可选 1 到 8 张
     */
    static void showTicketNumDialog(TicketFragment fragment) {
        List<String> numList = new ArrayList<>();
        // Runs i from 1 through 8 inclusive, giving the choices "1" to "8".
        for (int i = 1; i < 9; i++) {
            numList.add(String.valueOf(i));
        }
        new SelectTicketNumDialog(fragment.mContext).builder().setData(numList)
                .setConfirmClickListener(new TicketNumConfirmListener(fragment))
                .show();
    }

    /**
     * 支付宝支付
     */
    static void payByAlipay(TicketFragment fragment) {
        // Needs orderRequest from createOrder and orderNo from showOrderCreated or an earlier
        // payment result.
        fragment.alipayRequest = new AlipayTnRequestEntity();
        fragment.alipayRequest.setUser_id(PrefsUtil.getUserId(fragment.mContext));
        fragment.alipayRequest.setAmount(fragment.orderRequest.getAmount());
        fragment.alipayRequest.setOrder_no(fragment.orderNo);
        if (fragment.activityResponse != null) {
            fragment.alipayRequest.setSale_activity_no(fragment.activityResponse.getSale_activity_no());
            // With an activity, the real amount is fixAmount times the ticket count; for example,
            // fixAmount "2.00" with tick_total "3" gives 6.00, and an amount of "12" leaves a
            // discount of 6.00.
            BigDecimal realAmount = new BigDecimal(fragment.activityResponse.getFixAmount())
                    .multiply(new BigDecimal(fragment.orderRequest.getTick_total()));
            fragment.alipayRequest.setReal_amount(realAmount.toString());
            BigDecimal amount = new BigDecimal(fragment.orderRequest.getAmount());
            fragment.alipayRequest.setDiscount_amount(amount.subtract(realAmount).toString());
        } else {
            // Without an activity there is no discount: the activity number is empty, the discount
            // is "0.00", and the real amount equals the order amount.
            fragment.alipayRequest.setSale_activity_no("");
            fragment.alipayRequest.setDiscount_amount("0.00");
            fragment.alipayRequest.setReal_amount(fragment.orderRequest.getAmount());
        }
        // The request is serialized to JSON and handed, together with the fragment as the view, to
        // the Alipay strategy run by PayStrategyRunner.
        new PayStrategyRunner(new AlipayTnStrategy(fragment.mActivity, GsonUtil.toJson(fragment.alipayRequest),
                fragment)).run();
    }

    /**
     * 微信支付
     */
    static void payByWx(TicketFragment fragment) {
        // Same discount arithmetic as payByAlipay, except that the WeChat request is not given the
        // order amount itself, only the real and discount amounts.
        fragment.wxPayRequest = new WxPayTnRequestEntity();
        fragment.wxPayRequest.setUser_id(PrefsUtil.getUserId(fragment.mContext));
        fragment.wxPayRequest.setOrder_no(fragment.orderNo);
        if (fragment.activityResponse != null) {
            fragment.wxPayRequest.setSale_activity_no(fragment.activityResponse.getSale_activity_no());
            BigDecimal realAmount = new BigDecimal(fragment.activityResponse.getFixAmount())
                    .multiply(new BigDecimal(fragment.orderRequest.getTick_total()));
            fragment.wxPayRequest.setReal_amount(realAmount.toString());
            BigDecimal amount = new BigDecimal(fragment.orderRequest.getAmount());
            fragment.wxPayRequest.setDiscount_amount(amount.subtract(realAmount).toString());
        } else {
            fragment.wxPayRequest.setSale_activity_no("");
            fragment.wxPayRequest.setDiscount_amount("0.00");
            fragment.wxPayRequest.setReal_amount(fragment.orderRequest.getAmount());
        }
        new PayStrategyRunner(new WechatPayStrategy(fragment.mActivity, GsonUtil.toJson(fragment.wxPayRequest),
                fragment)).run();
    }

    /**
     * Presenter初始化
     */
    @Override
    protected final BaseContract.BasePresenter initPresenter() {
        // Every later cast of mPresenter to TicketInfoPresenter relies on the instance created
        // here.
        return new TicketInfoPresenter(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TicketInfoPresenter mPresenter = (TicketInfoPresenter) this.mPresenter;
        // The session request starts in onCreate, before the view exists, keyed by the stored
        // phone number.
        SessionRequestEntity request = new SessionRequestEntity(PrefsUtil.getDefaultTeleNo(mContext));

        LazySingleton model = mPresenter.model;
        LifecycleTransformer lifeObservable = mPresenter.view.bindToLife();
        SessionObserver sessionObserver = new SessionObserver(model, new SessionCallback(mPresenter));
        // Its result reaches SessionCallback; showSession continues the chain with the activities
        // request.
        TicketServices.getTicketApi().getSessionId(request)
                .compose(lifeObservable)
                .compose(new RxComposeTransformer())
                .subscribe(sessionObserver);


    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept so onViewCreated looks up every widget from this layout.
        mView = inflater.inflate(R.layout.fragment_ticket, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((TextView) mView.findViewById(R.id.tv_title)).setText(R.string.title_ticket);

        TextView ticketRecordView = (TextView) mView.findViewById(R.id.tv_right);
        ticketRecordView.setText(R.string.ticket_record);

        LinearLayout backView = (LinearLayout) mView.findViewById(R.id.title_back);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new FinishClickListener(this));

        ((TextView) mView.findViewById(R.id.money_unit)).setText(Html.fromHtml("&yen"));
        ticketNumView = (TextView) mView.findViewById(R.id.tv_num_of_ticket);
        totalMoneyView = (TextView) mView.findViewById(R.id.tv_total_money);
        buyButton = (Button) mView.findViewById(R.id.bt_buy_ticket);
        buyButton.setOnClickListener(new RefreshClickListener(this));

        ticketRecordView.setVisibility(View.VISIBLE);
        ticketRecordView.setOnClickListener(new SubmitClickListener(this));

        startStationView = (TextView) mView.findViewById(R.id.tv_start_station);
        endStationView = (TextView) mView.findViewById(R.id.tv_end_station);
        startStationView.setOnClickListener(new FirstTabClickListener(this));
        endStationView.setOnClickListener(new SecondTabClickListener(this));

        ticketNumView.setOnClickListener(new DetailClickListener(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //处理终点站返回回调
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            endStation = data.getParcelableExtra("result");
            endStationView.setText(endStation.getName());
        }

        //处理起点站返回回调
        if (requestCode == 0 && resultCode == Activity.RESULT_OK && data != null) {
            startStation = data.getParcelableExtra("result");
            startStationView.setText(startStation.getName());
        }

        //向服务器请求车票价格
        if (resultCode == Activity.RESULT_OK && startStation != null && endStation != null) {
            buyButton.setEnabled(true);
            TicketPriceRequestEntity ticketPriceRequest = new TicketPriceRequestEntity();
            ticketPriceRequest.setUser_id(PrefsUtil.getUserId(mContext));
            ticketPriceRequest.setStart_station(startStation.getSite_code());
            ticketPriceRequest.setEnd_station(endStation.getSite_code());

            TicketInfoPresenter mPresenter = (TicketInfoPresenter) this.mPresenter;

            LazySingleton model = mPresenter.model;
            LifecycleTransformer lifeObservable = mPresenter.view.bindToLife();
            TicketPriceObserver ticketPriceObserver = new TicketPriceObserver(model, new PriceCallback(mPresenter));
            // The fare arrives through TicketPriceObserver and PriceCallback on the presenter.
            TicketServices.getTicketApi().getTicketPrice(ticketPriceRequest)
                    .compose(new RxComposeTransformer())
                    .compose(lifeObservable)
                    .subscribe(ticketPriceObserver);
        }

    }


    /**
     * SessionId请求的回调
     */
    @Override
    public final void showSession(SessionResponseEntity entity) {
        /* 将返回值中的 user_id 保存到Prefs中 */
        PrefsUtil.saveUserId(mContext, entity.getUser_id());

        // The user id is saved first because the activity request reads it straight back from
        // Prefs.
        TicketInfoPresenter mPresenter = (TicketInfoPresenter) this.mPresenter;
        ActivityRequestEntity request = new ActivityRequestEntity(PrefsUtil.getUserId(mContext), PrefsUtil.getDefaultTeleNo(mContext));
        /* 获取活动 */
        LazySingleton model = mPresenter.model;
        LifecycleTransformer lifeObservable = mPresenter.view.bindToLife();
        ActivityInfoObserver observer = new ActivityInfoObserver(model, new ActivityCallback(mPresenter));
        // The activities response ends up in activityResponse, which later decides whether
        // payments are discounted.
        TicketServices.getTicketApi().getActivities(request)
                .compose(lifeObservable)
                .compose(new RxComposeTransformer())
                .subscribe(observer);

    }

    /**
     * 通过ViewImpl接口获得响应的数据
     *
     * @param result 支付宝支付结果
     */
    @Override
    public final void showAlipayResult(AlipayResult result) {

        /* 通过结果解析出订单号 */
        AlipayResultPojo resultPojo = GsonUtil.fromJson(result.getResult(), AlipayResultPojo.class);
        // Replaces orderNo with out_trade_no from the Alipay result's nested response, and polling
        // uses this number.
        orderNo = resultPojo.getAlipay_trade_app_pay_response().getOut_trade_no();

        //开启轮询
        TicketCodeRequestEntity ticketCodeRequest = new TicketCodeRequestEntity(PrefsUtil.getUserId(mContext), PrefsUtil.getDefaultTeleNo(mContext), orderNo);
        TicketInfoPresenter mPresenter = (TicketInfoPresenter) this.mPresenter;

        LazySingleton model = mPresenter.model;

        PollingObserver pollingObserver = new PollingObserver(model, new RefreshCallback(mPresenter));
        // Ticks at 0, 2, 4, 6 and 8 seconds, at most five, each querying the ticket code;
        // takeUntil ends the stream on the first response that matches SuccessCodePredicate, and
        // that response is still emitted.
        Observable.interval(0L, 2L, TimeUnit.SECONDS)
                .take(5L)
                .compose(new RxSchedulerTransformer())
                .flatMap(new TicketCodeFunction(model, ticketCodeRequest))
                .takeUntil(new SuccessCodePredicate(model))
                .compose(new RxComposeTransformer())
                .subscribe(pollingObserver);
    }

    @Override
    public final void showPayError() {

        /*历史订单详情界面*/
        Intent in = new Intent(mContext, OrderDetailActivity.class);
        // Opens the detail screen for the current orderNo, so it must already be set by order
        // creation or the payment result.
        in.putExtra("item_order_num_key", orderNo);
        startActivity(in);
    }


    @Override
    public final void showActivities(ActivityResponseEntity response) {
        // Stays null if the activities request never answers, and payments then charge the full
        // order amount.
        this.activityResponse = response;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public final void showTicketPrice(TicketPriceResponseEntity response) {
        String ticketPriceStr = response.getTicket_price();
        //初始化计费
        ticketPrice = new BigDecimal(ticketPriceStr);
        // The count text must parse as an integer; for example, fare "3" and count "2" display
        // "6".
        int num = Integer.parseInt(ticketNumView.getText().toString());
        totalMoneyView.setText(ticketPrice.multiply(new BigDecimal(num)).toString());
    }


    @Override
    public final void showOrderCreated(OrderCreateResponseEntity entity) {
        // Stores the order number that the payment requests send, then offers the pay-way dialog.
        this.orderNo = entity.getOrder_no();

        SelectPayWayDialog dialog = new SelectPayWayDialog(mContext);
        dialog.builder().setConfirmClickListener(new PayWayConfirmListener(this))
                .show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
