/*
 * Binds a sectioned order history list in which header rows summarise one month and ordinary rows
 * show one order each. Both kinds arrive as OrderListResponseSectionEntity; the library sends
 * headers to convertHead and other rows to convert, which reads the wrapped order from t. The two
 * public fields are set by the caller and read at bind time, so a change shows only in rows bound
 * afterwards. Because holders are reused, each bind first resets the views that some branches hide
 * or clear, and later switches then overwrite earlier values.
 */
package com.pritatia.iafc.ticket.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.pritatia.iafc.ticket.R;
import com.pritatia.iafc.ticket.entity.OrderFormResponseEntity;
import com.pritatia.iafc.ticket.entity.OrderListResponseEntity;
import com.pritatia.iafc.ticket.entity.OrderListResponseSectionEntity;

import java.util.List;

public class OrderListAdapter extends BaseSectionQuickAdapter {

    /**
     * Master switch for the month total panel; when false, rl_form is hidden in every header
     * whatever the entity's showForm says.
     */
    public boolean formEnabled = true;// 是否显示form

    /**
     * Monthly totals, matched against each header's mDateForm by getMonth_. When null, no totals
     * are looked up and head_form stays empty.
     */
    public List<OrderFormResponseEntity> monthForms;

    public OrderListAdapter() {
        // Order rows use the item layout and month rows the header layout; the adapter starts with
        // no data.
        super(R.layout.item_order, R.layout.item_order_header, null);
    }

    /**
     * Fills a month header with its name, a sentence of usage counts, the month label, the month's
     * spending and the visibility of the total panel.
     */
    @Override
    protected void convertHead(BaseViewHolder baseViewHolder, SectionEntity sectionEntity) {
        OrderListResponseSectionEntity entity = (OrderListResponseSectionEntity) sectionEntity;
        baseViewHolder.setText(R.id.item_name, entity.header);
        // 消费次数
        StringBuilder builder = new StringBuilder();
        // Only non-zero counts are added, and every part but the QR code one starts with a comma.
        // For example, qrcode 0, ticket 2 and nfc 1 build ",在线购票2次,NFC手机过闸1次" before the full stop
        // and cleanup.
        if (entity.qrcodeCount != 0) {
            builder.append(String.format("二维码过闸%d次", entity.qrcodeCount));
        }
        if (entity.ticketCount != 0) {
            builder.append(String.format(",在线购票%d次", entity.ticketCount));
        }
        if (entity.nfcCount != 0) {
            builder.append(String.format(",NFC手机过闸%d次", entity.nfcCount));
        }
        // The full stop is appended before the check so the builder is never empty and charAt(0)
        // is always valid; when all three counts are zero the text is just "。".
        builder.append("。");
        // Removes the comma left when the QR code count is zero, so the example above becomes
        // "在线购票2次,NFC手机过闸1次。".
        if (builder.charAt(0) == ',') {
            builder.deleteCharAt(0);
        }
        baseViewHolder.setText(R.id.item_order_count, builder.toString());
        // 月份
        baseViewHolder.setText(R.id.head_month, entity.mDateForm);
        // form
        baseViewHolder.setText(R.id.head_form, "");
        if (monthForms != null) {
            // If several forms match the month, the last one wins. If none match, head_form stays
            // empty during this bind.
            for (OrderFormResponseEntity formResponseEntity : monthForms) {
                if (!TextUtils.isEmpty(formResponseEntity.getMonth_()) && formResponseEntity.getMonth_().equals(entity.mDateForm)) {
                    // A match with an empty true_amount prints "支出 ￥0.00"; otherwise the server
                    // string is inserted unchanged.
                    baseViewHolder.setText(R.id.head_form, String.format("支出 ￥%s", TextUtils.isEmpty(formResponseEntity.getTrue_amount()) ? "0.00" : formResponseEntity.getTrue_amount()));
                }
            }
        }

        // The panel is visible only when both formEnabled and the entity's showForm are true;
        // every other combination removes it with GONE.
        if (formEnabled) {
            if (entity.showForm) {
                baseViewHolder.getView(R.id.rl_form).setVisibility(View.VISIBLE);
            } else {
                baseViewHolder.getView(R.id.rl_form).setVisibility(View.GONE);
            }
        } else {
            baseViewHolder.getView(R.id.rl_form).setVisibility(View.GONE);
        }
    }

    /**
     * Fills one order row in three passes: defaults (amount, stations, ticket count, date), then
     * the channel switch, then the status switch, whose amount text overrides the earlier ones.
     */
    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        OrderListResponseSectionEntity orderEntity = (OrderListResponseSectionEntity) o;
        OrderListResponseEntity entity = orderEntity.t;
        // This default amount survives only for channels other than "00" with status "01", "02",
        // "03" or a status not listed below; every other path replaces it with real_amount.
        baseViewHolder.setText(R.id.item_money, "-" + entity.getAmount());
        // 站点
        baseViewHolder.setText(R.id.item_station, entity.getCn_startname() + " -> " + entity.getCn_endname());
        // 票数
        baseViewHolder.setText(R.id.item_ticket_num, String.format("%s张", entity.getTick_total()));
        // 时间
        if (!TextUtils.isEmpty(entity.getGw_trans_time())) {
            // gw_trans_time is shown when non-empty, and createtime is the fallback.
            baseViewHolder.setText(R.id.item_date, entity.getGw_trans_time());
        } else {
            baseViewHolder.setText(R.id.item_date, entity.getCreatetime());
        }

        //票卡分类
        baseViewHolder.getView(R.id.iv_category_icon).setVisibility(View.INVISIBLE);
        if (!TextUtils.isEmpty(entity.getDelay_flag())) {
            switch (entity.getDelay_flag()) {
                case "0"://非延时票卡
                    break;
                case "1"://延时票卡
                    break;
            }
        }
        if (!TextUtils.isEmpty(entity.getSupplement_flag())) {
            switch (entity.getSupplement_flag()) {
                case "0":
                    break;
                case "1":
                    break;
            }
        }
        // 订单渠道
        String orderChannel = "";
        // These are reset to visible on every bind because channels "02" and "12" hide them and
        // the holder may be reused for a row with another channel.
        baseViewHolder.getView(R.id.item_ticket_num).setVisibility(View.VISIBLE);
        baseViewHolder.getView(R.id.item_ticket_snap).setVisibility(View.VISIBLE);
        // Sets the channel label and icon; a channel with no case leaves orderChannel empty, which
        // renders as "【】" below.
        switch (entity.getOrder_channel()) {
            case "00":
                orderChannel = "购票";
                // Channel "00" switches to real_amount here already, so it keeps a negative
                // real_amount under statuses that do not rewrite the amount.
                baseViewHolder.setText(R.id.item_money, "-" + entity.getReal_amount());
                baseViewHolder.setImageResource(R.id.item_icon, R.drawable.icon_pay);
                break;
            case "01":
                orderChannel = "NFC";
                baseViewHolder.setImageResource(R.id.item_icon, R.drawable.icon_nfc);
                break;
            case "02":
                orderChannel = "刷码";
                baseViewHolder.setImageResource(R.id.item_icon, R.drawable.icon_qrcode);
                // QR code rows carry no ticket count, so item_ticket_num and item_ticket_snap are
                // removed from the layout.
                baseViewHolder.getView(R.id.item_ticket_num).setVisibility(View.GONE);
                baseViewHolder.getView(R.id.item_ticket_snap).setVisibility(View.GONE);
                break;
            case "11":
                orderChannel = "NFC Bom更新";
                baseViewHolder.setText(R.id.item_station, entity.getCn_startname()); // 显示乘车站点
                baseViewHolder.setImageResource(R.id.item_icon, R.drawable.icon_nfc);
                break;
            case "12":
                orderChannel = "二维码 Bom更新";
                baseViewHolder.setText(R.id.item_station, entity.getCn_startname()); // 显示乘车站点
                baseViewHolder.setImageResource(R.id.item_icon, R.drawable.icon_qrcode);
                baseViewHolder.getView(R.id.item_ticket_num).setVisibility(View.GONE);
                baseViewHolder.getView(R.id.item_ticket_snap).setVisibility(View.GONE);
                break;
        }
        baseViewHolder.setText(R.id.item_order_channel, String.format("【%s】", orderChannel));
        // 订单状态
        switch (entity.getStatus()) {
            // For a paid order the pay-channel switch sets a label and an icon, but the label is
            // then hidden, so only the channel icon shows beside a negative real_amount.
            case "00":
                switch (entity.getPay_channel()) { // 支付成功判断支付渠道
                    case "ICBC":
                        baseViewHolder.setText(R.id.item_order_status, "工行支付");
                        baseViewHolder.setImageResource(R.id.item_order_pay, R.drawable.icon_pay_icbc);
                        break;
                    case "APMP":
                        baseViewHolder.setText(R.id.item_order_status, "支付宝支付");
                        baseViewHolder.setImageResource(R.id.item_order_pay, R.drawable.icon_pay_alipay);
                        break;
                    case "WX":
                        baseViewHolder.setText(R.id.item_order_status, "微信支付");
                        baseViewHolder.setImageResource(R.id.item_order_pay, R.drawable.icon_pay_wx);
                        break;
                }
                baseViewHolder.setText(R.id.item_money, "-" + entity.getReal_amount());
                baseViewHolder.setTextColor(R.id.item_order_status, Color.parseColor("#ff39a1e8"));
                baseViewHolder.getView(R.id.item_order_status).setVisibility(View.GONE);
                baseViewHolder.getView(R.id.item_order_pay).setVisibility(View.VISIBLE);
                break;
            // Unpaid, failed and not-collected orders share one style: red "#ff0000" status text,
            // the status visible and no pay icon.
            case "01": // 未支付
                baseViewHolder.setText(R.id.item_order_status, "未支付");
                baseViewHolder.setTextColor(R.id.item_order_status, Color.parseColor("#ff0000"));
                baseViewHolder.getView(R.id.item_order_status).setVisibility(View.VISIBLE);
                baseViewHolder.getView(R.id.item_order_pay).setVisibility(View.GONE);
                break;
            case "02": // 支付失败
                baseViewHolder.setText(R.id.item_order_status, "支付失败");
                baseViewHolder.setTextColor(R.id.item_order_status, Color.parseColor("#ff0000"));
                baseViewHolder.getView(R.id.item_order_status).setVisibility(View.VISIBLE);
                baseViewHolder.getView(R.id.item_order_pay).setVisibility(View.GONE);
                break;
            case "03": // 未取票
                baseViewHolder.setText(R.id.item_order_status, "未取票");
                baseViewHolder.setTextColor(R.id.item_order_status, Color.parseColor("#ff0000"));
                baseViewHolder.getView(R.id.item_order_status).setVisibility(View.VISIBLE);
                baseViewHolder.getView(R.id.item_order_pay).setVisibility(View.GONE);
                break;
            // Returned and pending-refund orders show the amount with a plus sign and blue status
            // text.
            case "05": // 已退票
                baseViewHolder.setText(R.id.item_order_status, "已退票");
                baseViewHolder.setText(R.id.item_money, "+" + entity.getReal_amount());
                baseViewHolder.setTextColor(R.id.item_order_status, Color.parseColor("#ff39a1e8"));
                baseViewHolder.getView(R.id.item_order_status).setVisibility(View.VISIBLE);
                baseViewHolder.getView(R.id.item_order_pay).setVisibility(View.GONE);
                break;
            case "09": // 待退款
                baseViewHolder.setText(R.id.item_order_status, "待退款");
                baseViewHolder.setText(R.id.item_money, "+" + entity.getReal_amount());
                baseViewHolder.setTextColor(R.id.item_order_status, Color.parseColor("#ff39a1e8"));
                baseViewHolder.getView(R.id.item_order_status).setVisibility(View.VISIBLE);
                baseViewHolder.getView(R.id.item_order_pay).setVisibility(View.GONE);
                break;
            case "10": // 全额退款
                // Status "10" depends on the channel: channel "00" shows "已取票" and keeps "-" +
                // real_amount from the channel switch, while channel "01" shows "全额退款" with "+" +
                // real_amount.
                if ("00".equals(entity.getOrder_channel())) {
                    baseViewHolder.setText(R.id.item_order_status, "已取票");
                    baseViewHolder.setTextColor(R.id.item_order_status, Color.parseColor("#ff39a1e8"));
                    baseViewHolder.getView(R.id.item_order_status).setVisibility(View.VISIBLE);
                    baseViewHolder.getView(R.id.item_order_pay).setVisibility(View.GONE);
                } else {
                    baseViewHolder.setText(R.id.item_order_status, "全额退款");
                    baseViewHolder.getView(R.id.item_order_status).setVisibility(View.VISIBLE);
                    baseViewHolder.setText(R.id.item_money, "+" + entity.getReal_amount());
                    baseViewHolder.setTextColor(R.id.item_order_status, Color.parseColor("#ff39a1e8"));
                    switch (entity.getPay_channel()) {
                        case "ICBC":
                            baseViewHolder.setImageResource(R.id.item_order_pay, R.drawable.icon_pay_icbc);
                            break;
                        case "APMP":
                            baseViewHolder.setImageResource(R.id.item_order_pay, R.drawable.icon_pay_alipay);
                            break;
                        case "WX":
                            baseViewHolder.setImageResource(R.id.item_order_pay, R.drawable.icon_pay_wx);
                            break;
                    }
                    baseViewHolder.getView(R.id.item_order_pay).setVisibility(View.GONE);
                }
                break;
            // Partial refunds show the amount with a plus sign and blue status text, with the
            // status visible and the pay icon removed.
            case "11": // 部分退款
                baseViewHolder.setText(R.id.item_order_status, "部分退款");
                baseViewHolder.setText(R.id.item_money, "+" + entity.getReal_amount());
                baseViewHolder.setTextColor(R.id.item_order_status, Color.parseColor("#ff39a1e8"));
                // 支付渠道动态显示
                switch (entity.getPay_channel()) {
                    case "ICBC":
                        baseViewHolder.setImageResource(R.id.item_order_pay, R.drawable.icon_pay_icbc);
                        break;
                    case "APMP":
                        baseViewHolder.setImageResource(R.id.item_order_pay, R.drawable.icon_pay_alipay);
                        break;
                    case "WX":
                        baseViewHolder.setImageResource(R.id.item_order_pay, R.drawable.icon_pay_wx);
                        break;
                }
                baseViewHolder.getView(R.id.item_order_status).setVisibility(View.VISIBLE);
                baseViewHolder.getView(R.id.item_order_pay).setVisibility(View.GONE);
                break;
            // A failed refund still shows the amount with a plus sign and blue text, unlike the
            // red used for payment problems.
            case "12": // 退款失败
                baseViewHolder.setText(R.id.item_order_status, "退款失败");
                baseViewHolder.setText(R.id.item_money, "+" + entity.getReal_amount());
                baseViewHolder.setTextColor(R.id.item_order_status, Color.parseColor("#ff39a1e8"));
                baseViewHolder.getView(R.id.item_order_status).setVisibility(View.VISIBLE);
                baseViewHolder.getView(R.id.item_order_pay).setVisibility(View.GONE);
                break;
        }
    }
}
