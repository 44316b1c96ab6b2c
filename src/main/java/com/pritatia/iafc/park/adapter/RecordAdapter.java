/*
 * Fills each item_record row from a RecordResponseEntity. It shows the park name, the plate, the
 * entry time, a duration text that DateUtil builds from entry and exit times, and the trade amount
 * converted from cents with a currency sign in front.
 */
package com.pritatia.iafc.park.adapter;

import android.text.Html;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import app.infosec.util.DateUtil;
import com.pritatia.iafc.park.R;
import com.pritatia.iafc.park.entity.RecordResponseEntity;

public class RecordAdapter extends BaseQuickAdapter<RecordResponseEntity, BaseViewHolder> {

    public RecordAdapter() {
        super(R.layout.item_record, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordResponseEntity entity) {
        helper.setText(R.id.item_tv_name, entity.getParkName());
        helper.setText(R.id.item_tv_car_num, entity.getCarNumber());
        helper.setText(R.id.item_tv_enter, String.format("入场:%s", entity.getEnterTime()));
        helper.setText(R.id.item_tv_time, DateUtil.durationText(entity.getEnterTime(), entity.getExitTime()));
        // Html.fromHtml returns a Spanned, which %s turns into its plain text before the amount.
        String amount = String.format("%s %s", Html.fromHtml("&yen"), formatAmount(entity.getTradeAmount()));
        helper.setText(R.id.item_tv_amount, amount);
    }

    // Converts an amount in cents to a two-decimal string
    private static String formatAmount(String amount) {
        // Returned when parsing fails, including for a null amount, because every exception is
        // caught below.
        String am = "0.00";
        try {
            // Division by 100 turns cents into units, e.g. "1250" gives 12.5 and then "12.50".
            // %.2f rounds and uses the default locale's decimal separator.
            float fee = Float.parseFloat(amount) / 100;
            am = String.format("%.2f", fee);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return am;
    }
}
