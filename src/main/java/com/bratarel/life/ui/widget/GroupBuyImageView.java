/*
 * Image view for list items: a drawee image with an overlaid tag view that callers show or hide.
 * Each constructor inflates the layout into this frame, the tag starts hidden, and callers load
 * the picture through getSimpleDraweeView().
 */
package com.bratarel.life.ui.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bratarel.life.R;

public class GroupBuyImageView extends FrameLayout {

    private SimpleDraweeView imageView;
    private View tagView;

    public GroupBuyImageView(Context context) {
        super(context);
        initViews();
    }

    public GroupBuyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GroupBuyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public GroupBuyImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        // Inflating with attach true adds the layout's children directly to this frame, so the
        // returned view is this frame itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.group_buy_imageview, this, true);

        tagView = view.findViewById(R.id.group_buy_tag_view);
        // The tag is hidden by default, so only items the caller marks show it.
        setGroupBuyTagViewVisible(false);
        imageView = view.findViewById(R.id.group_buy_simple_view);
    }

    public void setGroupBuyTagViewVisible(boolean isVisible) {
        tagView.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public SimpleDraweeView getSimpleDraweeView() {
        return imageView;
    }
}
