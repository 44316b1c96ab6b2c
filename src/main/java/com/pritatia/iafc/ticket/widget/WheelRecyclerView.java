/*
 * Keeps its own string list and selected index, and serves them through an inner adapter created
 * in the constructor. setData replaces the list and clears the selection. A tap on a row goes
 * through the adapter's click listener to select, which stores the index, rebinds every row to
 * recolour it and notifies the listener. Only a tap changes the selection, and clearing it in
 * setData reports nothing.
 */
package com.pritatia.iafc.ticket.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical list of labels to pick one from. Tapping a label selects it: it is highlighted and
 * reported to the OnSelectListener with its position.
 */
public class WheelRecyclerView extends RecyclerView {

    public interface OnSelectListener {
        void onSelect(int position, String data);
    }

    private final List<String> mData = new ArrayList<>();
    private OnSelectListener mOnSelectListener;
    /**
     * -1 means nothing is selected; no row position equals it, so every row is drawn grey.
     */
    private int mSelected = -1;

    public WheelRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new WheelAdapter());
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    public void setData(List<String> data) {
        mData.clear();
        // The items are copied into this view's own list, so later changes to the caller's list do
        // not show until setData is called again.
        mData.addAll(data);
        mSelected = -1;
        getAdapter().notifyDataSetChanged();
    }

    private void select(int position) {
        mSelected = position;
        // A full refresh is used because the row of the previous selection must also turn back to
        // grey.
        getAdapter().notifyDataSetChanged();
        if (mOnSelectListener != null) {
            mOnSelectListener.onSelect(position, mData.get(position));
        }
    }

    private final class WheelAdapter extends RecyclerView.Adapter<ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView label = new TextView(parent.getContext());
            label.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            label.setGravity(Gravity.CENTER);
            label.setPadding(0, 24, 0, 24);
            label.setTextSize(18);
            return new ViewHolder(label) {
            };
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            TextView label = (TextView) holder.itemView;
            label.setText(mData.get(position));
            // Rows are recycled, so the colour is set on every bind, in both the selected and the
            // unselected case.
            label.setTextColor(position == mSelected ? Color.BLACK : Color.GRAY);
            label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The holder's current position is read at click time, not the position it was
                    // bound at, because the row may have moved since binding. NO_POSITION means
                    // the row is being removed, and the tap is then ignored.
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        select(position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }
}
