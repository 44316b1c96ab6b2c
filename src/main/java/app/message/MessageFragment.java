/*
 * Shows the user's pushed messages in a RecyclerView and fetches them through
 * PushMessagePresenter. A fetch needs both a created view and visibility: onViewCreated sets
 * initialized in setupRecyclerView and requests, and setUserVisibleHint requests again when the
 * page becomes visible, so whichever of the two comes last starts the fetch. Results come back
 * through showMessages or showFailMsg, and onDestroyView resets the flags so a recreated view
 * fetches again.
 */
package app.message;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatia.iafc.mpaasapi.event.MessageReadEvent;
import com.pritatia.iafc.ticket.R;
import com.pritatia.iafc.ticket.adapter.MessageAdapter;
import com.pritatia.iafc.ticket.entity.MessageEntity;
import com.pritatia.iafc.ticket.entity.PushMessageRequestEntity;

import com.pritatia.iafc.commonx.base.BaseFragment;
import app.infosec.util.PrefsUtil;

import app.message.contract.MessageView;
import app.message.contract.PushMessageContract;

import app.ticket.presenter.PushMessagePresenter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class MessageFragment extends BaseFragment<PushMessageContract> implements MessageView {

    public MessageAdapter adapter;
    public RecyclerView recyclerView;
    public String titleText = null;
    public boolean requested;
    /**
     * Set to true once the adapter exists; requestMessages uses it to avoid touching a null
     * adapter.
     */
    public boolean initialized;


    @Override
    public void showMessages(List<MessageEntity> data, boolean isRefresh) {
        // New items are merged with the current ones, then passed through a TreeSet so entries
        // that compareTo reports as equal collapse into one before the list is sorted.
        adapter.addData(data);
        Set<MessageEntity> set = new TreeSet<>(MessageEntity::compareTo);
        set.addAll(adapter.getData());
        List<MessageEntity> list = new ArrayList<>(set);
        adapter.setNewData(list);
        Collections.sort(adapter.getData());
        adapter.notifyDataSetChanged();

        // An empty result replaces the loading view with the empty-message view.
        if (0 == adapter.getData().size()) {
            adapter.setEmptyView(View.inflate(context, R.layout.common_msg_empty_view, null));
        }
    }

    @Override
    public PushMessageContract createPresenter() {
        return new PushMessagePresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message, container, false);
    }

    /**
     * titleText only decides whether the back control is shown; the header text always comes from
     * the string resource.
     */
    public final void initViews(View view) {
        if (titleText != null) {
            LinearLayout layout = view.findViewById(R.id.title_back);
            layout.setVisibility(View.VISIBLE);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            });
        }
        TextView mTitle = view.findViewById(R.id.tv_title);
        mTitle.setText(R.string.ticket_message);

        recyclerView = view.findViewById(R.id.rv_message);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting both flags makes the next onViewCreated and visibility change fetch again.
        requested = false;
        initialized = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        setupRecyclerView();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible posts MessageReadEvent and stores "0" under message_read_key before
        // fetching.
        if (isVisibleToUser) {
            //标已读
            EventBus.getDefault().post(new MessageReadEvent());
            PrefsUtil.putTicketSetting(context, "message_read_key", "0");
            requestMessages();
        }

    }

    public MessageFragment() {
    }

    public MessageFragment(String title) {
        this.titleText = title;
    }

    @Override
    public void showFailMsg(String msg) {
        // msg is not displayed, so a failed fetch looks the same as an empty list.
        adapter.setEmptyView(View.inflate(context, R.layout.common_msg_empty_view, null));
    }

    public void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false));
        adapter = new MessageAdapter(null);
        recyclerView.setAdapter(adapter);
        //加载中视图
        adapter.setEmptyView(View.inflate(context, R.layout.recycle_loading_view, null));
        initialized = true;
        requestMessages();

    }

    public final void requestMessages() {
        // Skips the fetch while the page is hidden, before the adapter is set up, or while
        // requested is true; clears the current list first so showMessages merges into empty data.
        if (getUserVisibleHint() && !requested && initialized) {
            adapter.setNewData(null);
            presenter.fetchMessages(context, new PushMessageRequestEntity(PrefsUtil.getUserId(context), PrefsUtil.getToken(context)));
        }
    }

}
