/*
 * Shows a three-step group-buy progress bar by inflating a layout and driving the numbered metro
 * line inside it. Every constructor runs initView, so metroLineView is set before setSelection
 * replaces the stations and marks one of them.
 */
package com.bratarel.life.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.bratarel.life.R;

public class GroupBuyProgress extends FrameLayout {

    private NumMetroLineView metroLineView;

    public GroupBuyProgress(Context context) {
        super(context);
        initView();
    }

    public GroupBuyProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GroupBuyProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public GroupBuyProgress(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_groupbuyprogress, this);
        metroLineView = (NumMetroLineView) findViewById(R.id.metro_line_view);
        // Labels wrap to the width of their first four characters when drawn.
        metroLineView.setNewLineWhenReach(4);
    }


    public void setSelection(int index) {

        // An index outside 0..2 is reset to 0 by the line view, so the first step is then
        // highlighted.
        metroLineView.setStations(new String[]{"选择商品付款参团", "邀请好友付款参团", "达成条件完成拼团"}, index);

    }


}
