/*
 * Shows one transit order passed in by intent, either as a pick-up ticket with a QR code or as a
 * scan-code ride record with gate times, payment or refund details and a timeline. initData reads
 * an optional parceled order and an optional order number from the intent. With a number, it shows
 * the ticket view and asks TicketCodePresenter for the detail and the code, which come back
 * through showOrderDetail and showTicketCode. Status and channel strings decide which container is
 * visible, whether the ticket is grayed out, whether the right title button shows, and the screen
 * brightness. The orderNum field is shared by initData, showTicketCode and showError.
 */
package com.pritatia.iafc.ticket.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatia.iafc.commonx.base.BaseActivity;
import com.pritatia.iafc.commonx.base.BaseContract;
import app.infosec.util.DateUtil;
import com.pritatia.iafc.commonx.util.PrefsUtil;
import com.pritatia.iafc.commonx.util.ToastUtil;
import com.pritatia.iafc.common.utils.AlertDialogBuilder;
import com.pritatia.iafc.ticket.R;
import com.pritatia.iafc.ticket.contract.TicketDetailContract;
import com.pritatia.iafc.ticket.entity.OrderDetailRequestEntity;
import com.pritatia.iafc.ticket.entity.OrderDetailResponseEntity;
import com.pritatia.iafc.ticket.entity.OrderListResponseEntity;
import com.pritatia.iafc.ticket.entity.TicketCodeRequestEntity;
import com.pritatia.iafc.ticket.entity.TicketCodeResponseEntity;
import com.pritatia.iafc.ticket.presenter.TicketCodePresenter;
import com.pritatia.iafc.ticket.qrcode.DigitExtractor;
import com.pritatia.iafc.ticket.qrcode.QrCodeEncoder;
import com.pritatia.iafc.ticket.widget.TimeLine;

import java.util.ArrayList;
import java.util.List;

/**
 * 二维码界面，订单详情界面
 */
public class OrderDetailActivity extends BaseActivity implements TicketDetailContract.View {
    private TextView tvTitle;
    /**
     * Hidden by default. It is made visible only for status "03", and in initData also only when
     * the channel is "00".
     */
    private TextView tvRight;

    private TextView tvStations;
    private TextView tvTicketMoney;
    private TextView tvTicketCount;
    private TextView tvOutTime;
    private TextView ticketCodeText;
    private ImageView ticketCode;
    private ImageView ticketStatusSign;
    private LinearLayout ticketBack;
    private ImageView ticketIcon;
    private LinearLayout buyTicketView;//购票订单
    private LinearLayout qrCodeTicketView;//扫码订单
    /**
     * Set first from the order-number extra and then overwritten by the parceled order's order_no
     * when both extras are present. showTicketCode uses it for the code text and showError uses it
     * to build the grayed QR image.
     */
    String orderNum;
    /**
     * Null when the intent carries only an order number; every read of it in initData is inside
     * the null check.
     */
    private OrderListResponseEntity orderItem;


    private TextView tvGainTicketTips;
    private TextView qrOrderNum;
    private TextView qrEnterDate;
    private TextView qrEnterStation;
    private TextView qrEnterStationTime;
    private TextView qrOutStation;
    private TextView qrOutStationTime;
    private TextView qrPayTime;
    private TextView qrTicketPrice;
    private TextView qrRealAmount;
    private TextView qrPayChannel;
    private TextView qrPayStatus;
    private TextView qrPayRemark;
    private TimeLine timeLine;
    private ImageView qrIvArrow;/*行程箭头*/
    private LinearLayout qrOutStationLayout; /*出闸布局*/

    /**
     * 显示退款确认对话框
     */
    static void showRefundDialog(OrderDetailActivity activity) {
        // Builds and shows a two-button dialog in one chain, and each button listener receives the
        // activity so it can act on it. The message lists the refund limits as fixed text.
        new AlertDialogBuilder(activity).builder().setTitle("温馨提示")
                .setMessage("1、当日退款次数不能超过三次\n2、如需退款请在购票后90天内进行退款,过期不受理！")
                .setNegativeButton("取消", new OrderDetailEmptyClickListener(activity))
                .setPositiveButton("退款", new OrderDetailRefundClickListener(activity))
                .show();
    }

    @Override
    protected BaseContract.BasePresenter initPresenter() {
        // initData casts mPresenter to TicketCodePresenter, so this method must keep returning
        // that type or the casts there will throw.
        return new TicketCodePresenter(this, this.getApplicationContext());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void initView() {
        // Every view field is used without null checks in initData and the presenter callbacks, so
        // all of them must be bound here before those run.
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.ticket_code);

        LinearLayout llBack = (LinearLayout) findViewById(R.id.title_back);
        llBack.setVisibility(View.VISIBLE);
        llBack.setOnClickListener(new OrderDetailBackClickListener(OrderDetailActivity.this));

        tvRight = (TextView) findViewById(R.id.tv_right);
        tvRight.setText(R.string.ticket_return);
        // Starts hidden; the order status later decides whether it appears.
        tvRight.setVisibility(View.GONE);

        // A tap on the right title text goes to OrderDetailRefreshClickListener, which receives
        // this activity.
        tvRight.setOnClickListener(new OrderDetailRefreshClickListener(OrderDetailActivity.this));

        tvStations = (TextView) findViewById(R.id.tv_stations);
        tvTicketMoney = (TextView) findViewById(R.id.tv_ticket_money);
        tvTicketCount = (TextView) findViewById(R.id.tv_ticket_count);
        tvOutTime = (TextView) findViewById(R.id.tv_out_time);
        ticketCodeText = (TextView) findViewById(R.id.ticket_code_text);
        ticketCode = (ImageView) findViewById(R.id.ticket_code);
        ticketStatusSign = (ImageView) findViewById(R.id.ticket_status_sign);
        ticketBack = (LinearLayout) findViewById(R.id.ticket_back);
        ticketIcon = (ImageView) findViewById(R.id.ticket_icon);


        // These two containers are alternatives; each status branch makes one VISIBLE and the
        // other GONE.
        buyTicketView = (LinearLayout) findViewById(R.id.view_buy_ticket);
        qrCodeTicketView = (LinearLayout) findViewById(R.id.view_qrcode_ticket);

        tvGainTicketTips = (TextView) findViewById(R.id.tv_gain_ticket_tips);

        qrOrderNum = (TextView) findViewById(R.id.qr_order_num);
        qrEnterDate = (TextView) findViewById(R.id.qr_enter_date);
        qrEnterStation = (TextView) findViewById(R.id.qr_enter_station);
        qrEnterStationTime = (TextView) findViewById(R.id.qr_enter_station_time);
        qrOutStation = (TextView) findViewById(R.id.qr_out_station);
        qrOutStationTime = (TextView) findViewById(R.id.qr_out_station_time);
        qrPayTime = (TextView) findViewById(R.id.qr_pay_time);
        qrTicketPrice = (TextView) findViewById(R.id.qr_ticket_price);
        qrRealAmount = (TextView) findViewById(R.id.qr_real_amount);
        qrPayChannel = (TextView) findViewById(R.id.qr_pay_channel);
        qrPayStatus = (TextView) findViewById(R.id.qr_pay_status);
        qrPayRemark = (TextView) findViewById(R.id.qr_pay_remark);
        timeLine = (TimeLine) findViewById(R.id.time_line);

        qrIvArrow = (ImageView) findViewById(R.id.qr_iv_arrow);
        qrOutStationLayout = (LinearLayout) findViewById(R.id.qr_out_station_layout);

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Either extra may be absent. The keys must match those the starting component uses, or
        // both values come back null.
        orderItem = intent.getParcelableExtra("item_order_detail_key");
        String intentOrderNum = intent.getStringExtra("item_order_num_key");

        // Number-only path: it forces the ticket view and starts two presenter requests whose
        // results arrive later in showOrderDetail and showTicketCode.
        if (intentOrderNum != null) {
            buyTicketView.setVisibility(View.VISIBLE);
            qrCodeTicketView.setVisibility(View.GONE);
            orderNum = intentOrderNum;
            // The raw order number is shown until showTicketCode sets the text again.
            ticketCodeText.setText(orderNum);
            ((TicketCodePresenter) mPresenter).loadOrderDetail(new OrderDetailRequestEntity(orderNum));
            ((TicketCodePresenter) mPresenter).loadTicketCode(
                    new TicketCodeRequestEntity(PrefsUtil.getUserId(this), PrefsUtil.getDefaultTeleNo(this), orderNum));
        }

        // If both extras are present, this block runs after the number block, overwrites orderNum
        // and refills the same views.
        if (orderItem != null) {

            tvStations.setText(String.format("%s -> %s", orderItem.getCn_startname(), orderItem.getCn_endname()));
            tvTicketMoney.setText(orderItem.getTick_price());
            tvTicketCount.setText(orderItem.getTick_total());
            tvOutTime.setText(String.format("创建时间 %s", orderItem.getCreatetime()));
            orderNum = orderItem.getOrder_no();
            String tick_code = orderItem.getTick_code();
            // With an empty code, neither the QR image nor the code text is set here, so the text
            // keeps any earlier value.
            if (!TextUtils.isEmpty(tick_code)) {
                // Only the digits of the order number are shown, unlike showTicketCode, which
                // shows orderNum unchanged.
                ticketCodeText.setText(DigitExtractor.extractDigits(orderItem.getOrder_no()));
                ticketCode.setImageBitmap(QrCodeEncoder.encodeQRCode(tick_code, Color.BLACK));
            }

            // getOrder_channel() and getStatus() must be non-null here because equals is called on
            // their results. The return button needs both channel "00" and status "03".
            if (orderItem.getOrder_channel().equals("00") && orderItem.getStatus().equals("03")) {
                tvRight.setVisibility(View.VISIBLE);
            } else {
                tvRight.setVisibility(View.GONE);
            }

            // Channel "00" selects the ticket layout; any other channel selects the scan-code
            // layout.
            if (orderItem.getOrder_channel().equals("00")) {
                tvTitle.setText("取票码");
                buyTicketView.setVisibility(View.VISIBLE);
                qrCodeTicketView.setVisibility(View.GONE);
                if (orderItem.getStatus().equals("03")) {
                    // 255 maps to screenBrightness 1.0, which is full brightness, in
                    // setWindowBrightness.
                    setWindowBrightness(255);
                    ticketStatusSign.setVisibility(View.INVISIBLE);
                }
                if (orderItem.getStatus().equals("05")) {
                    ticketStatusSign.setVisibility(View.VISIBLE);
                    ticketStatusSign.setImageResource(R.drawable.icon_pick_ticket);
                    ticketBack.setBackgroundResource(R.drawable.shape_ticket_back_gray);
                    ticketIcon.setImageResource(R.drawable.icon_ticket_gray);
                    ticketCodeText.setTextColor(Color.parseColor("#cdcdcd"));
                    // The gray image encodes tick_code with a fixed suffix added, so it no longer
                    // encodes the bare code. A null tick_code becomes "null" plus the suffix
                    // through string concatenation.
                    ticketCode.setImageBitmap(QrCodeEncoder.encodeQRCode(tick_code + "errorcodeauthorbyjdoe", (int) 0xffcdcdcd));
                    tvGainTicketTips.setText("此二维码已失效");
                }
                // Same gray treatment as "05", but with the return-ticket sign instead of the
                // pick-up sign.
                if (orderItem.getStatus().equals("10")) {
                    ticketStatusSign.setVisibility(View.VISIBLE);
                    ticketStatusSign.setImageResource(R.drawable.icon_return_ticket);
                    ticketBack.setBackgroundResource(R.drawable.shape_ticket_back_gray);
                    ticketIcon.setImageResource(R.drawable.icon_ticket_gray);
                    ticketCodeText.setTextColor(Color.parseColor("#cdcdcd"));
                    ticketCode.setImageBitmap(QrCodeEncoder.encodeQRCode(tick_code + "errorcodeauthorbyjdoe", (int) 0xffcdcdcd));
                    tvGainTicketTips.setText("此二维码已失效");
                }
            } else {
                tvTitle.setText("扫码订单");
                qrCodeTicketView.setVisibility(View.VISIBLE);
                buyTicketView.setVisibility(View.GONE);
                // orderNum here is the order_no assigned just above, reduced to its digits.
                qrOrderNum.setText(String.format("订单号：%s", DigitExtractor.extractDigits(orderNum)));
                // The start time is split by DateUtil into a date part for this line and a time
                // part for the entry-time label.
                qrEnterDate.setText(String.format("乘车时间：%s", DateUtil.getDatePart(orderItem.getStart_time())));
                qrEnterStation.setText(orderItem.getCn_startname());
                qrEnterStationTime.setText(DateUtil.getTimePart(orderItem.getStart_time()));
                qrOutStation.setText(orderItem.getCn_endname());
                qrOutStationTime.setText(DateUtil.getTimePart(orderItem.getEnd_time()));
                // INVISIBLE hides the pay time but keeps its space in the layout.
                if (TextUtils.isEmpty(orderItem.getGw_trans_time())) {
                    qrPayTime.setVisibility(View.INVISIBLE);
                } else {
                    qrPayTime.setText(String.format("支付时间：%s", orderItem.getGw_trans_time()));
                }

                qrTicketPrice.setText(String.format("票价：%s元", orderItem.getAmount()));
                // An empty real amount is shown as 0.00 instead of a blank value.
                if (TextUtils.isEmpty(orderItem.getReal_amount())) {
                    qrRealAmount.setText(String.format("发生费用：%s元", "0.00"));
                } else {
                    qrRealAmount.setText(String.format("发生费用：%s元", orderItem.getReal_amount()));
                }
                // Unknown channels fall to the default case and keep whatever text the layout
                // gives. A null pay channel would throw, because switching on a null String does.
                switch (orderItem.getPay_channel()) {
                    case "APMP":
                        qrPayChannel.setText(String.format("支付渠道：%s", "支付宝"));
                        break;
                    case "WX":
                        qrPayChannel.setText(String.format("支付渠道：%s", "微信支付"));
                        break;
                    case "ICBC":
                        qrPayChannel.setText(String.format("支付渠道：%s", "工行"));
                        break;
                    default:

                        break;
                }

                // "01", "06" and "07" all show the unpaid label, and any unlisted status shows the
                // failure label. Every case writes the remark from resp_result, with null shown as
                // empty.
                switch (orderItem.getStatus()) {
                    case "00":
                        qrPayStatus.setText(String.format("支付状态：%s", "支付成功"));
                        qrPayRemark.setText(String.format("备注：%s", null == orderItem.getResp_result() ? "" : orderItem.getResp_result()));
                        break;
                    case "01":
                        qrPayStatus.setText(String.format("支付状态：%s", "未支付"));
                        qrPayRemark.setText(String.format("备注：%s", null == orderItem.getResp_result() ? "" : orderItem.getResp_result()));
                        break;
                    case "02":
                        qrPayStatus.setText(String.format("支付状态：%s", "支付失败"));
                        qrPayRemark.setText(String.format("备注：%s", null == orderItem.getResp_result() ? "" : orderItem.getResp_result()));
                        break;
                    case "06":
                        qrPayStatus.setText(String.format("支付状态：%s", "未支付"));
                        qrPayRemark.setText(String.format("备注：%s", null == orderItem.getResp_result() ? "" : orderItem.getResp_result()));
                        break;
                    case "07":
                        qrPayStatus.setText(String.format("支付状态：%s", "未支付"));
                        qrPayRemark.setText(String.format("备注：%s", null == orderItem.getResp_result() ? "" : orderItem.getResp_result()));
                        break;
                    default:
                        qrPayStatus.setText(String.format("支付状态：%s", "支付失败"));
                        qrPayRemark.setText(String.format("备注：%s", null == orderItem.getResp_result() ? "" : orderItem.getResp_result()));
                        break;
                }

                // Refund statuses overwrite what the switches above wrote. The price line becomes
                // the refund amount from real_amount, the amount and status lines are hidden, and
                // the remark comes from the status.
                if ("09".equals(orderItem.getStatus())
                        || "10".equals(orderItem.getStatus())
                        || "11".equals(orderItem.getStatus())
                        || "12".equals(orderItem.getStatus())) {
                    qrTicketPrice.setText(String.format("退款金额：%s元", orderItem.getReal_amount()));
                    qrRealAmount.setVisibility(View.GONE);
                    qrPayStatus.setVisibility(View.GONE);
                    switch (orderItem.getStatus()) {
                        case "09":
                            qrPayRemark.setText(String.format("备注：%s", "待退款"));
                            break;
                        case "10":
                            qrPayRemark.setText(String.format("备注：%s", "全额退款"));
                            break;
                        case "11":
                            qrPayRemark.setText(String.format("备注：%s", "部分退款"));
                            break;
                        case "12":
                            qrPayRemark.setText(String.format("备注：%s", "退款失败"));
                            break;
                    }
                    // Only known channels are relabeled as refund channels; any other channel
                    // keeps the text from the earlier switch.
                    switch (orderItem.getPay_channel()) {
                        case "APMP":
                            qrPayChannel.setText(String.format("退款渠道：%s", "支付宝"));
                            break;
                        case "WX":
                            qrPayChannel.setText(String.format("退款渠道：%s", "微信支付"));
                            break;
                        case "ICBC":
                            qrPayChannel.setText(String.format("退款渠道：%s", "工行"));
                            break;
                    }

                }

                // The timeline is built in stages, and each later block below that matches clears
                // the list and rebuilds it. The last matching block therefore decides the final
                // points.
                List<TimeLine.PointEntity> ponintList = new ArrayList<>();
                ponintList.add(new TimeLine.PointEntity("进闸时间", orderItem.getStart_time()));
                ponintList.add(new TimeLine.PointEntity("出闸时间", orderItem.getEnd_time()));
                Log.i("jdoeinfo", "initQRCodeViewStatus: " + orderItem.getLast_pay_result());
                // A non-empty last_pay_result marks the system deduction point as failed; both
                // variants use createtime.
                if (TextUtils.isEmpty(orderItem.getLast_pay_result())) {
                    ponintList.add(new TimeLine.PointEntity("系统扣费时间", orderItem.getCreatetime()));
                } else {
                    ponintList.add(new TimeLine.PointEntity("系统扣费时间(失败)", orderItem.getCreatetime()));
                }

                if (!TextUtils.isEmpty(orderItem.getGw_trans_time())) {
                    ponintList.add(new TimeLine.PointEntity("支付时间", orderItem.getGw_trans_time()));
                }
                // For channel "12", the entry and exit times are the same, so only one point is
                // kept. The arrow and exit layout are INVISIBLE, keeping their space, and the date
                // line is relabeled as the update time.
                if ("12".equals(orderItem.getOrder_channel())) {
                    //代表update的订单，进出站时间都一样，只取一个
                    qrEnterDate.setText(String.format("更新时间：%s", DateUtil.getDatePart(orderItem.getStart_time())));
                    qrIvArrow.setVisibility(View.INVISIBLE);
                    qrOutStationLayout.setVisibility(View.INVISIBLE);
                    ponintList.clear();//先清空
                    ponintList.add(new TimeLine.PointEntity("更新时间", orderItem.getStart_time()));
                    Log.i("jdoeinfo", "initQRCodeViewStatus: " + orderItem.getLast_pay_result());
                    if (TextUtils.isEmpty(orderItem.getLast_pay_result())) {
                        ponintList.add(new TimeLine.PointEntity("系统扣费时间", orderItem.getCreatetime()));
                    } else {
                        ponintList.add(new TimeLine.PointEntity("系统扣费时间(失败)", orderItem.getCreatetime()));
                    }

                    if (!TextUtils.isEmpty(orderItem.getGw_trans_time())) {
                        ponintList.add(new TimeLine.PointEntity("支付时间", orderItem.getGw_trans_time()));
                    }
                }
                // Example: channel "01" with status "10" ends with four points: entry start_time,
                // exit end_time, refund start createtime and refund finish updatetime. Status "09"
                // gets no finish point.
                if ("09".equals(orderItem.getStatus())
                        || "10".equals(orderItem.getStatus())
                        || "11".equals(orderItem.getStatus())
                        || "12".equals(orderItem.getStatus())) {
                    ponintList.clear();//先清空
                    if ("12".equals(orderItem.getOrder_channel())) {
                        ponintList.add(new TimeLine.PointEntity("更新时间", orderItem.getStart_time()));
                    } else {
                        ponintList.add(new TimeLine.PointEntity("进闸时间", orderItem.getStart_time()));
                        ponintList.add(new TimeLine.PointEntity("出闸时间", orderItem.getEnd_time()));
                    }
                    ponintList.add(new TimeLine.PointEntity("退款发起时间", orderItem.getCreatetime()));
                    switch (orderItem.getStatus()) {
                        case "10":
                        case "11":
                        case "12":
                            ponintList.add(new TimeLine.PointEntity("退款完成时间", orderItem.getUpdatetime()));
                            break;
                    }
                }
                // For "06" and "07", only the gate or update points are kept, and the deduction
                // and payment points are dropped.
                if ("06".equals(orderItem.getStatus()) ||
                        "07".equals(orderItem.getStatus())) {
                    ponintList.clear();//先清空
                    if ("12".equals(orderItem.getOrder_channel())) {
                        ponintList.add(new TimeLine.PointEntity("更新时间", orderItem.getStart_time()));
                    } else {
                        ponintList.add(new TimeLine.PointEntity("进闸时间", orderItem.getStart_time()));
                        ponintList.add(new TimeLine.PointEntity("出闸时间", orderItem.getEnd_time()));
                    }
                }
                // The final list is handed to the TimeLine view in one call, after all the
                // branches above have run.
                timeLine.setDate(ponintList);
            }
        }
    }

    /**
     * 展示订单详情
     *
     * @param entity
     */
    @Override
    public final void showOrderDetail(OrderDetailResponseEntity entity) {
        // Presenter callback for the number-only path. It always uses the ticket layout and title,
        // whatever the channel. getStatus() must be non-null because equals is called on it.
        tvStations.setText(String.format("%s -> %s", entity.getCn_startname(), entity.getCn_endname()));
        tvTicketMoney.setText(entity.getTick_price());
        tvTicketCount.setText(entity.getTick_total());
        tvOutTime.setText(String.format("创建时间 %s", entity.getCreatetime()));
        // Status "03" shows the return button and sets full brightness; the block below sets the
        // brightness again and hides the status sign.
        if (entity.getStatus().equals("03")) {
            setWindowBrightness(255);
            tvRight.setVisibility(View.VISIBLE);
        } else {
            tvRight.setVisibility(View.GONE);
        }

        tvTitle.setText("取票码");
        buyTicketView.setVisibility(View.VISIBLE);
        qrCodeTicketView.setVisibility(View.GONE);
        if (entity.getStatus().equals("03")) {
            setWindowBrightness(255);
            ticketStatusSign.setVisibility(View.INVISIBLE);
        }

        if (entity.getStatus().equals("05")) {
            ticketStatusSign.setVisibility(View.VISIBLE);
            ticketStatusSign.setImageResource(R.drawable.icon_pick_ticket);
            ticketBack.setBackgroundResource(R.drawable.shape_ticket_back_gray);
            ticketIcon.setImageResource(R.drawable.icon_ticket_gray);
            ticketCodeText.setTextColor(Color.parseColor("#cdcdcd"));
            // In this callback the gray image is built from createtime plus the suffix, not from a
            // ticket code.
            ticketCode.setImageBitmap(QrCodeEncoder.encodeQRCode(entity.getCreatetime() + "errorcodeauthorbyjdoe", (int) 0xffcdcdcd));
            tvGainTicketTips.setText("此二维码已失效");
        }
        if (entity.getStatus().equals("10")) {
            ticketStatusSign.setVisibility(View.VISIBLE);
            ticketStatusSign.setImageResource(R.drawable.icon_return_ticket);
            ticketBack.setBackgroundResource(R.drawable.shape_ticket_back_gray);
            ticketIcon.setImageResource(R.drawable.icon_ticket_gray);
            ticketCodeText.setTextColor(Color.parseColor("#cdcdcd"));
            ticketCode.setImageBitmap(QrCodeEncoder.encodeQRCode(entity.getCreatetime() + "errorcodeauthorbyjdoe", (int) 0xffcdcdcd));
            tvGainTicketTips.setText("此二维码已失效");
        }
    }


    /**
     * 展示取票码
     *
     * @param entity
     */
    @Override
    public final void showTicketCode(TicketCodeResponseEntity entity) {
        // Presenter callback: it replaces the code text with the unmodified orderNum and draws the
        // black QR image from the returned code.
        String tick_code = entity.getTick_code();
        ticketCodeText.setText(orderNum);
        ticketCode.setImageBitmap(QrCodeEncoder.encodeQRCode(tick_code, Color.BLACK));
    }

    /**
     * 退票成功后更新界面
     */
    @Override
    public final void showError() {
        // Shows a return-success toast and then switches the ticket to its grayed state. It hides
        // the return button, shows the pick-up sign and lowers the brightness.
        ToastUtil.showToast(this, "退票成功！");
        tvRight.setVisibility(View.GONE);
        ticketStatusSign.setVisibility(View.VISIBLE);
        ticketStatusSign.setImageResource(R.drawable.icon_pick_ticket);
        ticketBack.setBackgroundResource(R.drawable.shape_ticket_back_gray);
        ticketIcon.setImageResource(R.drawable.icon_ticket_gray);
        // 150 maps to 150 / 255 ≈ 0.588 screenBrightness, so the screen is dimmer than the 255
        // used for a usable code.
        setWindowBrightness(150);
        // The invalid image is built from orderNum plus the fixed suffix, so it never encodes the
        // returned ticket code.
        ticketCode.setImageBitmap(QrCodeEncoder.encodeQRCode(orderNum + "errorcodeauthorbyjdoe", (int) 0xffcdcdcd));
        tvGainTicketTips.setText("此二维码已失效");
    }

    /*********************************
     * 设置屏幕亮度
     ********************************/
    private void setWindowBrightness(float brightness) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Scales a 0–255 value to the 0.0–1.0 range of screenBrightness, for example 255 → 1.0. It
        // applies only to this activity's window and takes effect when setAttributes is called.
        lp.screenBrightness = (1.0F / 255.0F) * brightness;
        window.setAttributes(lp);
    }

}
