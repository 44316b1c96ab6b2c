/*
 * Intercepts vertical drags on the content child, moves it by half the finger distance, and labels
 * the pull in the header or footer. On a release past the threshold it locks itself busy and calls
 * the listener. All gesture state lives in lastY and pullOffset and is reset on each ACTION_DOWN.
 * Because busy is cleared only by hideStates, the caller must call the matching finish method
 * after every onRefresh or onLoadMore, or the layout stops reacting to pulls.
 */
package com.pritatia.iafc.pulltorefreshlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载布局：内容为布局中的第一个子控件（实现 Pullable）。
 * 内容在顶端时下拉超过 refreshDistance 松手即刷新，在底端时上拉超过该距离松手即加载更多；
 * 完成后调用 refreshFinish / loadmoreFinish（0 成功，其他失败）。
 */
public class PullToRefreshLayout extends FrameLayout {

    /** 刷新与加载的回调 */
    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    public static final int SUCCEED = 0;

    private OnRefreshListener listener;
    private final TextView headerView;
    private final TextView footerView;
    /**
     * Threshold in pixels, 60dp scaled by density: density 2 gives 120px, which is also the height
     * of the header and footer.
     */
    private float refreshDistance;
    private float lastY;
    /** 内容的位移，正数为下拉，负数为上拉 */
    private float pullOffset;
    /**
     * True from the moment a refresh or load starts until hideStates runs; while it is true,
     * touches pass straight to the children.
     */
    private boolean busy;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshDistance = 60 * getResources().getDisplayMetrics().density;
        headerView = newStateView(context, Gravity.TOP);
        footerView = newStateView(context, Gravity.BOTTOM);
    }

    private TextView newStateView(Context context, int gravity) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setVisibility(GONE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, (int) refreshDistance, gravity));
        return view;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * The header and footer are added in the constructor, so the content is the first other child;
     * the result is null when only those two exist.
     */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != footerView) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = content();
        // Without a Pullable content, or while busy, events pass through untouched.
        if (busy || !(content instanceof Pullable)) {
            return super.dispatchTouchEvent(ev);
        }
        Pullable pullable = (Pullable) content;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                pullOffset = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                // A pull-down starts only when the finger moves down and the content allows it. It
                // then follows the finger both ways while the offset stays non-negative, so one
                // gesture cannot turn into a pull-up.
                if ((pullOffset > 0 || (dy > 0 && pullable.canPullDown())) && pullOffset >= 0) {
                    // Halving the delta gives resistance, and the clamp stops the offset at zero:
                    // an offset of 10 with dy -30 gives 10 - 15 = -5, which becomes 0.
                    pullOffset = Math.max(0, pullOffset + dy / 2);
                    showState(headerView, pullOffset >= refreshDistance ? "释放立即刷新" : "下拉刷新");
                } else if ((pullOffset < 0 || (dy < 0 && pullable.canPullUp())) && pullOffset <= 0) {
                    pullOffset = Math.min(0, pullOffset + dy / 2);
                    showState(footerView, -pullOffset >= refreshDistance ? "释放立即加载" : "上拉加载更多");
                }
                content.setTranslationY(pullOffset);
                // While the content is pulled, MOVE events are consumed and never reach it, so it
                // cannot scroll at the same time.
                if (pullOffset != 0) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With a 120px threshold, a 300px drag gives an offset of 150, so the release
                // starts a refresh; without a listener, the release falls through to the reset
                // branch.
                if (pullOffset >= refreshDistance && listener != null) {
                    busy = true;
                    showState(headerView, "正在刷新...");
                    // Holds the content exactly one header height down, so the busy label stays
                    // visible until refreshFinish.
                    content.setTranslationY(refreshDistance);
                    listener.onRefresh(this);
                    return true;
                } else if (-pullOffset >= refreshDistance && listener != null) {
                    busy = true;
                    showState(footerView, "正在加载...");
                    content.setTranslationY(-refreshDistance);
                    listener.onLoadMore(this);
                    return true;
                } else if (pullOffset != 0) {
                    hideStates();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void showState(TextView view, String text) {
        view.setText(text);
        view.setVisibility(VISIBLE);
    }

    private void hideStates() {
        pullOffset = 0;
        busy = false;
        View content = content();
        if (content != null) {
            content.setTranslationY(0);
        }
        headerView.setVisibility(GONE);
        footerView.setVisibility(GONE);
    }

    /** 刷新完成 */
    public void refreshFinish(int refreshResult) {
        headerView.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
        hideStates();
    }

    /** 加载完成 */
    public void loadmoreFinish(int refreshResult) {
        footerView.setText(refreshResult == SUCCEED ? "加载成功" : "加载失败");
        hideStates();
    }
}
