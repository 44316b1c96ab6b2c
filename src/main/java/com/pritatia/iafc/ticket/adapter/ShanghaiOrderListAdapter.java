/*
 * Renders a sectioned list of order records, where each section has a header row followed by order
 * rows, through the base class's convert and convertHead callbacks. convert fills one order row
 * from the record's amount, station names, ticket count and a timestamp chosen by fallback. The
 * order channel then picks the row's label and icon and decides which views are shown. convertHead
 * hides the whole header while headerEnabled is false; otherwise it writes a usage summary, the
 * month and a spending figure looked up in monthlyForms. Callers set the public fields
 * monthlyForms and showFormArea, which are read on every header bind.
 */
package com.pritatia.iafc.ticket.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pritatia.iafc.commonx.util.AppContext;
import com.pritatia.iafc.ticket.R;
import com.pritatia.iafc.ticket.entity.OrderFormResponseEntity;
import com.pritatia.iafc.ticket.entity.ShanghaiOrderListResponseEntity;
import com.pritatia.iafc.ticket.entity.ShanghaiOrderListResponseSectionEntity;

import java.util.List;

public class ShanghaiOrderListAdapter extends BaseSectionQuickAdapter<ShanghaiOrderListResponseSectionEntity, BaseViewHolder> {

    /**
     * Global switch for the per-month form area; the area is shown only when this and the
     * section's own showForm flag are both true.
     */
    public boolean showFormArea = false;
    /**
     * Monthly spending records matched against each header's mDateForm; may be null, in which case
     * no spending text is written.
     */
    public List<OrderFormResponseEntity> monthlyForms;
    private boolean headerEnabled = false;

    public ShanghaiOrderListAdapter() {
        super(R.layout.item_order, R.layout.item_order_shanghai_header, null);
    }

    @Override
    protected void convert(BaseViewHolder holder, ShanghaiOrderListResponseSectionEntity item) {
        final ShanghaiOrderListResponseEntity entity = item.t;

        // Default amount text; channel "00" below overwrites it with the real amount instead.
        holder.setText(R.id.item_money, "-"+entity.getAmount());



        // Empty names become slash placeholders, so a record with no start station reads "/  -> "
        // followed by the end name.
        String startName = entity.getStart_station_name();
        if (TextUtils.isEmpty(startName)) {
            startName = "/ ";
        }
        String endName = entity.getEnd_station_name();
        if (TextUtils.isEmpty(endName)) {
            endName = " /";
        }
        holder.setText(R.id.item_station, startName + " -> " + endName);
        holder.setText(R.id.item_ticket_num, String.format("%s张", entity.getTick_total()));

        // The date source is chosen in order: gw_trans_time is shown as it is, then create_time,
        // then start_station_time, the last two each passed through AppContext.formatTimestamp.
        // The row shows "/" when all three are empty.
        if (!TextUtils.isEmpty(entity.getGw_trans_time())) {
            holder.setText(R.id.item_date, entity.getGw_trans_time());
        } else if (!TextUtils.isEmpty(entity.getCreate_time())) {
            holder.setText(R.id.item_date, AppContext.formatTimestamp(entity.getCreate_time()));
        } else if (!TextUtils.isEmpty(entity.getStart_station_time())) {
            holder.setText(R.id.item_date, AppContext.formatTimestamp(entity.getStart_station_time()));
        } else {
            holder.setText(R.id.item_date, "/");
        }

        //不显示分类标签
        holder.getView(R.id.iv_category_icon).setVisibility(View.INVISIBLE);

        if (!TextUtils.isEmpty(entity.getDelay_flag())) {
            switch (entity.getDelay_flag()) {
                case "0":
                    break;
                case "1":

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
        // Both views are made visible first because rows are reused; channels "02" and "12" hide
        // them, and without this reset a later row of another channel could stay hidden.
        String orderChannel = "";
        holder.getView(R.id.item_ticket_num).setVisibility(View.VISIBLE);
        holder.getView(R.id.item_ticket_snap).setVisibility(View.VISIBLE);
        // order_channel must not be null, since a switch on a null String throws
        // NullPointerException. A code outside the five listed sets no icon and leaves
        // orderChannel empty, so the label reads 【】.
        switch (entity.getOrder_channel()) {
            case "00": //购票发起消费.
                orderChannel = "购票";
                holder.setText(R.id.item_money, "-" + entity.getReal_amount());
                holder.setImageResource(R.id.item_icon, R.drawable.icon_pay);
                break;
            case "01": //NFC消费.
                orderChannel = "NFC";
                holder.setImageResource(R.id.item_icon, R.drawable.icon_nfc);
                break;
            case "02": //二维码消费.
                orderChannel = "刷码";
                holder.setImageResource(R.id.item_icon, R.drawable.icon_qrcode);
                // The QR-code channels hide the ticket count and snapshot views; the other
                // channels keep them shown.
                holder.getView(R.id.item_ticket_num).setVisibility(View.GONE);
                holder.getView(R.id.item_ticket_snap).setVisibility(View.GONE);
                break;
            // The BOM update channels replace the station pair written above with cn_startname
            // alone.
            case "11":
                orderChannel = "NFC Bom更新";
                holder.setText(R.id.item_station, entity.getCn_startname());
                holder.setImageResource(R.id.item_icon, R.drawable.icon_nfc);
                break;
            case "12":
                orderChannel = "二维码 Bom更新";
                holder.setText(R.id.item_station, entity.getCn_startname());
                holder.setImageResource(R.id.item_icon, R.drawable.icon_qrcode);
                holder.getView(R.id.item_ticket_num).setVisibility(View.GONE);
                holder.getView(R.id.item_ticket_snap).setVisibility(View.GONE);
                break;
        }

        holder.setText(R.id.item_order_channel, String.format("【%s】", orderChannel));

    }

    @Override
    protected void convertHead(BaseViewHolder helper, ShanghaiOrderListResponseSectionEntity item) {
        if (!headerEnabled) {//头部布局是否可使用
            helper.getView(R.id.item_header_layout).setVisibility(View.GONE);
            helper.getView(R.id.item_name).setVisibility(View.GONE);
            helper.getView(R.id.rl_form).setVisibility(View.GONE);
            helper.getView(R.id.item_order_count).setVisibility(View.GONE);
        } else {
            helper.setText(R.id.item_name, item.header);

            // Each part after the first begins with a comma separator, and the check below removes
            // a comma left at the front when the QR-code count is zero. For example qrcodeCount 0,
            // ticketCount 2, nfcCount 1 keeps the ticket and NFC parts without the leading comma,
            // and all three at zero leave just the full stop.
            StringBuilder stringBuilder = new StringBuilder();
            //二维码
            if (item.qrcodeCount != 0) {
                stringBuilder.append(String.format("二维码过闸%d次", item.qrcodeCount));
            }

            //在线购票
            if (item.ticketCount != 0) {
                stringBuilder.append(String.format(",在线购票%d次", item.ticketCount));
            }

            //NFC手机
            if (item.nfcCount != 0) {
                stringBuilder.append(String.format(",NFC手机过闸%d次", item.nfcCount));
            }
            stringBuilder.append("。");
            if (stringBuilder.charAt(0) == ',') {
                stringBuilder.deleteCharAt(0);
            }

            helper.setText(R.id.item_order_count, stringBuilder.toString());
            helper.setText(R.id.head_month, item.mDateForm);
            // Every form whose month equals this header's mDateForm writes head_form, so with
            // duplicates the last match wins. An empty true_amount shows 0.00, and head_form is
            // left untouched when nothing matches.
            if (monthlyForms != null) {
                for (OrderFormResponseEntity monthlyForm : monthlyForms) {
                    if (!TextUtils.isEmpty((monthlyForm.getMonth_()))) {
                        if (monthlyForm.getMonth_().equals(item.mDateForm)) {
                            helper.setText(R.id.head_form, String.format("支出 ￥%s",
                                    TextUtils.isEmpty(monthlyForm.getTrue_amount()) ? "0.00" : monthlyForm.getTrue_amount()));
                        }
                    }
                }
            }

            if (showFormArea) {
                if (item.showForm) {
                    helper.getView(R.id.rl_form).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.rl_form).setVisibility(View.GONE);
                }
            } else {
                helper.getView(R.id.rl_form).setVisibility(View.GONE);
            }
        }

    }
}
