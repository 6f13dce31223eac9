/*
 * Text view with the same clip behavior as the edit text widget: each constructor sets the clip
 * background and reads the visible edge height, and onLayout turns that height into a ClipDrawable
 * level whenever the bounds change.
 */
package com.bratarel.loginlib.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bratarel.loginlib.R;
import com.bratarel.loginlib.util.DebugLog;

public class ClipText extends TextView
{
    /**
     * Visible background height in pixels; set by initClipBackground before any layout.
     */
    private int clipEdgeSize;

    public ClipText(Context context)
    {
        super(context);
        initClipBackground(context);
    }

    public ClipText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initClipBackground(context);
    }

    public ClipText(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initClipBackground(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ClipText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        initClipBackground(context);
    }

    private void initClipBackground(Context context)
    {
        setBackgroundResource(R.drawable.llloginsdk_clip_edit_text);
        clipEdgeSize = context.getResources().getDimensionPixelSize(R.dimen.llloginsdk_clip_edit_text);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        if (changed)
        {
            Drawable background = getBackground();
            if (background != null && ClipDrawable.class.isInstance(background))
            {
                int height = bottom - top;
                // Heights at or below the edge size leave the level unchanged, which also keeps a
                // zero height out of the division.
                if (height > clipEdgeSize)
                {
                    // Fraction of the height to show, scaled to the 0 to 10000 level range; e.g.
                    // 10 px of 40 px gives level 2500.
                    int level = (int) (10000f * clipEdgeSize / height);
                    DebugLog.v("setLevel: " + level);
                    background.setLevel(level);
                }
            }
        }
    }
}
