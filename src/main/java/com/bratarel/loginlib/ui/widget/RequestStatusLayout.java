/*
 * Wraps a multi-view switcher whose children are shown one at a time as request states: index 0 is
 * loading, 1 is error and 2 holds the caller's normal content. The setState methods pick a state
 * and start or stop the loading animation, and the error states also fill in the status icon and
 * message. Back and refresh listeners, and back visibility, are pushed onto matching views inside
 * every child. They therefore reach only views present at call time, and replacing the normal
 * layout afterwards needs these setters called again.
 */
package com.bratarel.loginlib.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bratarel.loginlib.R;

public class RequestStatusLayout extends FrameLayout {

    /**
     * Last visibility choice for back buttons; it is only read within setShowBack.
     */
    private boolean showBack;

    private MultiViewSwitcher viewSwitcher;
    private View loadingView;

    public RequestStatusLayout(Context context) {
        super(context);
        initView(context, null);
    }

    public RequestStatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs){

        //inflate Layout
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a root and no flag attaches the layout to this view, so the switcher and
        // loading image can be found.
        inflater.inflate(R.layout.fragment_loading_status, this);

        viewSwitcher = (MultiViewSwitcher) findViewById(R.id.multi_view_switcher);
        loadingView = findViewById(R.id.loadingImg);

        if (attrs !=null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LLLoginSDK_RequestStatusLayout, 0, 0);
            try {
                int normalLayoutRes = a.getResourceId(R.styleable.LLLoginSDK_RequestStatusLayout_normalLayout, 0);
                // This local shadows the field, and setShowBack stores it.
                boolean showBack = a.getBoolean(R.styleable.LLLoginSDK_RequestStatusLayout_showBack, false);

                setNormalLayoutRes(normalLayoutRes);
                setShowBack(showBack);
            } finally {
                a.recycle();
            }
        }

        // 如果不设置，默认显示正常状态
        setStateNormal();
    }

    public void setOnBackClickListener(View.OnClickListener backButtonClickListener) {

        final OnClickListener onClickListener = backButtonClickListener;

        for (int i =0; i<viewSwitcher.getChildCount();i++) {
            // Each child's whole subtree is searched, so a back button in any state view,
            // including the normal content, gets the same listener.
            final View back = viewSwitcher.getChildAt(i).findViewById(R.id.llloginsdk_status_back);
            if (back != null) {
                back.setOnClickListener(onClickListener);
            }
        }
    }

    public void setOnRefreshClickListener(View.OnClickListener onRefreshClickListener) {

        final OnClickListener onClickListener = onRefreshClickListener;

        for (int i = 0 ; i < viewSwitcher.getChildCount() ; i++ ) {
            final View refresh = viewSwitcher.getChildAt(i).findViewById(R.id.llloginsdk_status_refresh);
            if (refresh != null) {
                // Refresh views are made visible as soon as a listener is attached.
                refresh.setVisibility(View.VISIBLE);
                refresh.setOnClickListener(onClickListener);
            }
        }
    }

    public void setNormalLayoutRes(@LayoutRes int layoutRes) {
        FrameLayout normalLayoutContainer = (FrameLayout)viewSwitcher.getChildAt(2); //正常状态的界面
        // Old content is removed first, so a resource of 0 leaves the normal state as an empty
        // container.
        normalLayoutContainer.removeAllViews();
        if (layoutRes != 0) {
            LayoutInflater.from(getContext()).inflate(layoutRes, normalLayoutContainer);
        }
    }

    public void setNormalLayoutView(View normalLayout) {
        FrameLayout normalLayoutContainer = (FrameLayout)viewSwitcher.getChildAt(2); //正常状态的界面
        normalLayoutContainer.removeAllViews();
        // A view that already has a parent is not added, since addView would throw. The container
        // is left empty instead.
        if (normalLayout != null && normalLayout.getParent() == null) {
            normalLayoutContainer.addView(normalLayout);
        }
    }

    public void setShowBack(boolean showBack) {
        this.showBack = showBack;
        for (int i =0;i<viewSwitcher.getChildCount();i++) {
            final View back = viewSwitcher.getChildAt(i).findViewById(R.id.llloginsdk_status_back);
            if (back != null) {
                back.setVisibility(this.showBack ? VISIBLE : GONE);
            }
        }
    }

    /**
     * 正常状态
     */
    public void setStateNormal() {
        this.viewSwitcher.setDisplayedChild(2);
        stopLoadingAnimation();
    }

    /**
     * 网络错误状态
     */
    public void setStateNetworkFailure() {
        this.viewSwitcher.setDisplayedChild(1);
        stopLoadingAnimation();
        setStatusContent(R.drawable.llloginsdk_request_status_no_network, R.string.llloginsdk_status_network_failure);
    }

    /**
     * 404错误
     */
    public void setState404() {
        this.viewSwitcher.setDisplayedChild(1);
        stopLoadingAnimation();
        setStatusContent(R.drawable.llloginsdk_request_status_no_network, R.string.llloginsdk_status_404);
    }

    /**
     * 5XX错误
     */
    public void setState5xx() {
        this.viewSwitcher.setDisplayedChild(1);
        stopLoadingAnimation();
        setStatusContent(R.drawable.llloginsdk_request_status_5xx, R.string.llloginsdk_status_5xx);
    }

    /**
     * 处于加载中的状态
     */
    public void setStateLoading(int requestCount) {
        // Only the bit with value 2 is tested. Counts of 2, 3 and 6 show the loading view, while
        // 0, 1 and 4 leave the current state unchanged.
        if ((requestCount & 2) == 2) {
            this.viewSwitcher.setDisplayedChild(0);
            startLoadingAnimation();
        }
    }

    // 显示状态的内容
    private void setStatusContent(@DrawableRes int iconRes, @StringRes int textRes) {
        // Every child holding the status text view gets the message and a top icon, whichever view
        // declares it.
        for (int i = 0 ; i < viewSwitcher.getChildCount() ; i++ ) {
            TextView statusMessage = (TextView) viewSwitcher.getChildAt(i).findViewById(R.id.llloginsdk_status_text_view);
            if (statusMessage != null) {
                statusMessage.setText(textRes);
                statusMessage.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
            }
        }
    }

    private void startLoadingAnimation() {
        // The loading view's background must be an AnimationDrawable or the cast fails. A missing
        // loading view is skipped.
        if (loadingView != null) {
            ((AnimationDrawable) loadingView.getBackground()).start();
        }
    }

    private void stopLoadingAnimation() {
        if (loadingView != null) {
            ((AnimationDrawable) loadingView.getBackground()).stop();
        }
    }
}
