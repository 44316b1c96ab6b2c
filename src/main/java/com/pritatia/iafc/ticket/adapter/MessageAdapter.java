/*
 * Binds a list that mixes two row kinds, each with its own layout registered in the constructor.
 * The holder's view type decides which nested entity of MessageEntity is read. Type 1 takes time,
 * title and content straight from the information entity. Type 2 takes the time from the push
 * entity and parses title and content out of its JSON message text.
 */
package com.pritatia.iafc.ticket.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pritatia.iafc.commonx.widget.MoreLineTextView;
import com.pritatia.iafc.ticket.R;
import com.pritatia.iafc.ticket.entity.MessageEntity;

import org.json.JSONObject;

public class MessageAdapter extends BaseMultiItemQuickAdapter {

    public MessageAdapter() {
        // Starts with no data; the view types registered below must match the item types the
        // entities report, or a row has no layout.
        super(null);
        // 资讯
        addItemType(1, R.layout.item_cms_mesaage);
        // 系统消息
        addItemType(2, R.layout.item_system_mesaage);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        MessageEntity messageEntity = (MessageEntity) o;
        switch (baseViewHolder.getItemViewType()) {
            case 1: // 资讯
                baseViewHolder.setText(R.id.item_tv_time, messageEntity.getInformationResponseEntity().getCreateTime());
                baseViewHolder.setText(R.id.item_tv_title, messageEntity.getInformationResponseEntity().getTitle());
                MoreLineTextView lineTextView = baseViewHolder.getView(R.id.item_tv_content);
                lineTextView.setText(messageEntity.getInformationResponseEntity().getContent());
                break;
            case 2: // 系统消息
                // The time is set before parsing, so it still shows when the JSON step fails.
                baseViewHolder.setText(R.id.item_tv_time, messageEntity.getPushMessageResponseEntity().getTime());
                try {
                    // The message must be a JSON object with "title" and "content" strings. A
                    // parse error or a missing key is caught and printed, and this bind then sets
                    // neither title nor content.
                    JSONObject jsonObject = new JSONObject(messageEntity.getPushMessageResponseEntity().getMessage());
                    baseViewHolder.setText(R.id.item_tv_title, jsonObject.getString("title"));
                    MoreLineTextView textView = baseViewHolder.getView(R.id.item_tv_content);
                    textView.setText(jsonObject.getString("content"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
