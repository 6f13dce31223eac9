/*
 * Edit text that installs a clip background at construction and, whenever its layout bounds
 * change, sets that background's level so a ClipDrawable shows only a fixed pixel height of
 * itself. Each constructor first calls its superclass and then initClipBackground, so clipEdgeSize
 * is set before the first onLayout reads it.
 */
package com.bratarel.loginlib.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.EditText;

import com.bratarel.loginlib.R;
import com.bratarel.loginlib.util.DebugLog;

/**
 * An extension of {@link android.widget.EditText} whose clip background is leveled on layout
 * so that only a fixed height of it is shown.
 *
 * @see com.bratarel.loginlib.R.drawable#llloginsdk_clip_edit_text
 */
public class ClipEditText extends EditText
{
    /**
     * Pixel height of the background to keep visible, read from a dimension resource in
     * initClipBackground.
     */
    private int clipEdgeSize;

    public ClipEditText(Context context)
    {
        super(context);
        initClipBackground(context);
    }

    public ClipEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initClipBackground(context);
    }

    public ClipEditText(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initClipBackground(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ClipEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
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
        // The level depends only on the height, so it is recomputed only when the bounds changed.
        if (changed)
        {
            Drawable background = getBackground();
            // A background later replaced by something other than a ClipDrawable is left
            // untouched.
            if (background != null && ClipDrawable.class.isInstance(background))
            {
                int height = bottom - top;
                // A view no taller than the edge size keeps its previous level, so no level of
                // 10000 or more is set and a zero height never reaches the division.
                if (height > clipEdgeSize)
                {
                    // ClipDrawable levels run from 0 to 10000, so the visible fraction is scaled
                    // to that range; e.g. clipEdgeSize 6 and height 60 give 10000 * 6 / 60 = 1000,
                    // showing a tenth of the drawable, with the cast truncating any fraction.
                    int level = (int) (10000f * clipEdgeSize / height);
                    DebugLog.v("setLevel: " + level);
                    background.setLevel(level);
                }
            }
        }
    }
}
