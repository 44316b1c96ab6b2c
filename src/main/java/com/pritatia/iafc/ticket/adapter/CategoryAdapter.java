/*
 * Binds station category rows and draws each one as expanded or collapsed, using a map keyed by
 * category id that the caller owns. The map is only read during binding, so a change to it shows
 * only when a row is bound again.
 */
package com.pritatia.iafc.ticket.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pritatia.iafc.commonx.util.DensityUtils;
import com.pritatia.iafc.ticket.R;
import com.pritatia.iafc.ticket.entity.StationCategoryEntity;

import java.util.Map;

public class CategoryAdapter extends BaseQuickAdapter {

    /**
     * The caller's map is kept by reference. Every bound category id needs an entry, because the
     * value is unboxed directly in the expanded check.
     */
    private Map<String, Boolean> expandedStates;

    public CategoryAdapter(Map<String, Boolean> expandedStates) {
        super(R.layout.item_category, null);
        this.expandedStates = expandedStates;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        StationCategoryEntity categoryEntity = (StationCategoryEntity) o;
        // Id "21" gets a 6dp left inset and every other id gets 30dp; both branches set padding,
        // so a reused holder never keeps the other value.
        if (categoryEntity.getId().equals("21")) {
            baseViewHolder.getView(R.id.item_name).setPadding(DensityUtils.dp2px(6.0F), 0, 0, 0);
        } else {
            baseViewHolder.getView(R.id.item_name).setPadding(DensityUtils.dp2px(30.0F), 0, 0, 0);
        }
        baseViewHolder.setText(R.id.item_name, categoryEntity.getName());
        // The color string must be one Color.parseColor accepts, since it throws on a malformed
        // value; it always tints the icon, and tints the whole row when expanded.
        baseViewHolder.setBackgroundColor(R.id.item_icon, Color.parseColor(categoryEntity.getColor()));
        // 展开判断
        if (expandedStates.get(categoryEntity.getId())) {
            baseViewHolder.setBackgroundColor(R.id.item_root, Color.parseColor(categoryEntity.getColor()));
            // Expanded rows use white text on the category color, except id "00", which keeps
            // black text.
            if (!categoryEntity.getId().equals("00")) {
                baseViewHolder.setTextColor(R.id.item_name, Color.WHITE);
            } else {
                baseViewHolder.setTextColor(R.id.item_name, Color.BLACK);
            }
        } else {
            // Every collapsed row gets the same light grey background with black text.
            baseViewHolder.setBackgroundColor(R.id.item_root, Color.parseColor("#eeeeee"));
            baseViewHolder.setTextColor(R.id.item_name, Color.BLACK);
        }
    }
}
