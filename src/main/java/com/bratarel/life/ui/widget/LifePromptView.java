/*
 * A prompt view that inflates a title layout into itself and can insert itself centred into a
 * container. Both constructors run initView, so setText works right after construction.
 * showInCenter attaches the view to the given group.
 */
package com.bratarel.life.ui.widget;

import android.content.Context;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratarel.life.R;

@Deprecated
public class LifePromptView extends RelativeLayout {

    public static final long DURATION_MILLIS = 1500;
    private TextView titleView;

    public LifePromptView(Context context) {
        super(context);
        initView(context, null);
    }

    public LifePromptView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {

        View.inflate(context, R.layout.toast_lianlian_common, this);
        titleView = (TextView) findViewById(R.id.title);
    }

    public void setText(@StringRes int stringId) {
        titleView.setText(stringId);
    }

    public void setText(CharSequence text) {
        titleView.setText(text);
    }

    public void showInCenter(ViewGroup viewGroup) {

        // Adding is skipped when the view already has a parent, because adding a view that has one
        // throws IllegalStateException. A null container is also ignored.
        if (viewGroup != null && this.getParent() == null) {
            if (FrameLayout.class.isInstance(viewGroup)) {
                // Only a FrameLayout gets WRAP_CONTENT params with centre gravity. Any other group
                // adds the view with its default layout params, so there it is not necessarily
                // centred.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                params.gravity = Gravity.CENTER;
                viewGroup.addView(this, params);
            } else {
                viewGroup.addView(this);
            }
        }
    }
}
