/*
 * Shows one ticket order in one of two layouts: a pick-up code layout for channel "00" orders, or
 * a scan-order layout with a time line for any other channel. The order arrives either as a
 * parcelable in the launching intent, which showOrderInfo renders at once, or as an order number
 * that loadOrder sends to the presenter. The presenter answers through onOrderDetailLoaded,
 * onTicketCodeLoaded and onRefundSuccess. The fields order and orderNo are shared by all of these
 * paths, and the refund dialog reads orderNo. initView must bind the view fields before any render
 * method runs, since none of them check for null views.
 */
package com.pritatia.iafc.ticket.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatia.iafc.commonx.base.BaseActivity;
import com.pritatia.iafc.common.utils.AlertDialogBuilder;
import com.pritatia.iafc.ticket.R;
import com.pritatia.iafc.ticket.entity.OrderDetailRequestEntity;
import com.pritatia.iafc.ticket.entity.OrderDetailResponseEntity;
import com.pritatia.iafc.ticket.entity.RefundAlipayRequestEntity;
import com.pritatia.iafc.ticket.entity.ShanghaiOrderListResponseEntity;
import com.pritatia.iafc.ticket.entity.TicketCodeRequestEntity;
import com.pritatia.iafc.ticket.entity.TicketCodeResponseEntity;
import com.pritatia.iafc.ticket.widget.TimeLine;

import app.infosec.util.AppUtils;
import app.infosec.util.DateUtil;
import app.infosec.util.PrefsUtil;
import app.infosec.util.ToastUtil;
import app.ticket.presenter.TicketCodeOrderPresenter;
import app.util.DigitExtractor;
import app.util.QrCodeUtil;
import app.shared.core.ticket.view.TicketCodeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the TicketCodeView for its own presenter, so every load and refund result comes back to
 * this activity's callbacks.
 */
public class ShanghaiOrderDetailActivity extends BaseActivity<TicketCodeOrderPresenter> implements TicketCodeView {

    /**
     * Summary rows of the pick-up layout, filled from the parcelled order or from the loaded
     * detail.
     */
    public TextView stationsText;
    public TextView ticketMoneyText;
    public TextView ticketCountText;
    public TextView outTimeText;

    public TextView ticketCodeText;
    public ImageView ticketCodeImage;
    public ImageView ticketStatusSignImage;
    public LinearLayout ticketBackLayout;
    public ImageView ticketIcon;
    public TextView tipsText;
    public TextView rightButton;
    public TextView titleText;

    public LinearLayout buyTicketLayout;
    public LinearLayout qrcodeLayout;

    /**
     * Holds the parcelled order, or null when none was passed; showOrderInfo, showQrCodeInfo and
     * showTicketStatus read it without null checks.
     */
    public ShanghaiOrderListResponseEntity order;
    /**
     * Holds the order number that refunds, the invalidated QR in onRefundSuccess and the code text
     * in onTicketCodeLoaded all use; loadOrder or showOrderInfo sets it.
     */
    public String orderNo;

    public TextView qrOrderNumText;
    public TextView qrEnterDateText;
    public TextView qrEnterStationText;
    public TextView qrEnterStationTimeText;
    public TextView qrOutStationText;
    public TextView qrOutStationTimeText;
    public TextView qrPayTimeText;
    public TextView qrTicketPriceText;
    public TextView qrRealAmountText;
    public TextView qrPayChannelText;
    public TextView qrPayStatusText;
    public TextView qrRemarkText;
    public TimeLine timeLine;
    public ImageView qrArrowImage;
    public LinearLayout qrOutStationLayout;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_shanghai_order_detail;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        order = intent.getParcelableExtra("item_order_detail_key");
        // This local is handed to loadOrder, which copies it into the orderNo field.
        String orderNo = intent.getStringExtra("item_order_num_key");
        // If the intent carries both extras, both paths run, and the presenter callbacks then
        // write to the same views that showOrderInfo filled.
        if (orderNo != null) {
            loadOrder(orderNo);
        }

        if (order != null) {
            showOrderInfo();
        }
    }

    @Override
    public void initView() {
        titleText = findViewById(R.id.tv_title);
        titleText.setText(R.string.ticket_code);
        LinearLayout titleBack = findViewById(R.id.title_back);
        titleBack.setVisibility(View.VISIBLE);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightButton = findViewById(R.id.tv_right);
        rightButton.setText(R.string.ticket_return);
        // The refund button stays hidden until a render method finds status "03".
        rightButton.setVisibility(View.GONE);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRefundDialog();
            }
        });

        stationsText = findViewById(R.id.tv_stations);
        ticketMoneyText = findViewById(R.id.tv_ticket_money);
        ticketCountText = findViewById(R.id.tv_ticket_count);
        outTimeText = findViewById(R.id.tv_out_time);

        ticketCodeText = findViewById(R.id.ticket_code_text);
        ticketCodeImage = findViewById(R.id.ticket_code);
        ticketStatusSignImage = findViewById(R.id.ticket_status_sign);
        ticketBackLayout = findViewById(R.id.ticket_back);
        ticketIcon = findViewById(R.id.ticket_icon);
        tipsText = findViewById(R.id.tv_gain_ticket_tips);

        buyTicketLayout = findViewById(R.id.view_buy_ticket);
        // The two layouts are alternatives; each render path makes one visible and hides the
        // other.
        qrcodeLayout = findViewById(R.id.view_qrcode_ticket);

        qrOrderNumText = findViewById(R.id.qr_order_num);
        qrEnterDateText = findViewById(R.id.qr_enter_date);
        qrEnterStationText = findViewById(R.id.qr_enter_station);
        qrEnterStationTimeText = findViewById(R.id.qr_enter_station_time);
        qrOutStationText = findViewById(R.id.qr_out_station);
        qrOutStationTimeText = findViewById(R.id.qr_out_station_time);
        qrPayTimeText = findViewById(R.id.qr_pay_time);
        qrTicketPriceText = findViewById(R.id.qr_ticket_price);
        qrRealAmountText = findViewById(R.id.qr_real_amount);
        qrPayChannelText = findViewById(R.id.qr_pay_channel);
        qrPayStatusText = findViewById(R.id.qr_pay_status);
        qrRemarkText = findViewById(R.id.qr_pay_remark);
        timeLine = findViewById(R.id.time_line);
        qrArrowImage = findViewById(R.id.qr_iv_arrow);
        qrOutStationLayout = findViewById(R.id.qr_out_station_layout);
    }

    /**
     * Switches to the pick-up layout and shows the raw order number at once, then asks the
     * presenter for the detail and the code; the answers arrive in onOrderDetailLoaded and
     * onTicketCodeLoaded.
     */
    public final void loadOrder(String orderNo) {
        buyTicketLayout.setVisibility(View.VISIBLE);
        qrcodeLayout.setVisibility(View.GONE);
        this.orderNo = orderNo;
        ticketCodeText.setText(this.orderNo);

        mPresenter.loadOrderDetail(new OrderDetailRequestEntity(this.orderNo));
        // The code request also carries the user id and phone number stored in preferences.
        mPresenter.loadTicketCode(new TicketCodeRequestEntity(PrefsUtil.getTicketUserId(this), PrefsUtil.getTeleNo(this), this.orderNo));
    }

    /**
     * Marks the shown ticket as used up: hides the refund button, greys the card and redraws the
     * QR in light grey so it no longer encodes the order.
     */
    @Override
    public void onRefundSuccess() {
        ToastUtil.showToast(this, "退票成功！");
        rightButton.setVisibility(View.GONE);

        ticketStatusSignImage.setVisibility(View.VISIBLE);
        ticketStatusSignImage.setImageResource(R.drawable.icon_pick_ticket);
        ticketBackLayout.setBackgroundResource(R.drawable.shape_ticket_back_gray);
        ticketIcon.setImageResource(R.drawable.icon_ticket_gray);

        // 150 maps to about 0.588 of full brightness through setWindowBrightness.
        setWindowBrightness(150.0F);
        // The fixed suffix makes the encoded text differ from the order number, so the grey QR
        // cannot be read as the original code; 0xFFCDCDCD is the opaque form of #cdcdcd used
        // elsewhere.
        Bitmap codeBitmap = QrCodeUtil.createQrCode(orderNo + "errorcodeauthorbyjdoe", 0xFFCDCDCD);
        ticketCodeImage.setImageBitmap(codeBitmap);
        tipsText.setText("此二维码已失效");
    }

    /**
     * The message limits refunds to three per day and to within 90 days of purchase. Only the
     * positive button sends a request, for orderNo and the stored user id; a success comes back
     * through onRefundSuccess.
     */
    public final void showRefundDialog() {
        new AlertDialogBuilder(this).builder()
                .setTitle("温馨提示")
                .setMessage("1、当日退款次数不能超过三次\n2、如需退款请在购票后90天内进行退款,过期不受理！")
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setPositiveButton("退款", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.refund(new RefundAlipayRequestEntity(PrefsUtil.getTicketUserId(getApplicationContext()), orderNo));
                    }
                })
                .show();
    }

    /**
     * Needs a non-null order. Fills the summary, takes orderNo from the order, draws the code when
     * one exists, then picks the layout by order channel.
     */
    public final void showOrderInfo() {

        stationsText.setText(String.format("%s -> %s", order.getCn_startname(), order.getCn_endname()));
        ticketMoneyText.setText(order.getTick_price());
        ticketCountText.setText(order.getTick_total());
        outTimeText.setText(String.format("创建时间 %s", order.getCreatetime()));

        orderNo = order.getOrder_no();

        String tickCode = order.getTick_code();
        // With an empty tick code, the code text and image keep what the layout or loadOrder put
        // there.
        if (!TextUtils.isEmpty(tickCode)) {
            // The text shows only the digits of the order number, while the QR encodes the tick
            // code itself.
            ticketCodeText.setText(DigitExtractor.extractDigits(order.getOrder_no()));
            ticketCodeImage.setImageBitmap(QrCodeUtil.createQrCode(tickCode, Color.BLACK));
        }

        // The channel and status must be non-null, since equals is called on them. Refund is
        // offered only for channel "00" with status "03".
        if (order.getOrder_channel().equals("00") && order.getStatus().equals("03")) {
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.GONE);
        }

        // Any channel other than "00", including "12", goes to the scan-order layout.
        if (order.getOrder_channel().equals("00")) {
            showTicketStatus(tickCode);
        } else {
            showQrCodeInfo();
        }

    }

    /**
     * Fills the scan-order layout. The status and pay-channel switches throw NullPointerException
     * on null, so the order must carry both values.
     */
    public final void showQrCodeInfo() {
        titleText.setText("扫码订单");
        qrcodeLayout.setVisibility(View.VISIBLE);
        buyTicketLayout.setVisibility(View.GONE);

        qrOrderNumText.setText(String.format("订单号：%s", DigitExtractor.extractDigits(orderNo)));

        // 上车时间的处理方式
        String startTime = order.getStart_station_time();
        // A missing entry time shows "/" for both the date and the time.
        if (TextUtils.isEmpty(startTime)) {
            qrEnterDateText.setText(String.format("乘车时间：%s", "/"));
            qrEnterStationTimeText.setText("/");
        } else {
            // The raw time is formatted once per use, then split into its date and time parts.
            qrEnterDateText.setText(String.format("乘车时间：%s", DateUtil.getDatePart(AppUtils.formatDateTime(startTime))));
            qrEnterStationTimeText.setText(DateUtil.getTimePart(AppUtils.formatDateTime(startTime)));
        }

        String startStationName = order.getStart_station_name();
        // The placeholders differ in padding ("/ " and " /") for the entry and exit sides.
        if (TextUtils.isEmpty(startStationName))
            startStationName = "/ ";
        String endStationName = order.getEnd_station_name();
        if (TextUtils.isEmpty(endStationName))
            endStationName = " /";

        qrEnterStationText.setText(startStationName);
        qrOutStationText.setText(endStationName);

        String endTime = order.getEnd_station_time();

        if (TextUtils.isEmpty(endTime)) {
            qrOutStationTimeText.setText("/ ");

        } else {
            qrOutStationTimeText.setText(DateUtil.getTimePart(AppUtils.formatDateTime(endTime)));
        }

        if (TextUtils.isEmpty(order.getGw_trans_time())) {
            // INVISIBLE keeps the row's space in the layout, unlike GONE.
            qrPayTimeText.setVisibility(View.INVISIBLE);
        } else {
            qrPayTimeText.setText(String.format("支付时间：%s", order.getGw_trans_time()));
        }
        qrTicketPriceText.setText(String.format("票价：%s元", order.getAmount()));
        // Unknown channels leave the channel text as the layout had it.
        switch (order.getPay_channel()) {
            case "APMP":
                qrPayChannelText.setText(String.format("支付渠道：%s", "支付宝"));
                break;
            case "WX":
                qrPayChannelText.setText(String.format("支付渠道：%s", "微信支付"));
                break;
            case "ICBC":
                qrPayChannelText.setText(String.format("支付渠道：%s", "工行"));
                break;

        }

        // Only status "0" reads as paid; "1" and every other value show the failure text.
        switch (order.getStatus()) {
            case "0":
                qrPayStatusText.setText(String.format("支付状态：%s", "支付成功"));
                break;
            case "1":
                qrPayStatusText.setText(String.format("支付状态：%s", "支付失败"));
                break;

            default:
                qrPayStatusText.setText(String.format("支付状态：%s", "支付失败"));
                break;
        }

        // Refund statuses "09" to "12" reuse the price row for the refund amount (real_amount) and
        // hide the amount and status rows. They also relabel the channel row as the refund
        // channel.
        if ("09".equals(order.getStatus()) || "10".equals(order.getStatus()) ||
                "11".equals(order.getStatus()) || "12".equals(order.getStatus())) {
            qrTicketPriceText.setText(String.format("退款金额：%s元", order.getReal_amount()));
            qrRealAmountText.setVisibility(View.GONE);
            qrPayStatusText.setVisibility(View.GONE);
            switch (order.getStatus()) {
                case "09":
                    qrRemarkText.setText(String.format("备注：%s", "待退款"));
                    break;
                case "10":
                    qrRemarkText.setText(String.format("备注：%s", "全额退款"));
                    break;
                case "11":
                    qrRemarkText.setText(String.format("备注：%s", "部分退款"));
                    break;
                case "12":
                    qrRemarkText.setText(String.format("备注：%s", "退款失败"));
                    break;

            }

            switch (order.getPay_channel()) {
                case "APMP":
                    qrPayChannelText.setText(String.format("退款渠道：%s", "支付宝"));
                    break;
                case "WX":
                    qrPayChannelText.setText(String.format("退款渠道：%s", "微信支付"));
                    break;
                case "ICBC":
                    qrPayChannelText.setText(String.format("退款渠道：%s", "工行"));
                    break;

            }
        }


        // The time line is built in stages, and each later matching block clears and replaces the
        // earlier list, so the order of these blocks decides the result. For channel "12" with
        // status "10", the list ends as update time, refund start and refund completion.
        List<TimeLine.PointEntity> list = new ArrayList<>();
        list.add(new TimeLine.PointEntity("进闸时间", order.getStart_station_time()));
        list.add(new TimeLine.PointEntity("出闸时间", order.getEnd_station_time()));
        Log.i("jdoeinfo", "initQRCodeViewStatus: " + order.getLast_pay_result());
        // A non-empty last pay result marks the system deduction point as failed.
        if (TextUtils.isEmpty(order.getLast_pay_result())) {
            list.add(new TimeLine.PointEntity("系统扣费时间", order.getCreatetime()));
        } else {
            list.add(new TimeLine.PointEntity("系统扣费时间(失败)", order.getCreatetime()));
        }

        if (!TextUtils.isEmpty(order.getPay_time())) {
            list.add(new TimeLine.PointEntity("支付时间", order.getPay_time()));
        }

        // Channel "12" has no exit side: it hides the arrow and the exit layout and shows an
        // update date. That date is taken from start_time without formatDateTime.
        if ("12".equals(order.getOrder_channel())) {
            qrEnterDateText.setText(String.format("更新时间：%s", DateUtil.getDatePart(order.getStart_time())));
            qrArrowImage.setVisibility(View.INVISIBLE);
            qrOutStationLayout.setVisibility(View.INVISIBLE);

            list.clear();
            list.add(new TimeLine.PointEntity("更新时间", order.getStart_time()));
            Log.i("jdoeinfo", "initQRCodeViewStatus: " + order.getLast_pay_result());
            if (TextUtils.isEmpty(order.getLast_pay_result())) {
                list.add(new TimeLine.PointEntity("系统扣费时间", order.getCreatetime()));
            } else {
                list.add(new TimeLine.PointEntity("系统扣费时间(失败)", order.getCreatetime()));
            }

            if (!TextUtils.isEmpty(order.getGw_trans_time())) {
                list.add(new TimeLine.PointEntity("支付时间", order.getGw_trans_time()));
            }
        }

        // The refund time lines use start_time and end_time instead of the station times used
        // above.
        if ("09".equals(order.getStatus()) || "10".equals(order.getStatus()) ||
                "11".equals(order.getStatus()) || "12".equals(order.getStatus())) {
            list.clear();

            if ("12".equals(order.getOrder_channel())) {
                list.add(new TimeLine.PointEntity("更新时间", order.getStart_time()));

            } else {
                list.add(new TimeLine.PointEntity("进闸时间", order.getStart_time()));
                list.add(new TimeLine.PointEntity("出闸时间", order.getEnd_time()));

            }

            list.add(new TimeLine.PointEntity("退款发起时间", order.getCreatetime()));
            switch (order.getStatus()) {
                // "09" is pending, so it adds no completion point.
                case "09":
                    break;
                case "10":
                    list.add(new TimeLine.PointEntity("退款完成时间", order.getUpdatetime()));
                    break;
                case "11":
                    list.add(new TimeLine.PointEntity("退款完成时间", order.getUpdatetime()));
                    break;
                case "12":
                    list.add(new TimeLine.PointEntity("退款完成时间", order.getUpdatetime()));
                    break;

            }
        }

        // Statuses "06" and "07" keep only the entry and exit points, or the update point for
        // channel "12". This drops any deduction or payment points.
        if ("06".equals(order.getStatus()) || "07".equals(order.getStatus())) {
            list.clear();

            if ("12".equals(order.getOrder_channel())) {
                list.add(new TimeLine.PointEntity("更新时间", order.getStart_time()));

            } else {
                list.add(new TimeLine.PointEntity("进闸时间", order.getStart_time()));
                list.add(new TimeLine.PointEntity("出闸时间", order.getEnd_time()));

            }
        }

        // Hands the final list to the TimeLine widget.
        timeLine.setDate(list);
    }

    /**
     * codeUrl is the order's tick code. Statuses other than "03", "05" and "10" leave the sign,
     * card and QR as they were.
     */
    public final void showTicketStatus(String codeUrl) {
        titleText.setText("取票码");
        buyTicketLayout.setVisibility(View.VISIBLE);
        qrcodeLayout.setVisibility(View.GONE);

        // 订单状态
        if (order.getStatus().equals("03")) {
            // Full brightness, 255 mapping to 1.0, helps a scanner read the live code.
            setWindowBrightness(255.0F);
            ticketStatusSignImage.setVisibility(View.INVISIBLE);
        } else if (order.getStatus().equals("05")) {
            ticketStatusSignImage.setVisibility(View.VISIBLE);
            ticketStatusSignImage.setImageResource(R.drawable.icon_pick_ticket);
            ticketBackLayout.setBackgroundResource(R.drawable.shape_ticket_back_gray);
            ticketIcon.setImageResource(R.drawable.icon_ticket_gray);

            ticketCodeText.setTextColor(Color.parseColor("#cdcdcd"));
            // A null codeUrl still yields a string here, since Java concatenation turns null into
            // "null".
            Bitmap codeBitmap = QrCodeUtil.createQrCode(codeUrl + "errorcodeauthorbyjdoe", 0xFFCDCDCD);
            ticketCodeImage.setImageBitmap(codeBitmap);
            tipsText.setText("此二维码已失效");
        } else if (order.getStatus().equals("10")) {
            ticketStatusSignImage.setVisibility(View.VISIBLE);
            ticketStatusSignImage.setImageResource(R.drawable.icon_return_ticket);
            ticketBackLayout.setBackgroundResource(R.drawable.shape_ticket_back_gray);
            ticketIcon.setImageResource(R.drawable.icon_ticket_gray);

            ticketCodeText.setTextColor(Color.parseColor("#cdcdcd"));
            Bitmap codeBitmap = QrCodeUtil.createQrCode(codeUrl + "errorcodeauthorbyjdoe", 0xFFCDCDCD);
            ticketCodeImage.setImageBitmap(codeBitmap);
            tipsText.setText("此二维码已失效");
        }
    }

    @Override
    public TicketCodeOrderPresenter initPresenter() {
        // The presenter gets this activity as its view, which routes its results to the callbacks
        // below.
        return new TicketCodeOrderPresenter(this, getApplicationContext());
    }


    /**
     * Mirrors showOrderInfo and showTicketStatus for a loaded detail. Unlike showOrderInfo, it
     * offers refund for status "03" without checking the channel. Its grey QR is built from the
     * creation time rather than the tick code.
     */
    @Override
    public void onOrderDetailLoaded(OrderDetailResponseEntity entity) {
        stationsText.setText(String.format("%s -> %s", entity.getCn_startname(), entity.getCn_endname()));
        ticketMoneyText.setText(entity.getTick_price());
        ticketCountText.setText(entity.getTick_total());
        outTimeText.setText(String.format("创建时间 %s", entity.getCreatetime()));


        if (entity.getStatus().equals("03")) {
            setWindowBrightness(255.0F);
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.GONE);
        }


        titleText.setText("取票码");
        buyTicketLayout.setVisibility(View.VISIBLE);
        qrcodeLayout.setVisibility(View.GONE);

        // 订单状态
        if (entity.getStatus().equals("03")) {
            setWindowBrightness(255.0F);
            ticketStatusSignImage.setVisibility(View.INVISIBLE);
        } else if (entity.getStatus().equals("05")) {
            ticketStatusSignImage.setVisibility(View.VISIBLE);
            ticketStatusSignImage.setImageResource(R.drawable.icon_pick_ticket);

            ticketBackLayout.setBackgroundResource(R.drawable.shape_ticket_back_gray);
            ticketIcon.setImageResource(R.drawable.icon_ticket_gray);

            ticketCodeText.setTextColor(Color.parseColor("#cdcdcd"));
            Bitmap codeBitmap = QrCodeUtil.createQrCode(entity.getCreatetime() + "errorcodeauthorbyjdoe", 0xFFCDCDCD);
            ticketCodeImage.setImageBitmap(codeBitmap);
            tipsText.setText("此二维码已失效");
        } else if (entity.getStatus().equals("10")) {
            ticketStatusSignImage.setVisibility(View.VISIBLE);
            ticketStatusSignImage.setImageResource(R.drawable.icon_return_ticket);

            ticketBackLayout.setBackgroundResource(R.drawable.shape_ticket_back_gray);
            ticketIcon.setImageResource(R.drawable.icon_ticket_gray);

            ticketCodeText.setTextColor(Color.parseColor("#cdcdcd"));
            Bitmap codeBitmap = QrCodeUtil.createQrCode(entity.getCreatetime() + "errorcodeauthorbyjdoe", 0xFFCDCDCD);
            ticketCodeImage.setImageBitmap(codeBitmap);
            tipsText.setText("此二维码已失效");
        }
    }

    /**
     * Draws the live code in black from the tick code and shows the raw order number, replacing
     * any digits-only text showOrderInfo set.
     */
    @Override
    public void onTicketCodeLoaded(TicketCodeResponseEntity entity) {
        String tickCode = entity.getTick_code();
        // Left null if the ticket code is null or shorter than 11 characters.
        String barCode = tickCode != null && tickCode.length() >= 11 ? tickCode.substring(11, tickCode.length()) : null;
        ticketCodeText.setText(orderNo);
        ticketCodeImage.setImageBitmap(QrCodeUtil.createQrCode(tickCode, Color.BLACK));
    }


    /**
     * screenBrightness takes 0 to 1, so the 0 to 255 input is scaled: 255 gives 1.0 and 150 gives
     * about 0.588. It affects only this activity's window.
     */
    public final void setWindowBrightness(float brightness) {
        WindowManager.LayoutParams mWindowParams = getWindow().getAttributes();
        mWindowParams.screenBrightness = brightness * (1.0f / 255.0f);
        getWindow().setAttributes(mWindowParams);
    }
}
