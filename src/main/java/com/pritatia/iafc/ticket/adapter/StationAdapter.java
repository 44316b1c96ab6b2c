/*
 * Binds a station list grouped under letter header rows. Each station row shows its name, up to
 * three transfer-line badges and a name colour set from the station status. Badge text and colour
 * both come from the first two characters of each comma-separated id in the station's transfer
 * string, looked up in lineColors. findPositionByLetter and getFirstLetters both scan the base
 * class's mData: one maps a letter to the index of its first station, and the other lists the
 * distinct first letters in sorted order.
 */
package com.pritatia.iafc.ticket.adapter;

import android.graphics.Color;
import android.view.View;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pritatia.iafc.ticket.R;
import com.pritatia.iafc.ticket.entity.StationEntity;
import com.pritatia.iafc.ticket.entity.StationSectionEntity;
import com.pritatia.iafc.ticket.widget.CircleTextView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 线路站点列表适配器
 */
public class StationAdapter extends BaseSectionQuickAdapter<StationSectionEntity, BaseViewHolder> {

    /**
     * Maps two-character line prefixes "01" to "21" to hex colours; an absent prefix yields null,
     * which is passed on to setCircleColor as it is.
     */
    private Map<String, String> lineColors;

    public StationAdapter() {
        super(R.layout.item_station, R.layout.item_station_header, null);
        lineColors = new HashMap<>();
        lineColors.put("01", "#005886");
        lineColors.put("02", "#E186B1");
        lineColors.put("03", "#BF9F62");
        lineColors.put("04", "#90C81F");
        lineColors.put("05", "#A11C79");
        lineColors.put("06", "#006730");
        lineColors.put("07", "#D77733");
        lineColors.put("08", "#7E979B");
        lineColors.put("09", "#90C81F");

        lineColors.put("10", "#EAC321");
        lineColors.put("11", "#EAC321");
        lineColors.put("12", "#BF9F62");
        lineColors.put("13", "#90C81F");
        lineColors.put("14", "#BF9F62");

        lineColors.put("15", "#90C81F");
        lineColors.put("16", "#EAC321");
        lineColors.put("17", "#005886");
        lineColors.put("18", "#90C81F");
        lineColors.put("19", "#005886");

        lineColors.put("20", "#EAC321");
        lineColors.put("21", "#A11C79");
    }

    @Override
    protected void convert(BaseViewHolder helper, StationSectionEntity item) {
        StationEntity entity = item.t;
        helper.setText(R.id.item_name, entity.getName());

        // transfer must not be null. A string with one id, or an empty one, splits into a single
        // element and hides all three badges; for example "0312,0405" gives two badges reading
        // "03" and "04".
        String transferLineId = entity.getTransfer();
        String[] lineIdGroup = transferLineId.split(",");


        CircleTextView transferLine1 = (CircleTextView) helper.getView(R.id.transfer1);
        CircleTextView transferLine2 = (CircleTextView) helper.getView(R.id.transfer2);
        CircleTextView transferLine3 = (CircleTextView) helper.getView(R.id.transfer3);

        // Any id shorter than two characters makes substring throw; the exception is printed, and
        // the badges keep whatever state was set before it. Four or more ids fall to default and
        // change no badge.
        try{
            switch (lineIdGroup.length) {
                case 1:
                    transferLine1.setVisibility(View.GONE);
                    transferLine2.setVisibility(View.GONE);
                    transferLine3.setVisibility(View.GONE);
                    break;
                case 2:
                    transferLine1.setText(lineIdGroup[0].substring(0, 2));
                    transferLine2.setText(lineIdGroup[1].substring(0, 2));

                    transferLine1.setCircleColor(lineColors.get(lineIdGroup[0].substring(0, 2)));
                    transferLine2.setCircleColor(lineColors.get(lineIdGroup[1].substring(0, 2)));

                    transferLine1.setVisibility(View.VISIBLE);
                    transferLine2.setVisibility(View.VISIBLE);
                    transferLine3.setVisibility(View.GONE);
                    break;
                case 3:
                    transferLine1.setText(lineIdGroup[0].substring(0, 2));
                    transferLine2.setText(lineIdGroup[1].substring(0, 2));
                    transferLine3.setText(lineIdGroup[2].substring(0, 2));

                    transferLine1.setCircleColor(lineColors.get(lineIdGroup[0].substring(0, 2)));
                    transferLine2.setCircleColor(lineColors.get(lineIdGroup[1].substring(0, 2)));
                    transferLine3.setCircleColor(lineColors.get(lineIdGroup[2].substring(0, 2)));

                    transferLine1.setVisibility(View.VISIBLE);
                    transferLine2.setVisibility(View.VISIBLE);
                    transferLine3.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }catch (Exception e){
           e.printStackTrace();
        }

        // status must not be null; "1", "2" or "3" greys the name, and any other value turns it
        // black.
        if (entity.getStatus().equals("1")
                || entity.getStatus().equals("2")
                || entity.getStatus().equals("3")) {
            helper.setTextColor(R.id.item_name, Color.parseColor("#d9d9d9"));
        } else {
            helper.setTextColor(R.id.item_name, Color.parseColor("#000000"));
        }

    }

    @Override
    protected void convertHead(BaseViewHolder helper, StationSectionEntity item) {
        helper.setText(R.id.item_header, item.header);
    }

    /**
     * 根据 字母 在 集合中的位置
     *
     * @param section 首字母
     * @return 首字母在集合中的位置
     */
    public final int findPositionByLetter(String section) {
        // A linear scan that skips header entries and returns the mData index of the first station
        // whose first letter equals section. It returns 0 both when no station matches and when
        // mData is null, the same value as the first position. section must not be null.
        int position = 0;
        if (mData != null) {
            for (int i = 0; i < mData.size(); i++) {
                if (mData.get(i).isHeader) continue;
                if (!section.equals(mData.get(i).t.getFirstLetter()))
                    continue;
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * 获取 所有字母
     *
     * @return 所有在 列表中 的字母
     */
    public final String[] getFirstLetters() {
        // A HashSet drops duplicate letters, and header entries are left out by the null check on
        // t; mData must not be null here. The array is then sorted in natural String order.
        final Set<String> firstLetters = new HashSet<>();
        for (StationSectionEntity car : mData) {
            if (car.t != null) {
                firstLetters.add(car.t.getFirstLetter());
            }
        }
        final String[] letters = new String[firstLetters.size()];
        firstLetters.toArray(letters);
        Arrays.sort(letters);
        return letters;
    }

}
