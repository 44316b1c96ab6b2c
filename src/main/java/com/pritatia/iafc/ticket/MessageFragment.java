/*
 * Shows push messages in a vertical list and loads them only when the view exists and the fragment
 * is visible to the user. onViewCreated builds the list with a loading placeholder, sets viewReady
 * and calls loadMessages. setUserVisibleHint also calls loadMessages each time the page becomes
 * visible. loadMessages asks the presenter for messages only when the visible, viewReady and
 * not-dataLoaded conditions all hold. The presenter answers through showPushMessages or
 * showFailMsg, which merge the results or swap in an empty-state view. A back control is shown
 * only when the fragment was built with a tag.
 */
package com.pritatia.iafc.ticket;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatia.iafc.commonx.base.BaseFragment;
import com.pritatia.iafc.commonx.base.BaseContract;
import com.pritatia.iafc.commonx.util.PrefsUtil;
import com.pritatia.iafc.mpaasapi.event.MessageReadEvent;
import com.pritatia.iafc.ticket.adapter.MessageAdapter;
import com.pritatia.iafc.ticket.contract.PushMessageContract;
import com.pritatia.iafc.ticket.entity.MessageEntity;
import com.pritatia.iafc.ticket.entity.PushMessageRequestEntity;
import com.pritatia.iafc.ticket.presenter.PushPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.greenrobot.eventbus.EventBus;

public final class MessageFragment extends BaseFragment implements PushMessageContract.View {
    /**
     * Non-null only when built through the tag constructor; any non-null value, even an empty
     * string, turns on the back control.
     */
    private String mTag = null;
    private MessageAdapter messageAdapter;

    /**
     * Set at the end of onViewCreated and cleared in onDestroyView, so loadMessages never touches
     * the adapter before it exists.
     */
    private boolean viewReady;
    /**
     * Cleared together with viewReady in onDestroyView; loadMessages runs only while it is false.
     */
    private boolean dataLoaded;
    private RecyclerView mRecyclerView;

    public MessageFragment() {
        super();
    }

    public MessageFragment(String tag) {
        super();
        this.mTag = tag;
    }

    @Override
    protected final BaseContract.BasePresenter initPresenter() {
        return new PushPresenter(this);
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message, container, false);
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (mTag != null) {
            LinearLayout backView = view.findViewById(R.id.title_back);
            backView.setVisibility(View.VISIBLE);
            backView.setOnClickListener(new MessageBackListener(this));
        }

        ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.ticket_message);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_message);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayout.VERTICAL, false));
        messageAdapter = new MessageAdapter();
        mRecyclerView.setAdapter(messageAdapter);
        // The loading layout stays visible while the list is empty, until a response replaces it
        // with the empty-state layout.
        messageAdapter.setEmptyView(View.inflate(mContext, R.layout.recycle_loading_view, null));
        // Must be set before loadMessages; a visibility hint that arrived before the view existed
        // was skipped and is retried here.
        viewReady = true;
        loadMessages();
    }

    private void loadMessages() {
        // setUserVisibleHint can fire before onViewCreated, while messageAdapter is still null, so
        // all three conditions are needed.
        if (getUserVisibleHint() && !dataLoaded && viewReady) {
            // Clears any earlier rows so the loading placeholder shows during the request.
            messageAdapter.setNewData(null);
            ((PushMessageContract.Presenter) mPresenter).loadPushMessages(mContext,
                    new PushMessageRequestEntity(PrefsUtil.getDefaultUserId(mContext),
                            PrefsUtil.getDefaultToken(mContext)));
        }
    }

    @Override
    public final void showPushMessages(List<MessageEntity> data) {
        // Appends the new page to the rows already shown; merging and de-duplication follow.
        messageAdapter.addData(data);
        // Entries that compareTo reports as equal collapse into the first one kept; for example,
        // existing [A, B] plus incoming [B2, C], with B2 comparing equal to B, leaves three rows.
        Set<MessageEntity> messageSet = new TreeSet<>(MessageEntity::compareTo);
        messageSet.addAll(messageAdapter.getData());
        List<MessageEntity> finalData = new ArrayList<>(messageSet);
        messageAdapter.setNewData(finalData);
        // Sorts the adapter's list in place by the natural order of MessageEntity;
        // notifyDataSetChanged then redraws the rows.
        Collections.sort(messageAdapter.getData());
        messageAdapter.notifyDataSetChanged();
        // If nothing remains after the merge, the loading layout is replaced so the user sees the
        // empty-state view instead.
        if (messageAdapter.getData().size() == 0) {
            messageAdapter.setEmptyView(View.inflate(mContext, R.layout.common_msg_empty_view, null));
        }
    }

    @Override
    public final void showFailMsg(String errorMsg) {
        // A failure leaves any existing rows as they are and only swaps the placeholder for the
        // empty-state view.
        messageAdapter.setEmptyView(View.inflate(mContext, R.layout.common_msg_empty_view, null));
    }


    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // On each switch to visible it posts MessageReadEvent, stores "0" under message_read_key,
        // and then tries to load.
        if (isVisibleToUser) {
            EventBus.getDefault().post(new MessageReadEvent());
            PrefsUtil.saveTicketSetting(mContext, "message_read_key", "0");
            loadMessages();
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Resetting both flags lets a later onViewCreated load the list again for the new view.
        viewReady = dataLoaded = false;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

}
