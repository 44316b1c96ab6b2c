/*
 * Builds a web-page navigation bar from an inflated layout with back, left, title and right
 * controls, and turns taps on them into calls on a JsPageHost.PageStateListener. It also holds the
 * image path for bar icons: shareHelper receives imageHandler, and ImageLoadHandler looks up
 * target views by tag in imageViews and sets their bitmaps on the main thread. Taps are dropped
 * until setNavClickListener supplies a listener.
 */
package com.torderix.yisdk.jsbridge.view.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torderix.common.util.ImageLoader;
import com.torderix.yisdk.R;
import com.torderix.yisdk.jsbridge.JsPageHost;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class NavBar extends FrameLayout implements View.OnClickListener {
    /**
     * Keys are the tag strings ImageLoadHandler reads from each message bundle. Weak references
     * let the views be collected while their entries remain, so a lookup can find a cleared
     * reference.
     */
    public Map<String,WeakReference<ImageView>> imageViews = new HashMap<String, WeakReference<ImageView>>();
    public ImageLoader shareHelper ;
    private Context context;
    public View navBar;
    private ImageView backButton;
    private ImageView leftIcon;
    private TextView leftText1;
    private TextView leftText2;
    public FrameLayout contentLayout;
    public LinearLayout titleLayout;
    public TextView titleText;
    public TextView subtitleText;
    public ImageView arrowIcon;
    public TextView rightText2;
    public TextView rightText1;
    public ImageView rightIcon2;
    public ImageView rightIcon1;
    public JsPageHost.PageStateListener navClickListener;
    /**
     * Field initializers run before the constructor body, so this handler already exists when
     * shareHelper is created at the end of the constructor.
     */
    private Handler imageHandler = new ImageLoadHandler(this, Looper.getMainLooper());
    public String shareUrl;

    public NavBar(Context context) {
        this(context, null);
    }

    public NavBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setBackgroundResource(R.color.jsbridge_nav_background_color);

        // Inflating with this as the root attaches the layout's views directly to the bar. A
        // missing id makes findViewById return null, which then throws at the setOnClickListener
        // calls below for the clickable views.
        View root = LayoutInflater.from(context).inflate(R.layout.yxsdk_jsbridge_nav_layout, this);
        backButton = root.findViewById(R.id.jsbridge_nav_iv_back);
        leftIcon = root.findViewById(R.id.jsbridge_nav_iv_left);
        leftText1 = root.findViewById(R.id.jsbridge_nav_tv_left1);
        leftText2 = root.findViewById(R.id.jsbridge_nav_tv_left2);
        contentLayout = root.findViewById(R.id.jsbridge_nav_layout_content);
        titleLayout = root.findViewById(R.id.jsbridge_nav_layout_title);
        titleText = root.findViewById(R.id.jsbridge_nav_tv_title);
        subtitleText = root.findViewById(R.id.jsbridge_nav_tv_subtitle);
        arrowIcon = root.findViewById(R.id.jsbridge_nav_iv_arrow);
        rightText2 = root.findViewById(R.id.jsbridge_nav_tv_right2);
        rightText1 = root.findViewById(R.id.jsbridge_nav_tv_right1);
        rightIcon2 = root.findViewById(R.id.jsbridge_nav_iv_right2);
        rightIcon1 = root.findViewById(R.id.jsbridge_nav_iv_right1);

        backButton.setOnClickListener(this);
        leftIcon.setOnClickListener(this);
        leftText1.setOnClickListener(this);
        leftText2.setOnClickListener(this);
        titleLayout.setOnClickListener(this);
        // This must come after setOnClickListener, which makes the view clickable again; the title
        // ignores taps until something calls setClickable(true).
        titleLayout.setClickable(false);
        rightText2.setOnClickListener(this);
        rightText1.setOnClickListener(this);
        rightIcon2.setOnClickListener(this);
        rightIcon1.setOnClickListener(this);
        shareHelper = new ImageLoader(getContext(), imageHandler);
    }

    public void setNavClickListener(JsPageHost.PageStateListener navClickListener) {
        this.navClickListener = navClickListener;
    }


    @Override
    public void onClick(View v) {
        if (navClickListener != null) {
            int viewId = v.getId();
            // Callbacks are chosen by view id. Back calls onReady and the title calls onFinish.
            // Left controls call onProgress and right controls call onStatus, each with 0 or 1:
            // the left icon and left text 2 both send 1, and right text 2 and right icon 2 both
            // send 1.
            if (viewId == R.id.jsbridge_nav_iv_back) {
                navClickListener.onReady();

            } else if (viewId == R.id.jsbridge_nav_iv_left) {

                 navClickListener.onProgress(1);

            } else if (viewId == R.id.jsbridge_nav_tv_left1) {

                 navClickListener.onProgress(0);

            } else if (viewId == R.id.jsbridge_nav_tv_left2) {//第二个按钮，左2

                navClickListener.onProgress(1);

            } else if (viewId == R.id.jsbridge_nav_layout_title) {//点击标题

                navClickListener.onFinish();

            } else if (viewId == R.id.jsbridge_nav_tv_right2) {//右边第二个按钮

                 navClickListener.onStatus(1);

            } else if (viewId == R.id.jsbridge_nav_tv_right1) {

                navClickListener.onStatus(0);

            } else if (viewId == R.id.jsbridge_nav_iv_right2) {

                navClickListener.onStatus(1);

            } else if (viewId == R.id.jsbridge_nav_iv_right1) {//右分享
                // Right icon 1 acts as a share button only when shareUrl is non-empty; otherwise
                // it falls back to onStatus(0), the same call that right text 1 makes.
                if(!TextUtils.isEmpty(shareUrl)) {
                    // The share title is the current title text when that text is non-empty, and
                    // the default share string resource otherwise.
                    String defaultTitle = getResources().getString(R.string.jsbridge_default_share_content);
                    if(!TextUtils.isEmpty(titleText.getText().toString())) {
                        defaultTitle = titleText.getText().toString();
                    }
                }else{
                    navClickListener.onStatus(0);
                }

            }

        }
    }
}
