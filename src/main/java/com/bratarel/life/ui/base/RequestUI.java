/*
 * BaseUI whose content is a RequestStatusLayout, built in initView after BaseUI has chosen its
 * container, with the given layout set as the status layout's normal content.
 */
package com.bratarel.life.ui.base;

import android.content.Context;
import android.util.AttributeSet;

import com.bratarel.loginlib.ui.widget.RequestStatusLayout;

public class RequestUI extends BaseUI {
    private int normalLayoutRes;
    private RequestStatusLayout statusLayout;

    public RequestUI(Context context, boolean navigationEnabled, int normalLayoutRes) {
        super(context, navigationEnabled);
        // Set before initView so the status layout receives the real resource; the AttributeSet
        // constructors never set it, leaving it 0.
        this.normalLayoutRes = normalLayoutRes;
        initView();
    }

    public RequestUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RequestUI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public RequestUI(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public RequestStatusLayout getRequestStatusLayout() {
        return statusLayout;
    }

    public void initView() {
        statusLayout = new RequestStatusLayout(getContext());
        statusLayout.setNormalLayoutRes(normalLayoutRes);
        // Replaces anything already in the content container.
        setContentView(statusLayout);
    }
}
