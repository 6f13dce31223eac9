/*
 * Tab strip for a ViewPager: a 40dp row of equal-width tabs added through addTabContent, over a
 * band in which onDraw paints a nine-patch indicator. The active nine-patch sits under the current
 * tab and the inactive one fills the rest of the band. onLayout places the indicator from the
 * first tab's size and currentPosition, and onPageSelected slides it with a Scroller. setViewPager
 * hooks this view to the pager, each page event is forwarded to one optional listener, and a tab
 * click reaches the pager through the index kept in the tab's tag. SavedState keeps the selected
 * position across state saving.
 */
package com.bratarel.life.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.bratarel.life.R;
import com.bratarel.life.util.Helper;

public class AnimTabsView extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {

    public static final String TAG = "AnimTabsIndicator";

    private LinearLayout tabContainer;
    private NinePatch activeNinePatch;
    private NinePatch inactiveNinePatch;

    private Bitmap activeBitmap;
    private Bitmap inactiveBitmap;

    private Rect drawRect;

    private Scroller scroller;

    /**
     * Index of the tab under the active indicator; onLayout, onPageSelected and SavedState all
     * read or set it.
     */
    private int currentPosition;
    /**
     * Right edge in pixels of the active segment; onLayout derives it and onPageSelected shifts it
     * by whole tab widths.
     */
    private int indicatorX;
    /**
     * Top of the indicator band, taken from the first tab's bottom, so the band sits directly
     * under the tabs.
     */
    private int indicatorY;

    /**
     * Width of the active segment, taken from the first tab's right edge.
     */
    private int tabRightEdge;

    /**
     * Number of tabs added so far; it also becomes the tag, and so the page index, of the next
     * tab.
     */
    private int tabCount;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public AnimTabsView(Context context) {
        this(context, null);
    }

    public AnimTabsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A LinearLayout skips onDraw by default; without this the indicator band would never be
        // painted.
        setWillNotDraw(false);

        setOrientation(VERTICAL);
        currentPosition = 0;
        indicatorX = 0;
        indicatorY = 0;
        tabCount = 0;

        activeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.actionbar_labbg_on);
        // Stretching through NinePatch needs the chunk stored in the decoded bitmap, so both
        // drawables must be nine-patch images.
        activeNinePatch = new NinePatch(activeBitmap, activeBitmap.getNinePatchChunk(), null);
        inactiveBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.actionbar_labbg_off);
        inactiveNinePatch = new NinePatch(inactiveBitmap, inactiveBitmap.getNinePatchChunk(), null);
        drawRect = new Rect();
        scroller = new Scroller(context, new DecelerateInterpolator());


        tabContainer = new LinearLayout(context);
        LinearLayout.LayoutParams tabContainerParams = new LayoutParams(LayoutParams.MATCH_PARENT, Helper.dpToPx(40, getContext()));
        tabContainer.setLayoutParams(tabContainerParams);
        tabContainer.setBackgroundColor(getResources().getColor(R.color.bg_content_white));
        addView(tabContainer);

        // This empty view reserves vertical space equal to the inactive bitmap's height, so the
        // band onDraw paints below the tabs falls inside this view's bounds.
        View mask = new View(context);
        mask.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, inactiveBitmap.getHeight()));
        addView(mask);

    }

    public void setAnimTabBackground(int resid) {
        if (tabContainer != null) {
            tabContainer.setBackgroundResource(resid);
        }
    }

    public void addTabContent(String text) {
        RelativeLayout tabInItem = (RelativeLayout) View.inflate(getContext(), R.layout.anim_tab_item, null);
        // The tag is the tab's index, which onClick turns back into a pager position.
        tabInItem.setTag(tabCount);
        tabCount++;
        TextView textView = (TextView) tabInItem.findViewById(R.id.tab_text);
        textView.setText(text);
        tabInItem.setOnClickListener(this);
        // Zero width with weight 1 gives every tab an equal share of the row.
        tabContainer.addView(tabInItem, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        // Only the first tab added starts with selected text, matching currentPosition 0.
        if (tabCount == 1) ((TextView) tabInItem.findViewById(R.id.tab_text)).setSelected(true);
    }


    /**
     * Updates the badge on tab indexNum: a dot when isDot is true, otherwise a count, with counts
     * above 99 shown as "N" and zero or less hiding both. An index with no tab yet is ignored.
     */
    public void showUnRead(int indexNum, int num, boolean isDot) {
        if (indexNum < tabContainer.getChildCount()) {
            RelativeLayout child = (RelativeLayout) tabContainer.getChildAt(indexNum);
            if (isDot) {
                child.findViewById(R.id.new_dynamic).setVisibility(View.VISIBLE);
                child.findViewById(R.id.unread_message_num).setVisibility(View.INVISIBLE);
                return;
            }

            if (num > 0) {
                child.findViewById(R.id.new_dynamic).setVisibility(View.INVISIBLE);
                child.findViewById(R.id.unread_message_num).setVisibility(View.VISIBLE);
                String showText = "";
                if (num > 99) {
                    showText = "N";
                } else {
                    showText = String.valueOf(num);
                }
                ((TextView) child.findViewById(R.id.unread_message_num)).setText(showText);
            } else {
                child.findViewById(R.id.new_dynamic).setVisibility(View.INVISIBLE);
                child.findViewById(R.id.unread_message_num).setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setViewPager(ViewPager vp) {
        this.viewPager = vp;
        // This replaces whatever listener was set on the pager; outside code that wants page
        // events registers through this view's setOnPageChangeListener instead.
        this.viewPager.setOnPageChangeListener(this);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
        // Only one forward target is kept; a second call replaces the first.
        this.pageChangeListener = pageChangeListener;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // While the scroller runs, the segments follow its current x instead of the final
        // indicatorX.
        if (scroller != null && scroller.computeScrollOffset()) {
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();
            // The inactive strip is split around the active one: for tabs 120 px wide with x at
            // 240, it covers 0 to 120 and 240 to the view width, and the active strip covers 120
            // to 240.
            drawRect.set(0, y, x - tabRightEdge, y + inactiveBitmap.getHeight());
            inactiveNinePatch.draw(canvas, drawRect);
            drawRect.set(x, y, getWidth(), y + inactiveBitmap.getHeight());
            inactiveNinePatch.draw(canvas, drawRect);
            drawRect.set(x - tabRightEdge, indicatorY, x, indicatorY + activeBitmap.getHeight());
            activeNinePatch.draw(canvas, drawRect);

            // Invalidating each frame keeps drawing until computeScrollOffset returns false, after
            // which the else branch draws at the final indicatorX.
            invalidate();
        } else {
            drawRect.set(0, indicatorY, indicatorX - tabRightEdge, indicatorY + inactiveBitmap.getHeight());
            inactiveNinePatch.draw(canvas, drawRect);
            drawRect.set(indicatorX, indicatorY, getWidth(), indicatorY + inactiveBitmap.getHeight());
            inactiveNinePatch.draw(canvas, drawRect);
            drawRect.set(indicatorX - tabRightEdge, indicatorY, indicatorX, indicatorY + activeBitmap.getHeight());
            activeNinePatch.draw(canvas, drawRect);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        View view = tabContainer.getChildAt(0);
        if (view != null) {
            // With tabs 120 px wide and currentPosition 2, indicatorX is 2 * 120 + 120 = 360, so
            // the active segment spans 240 to 360; restored positions take effect here.
            indicatorX = (currentPosition > 0 ? currentPosition : 0) * view.getWidth() + view.getRight();
            tabRightEdge = view.getRight();
            indicatorY = view.getBottom();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
        View child = getTabView(position);
        if (child != null) {
            ((TextView) child.findViewById(R.id.tab_text)).setSelected(true);
            // Moving from tab 0 to tab 2 with 120 px tabs gives an offset of 240, animated over
            // 400 ms from the old indicatorX.
            int offset = (position - currentPosition) * child.getWidth();
            scroller.startScroll(indicatorX, indicatorY, offset, 0, 400);
            View previousTabView = getTabView(currentPosition);
            if (previousTabView != null)
                ((TextView) previousTabView.findViewById(R.id.tab_text)).setSelected(false);
            // indicatorX jumps to its final value at once; only the drawing follows the scroller.
            indicatorX += offset;
            indicatorY += 0;
            currentPosition = position;
            invalidate();
        }
    }


    private View getTabView(int position) {
        // Positions outside the added tabs give null, which onPageSelected treats as nothing to
        // update.
        if (position >= 0 && position < tabCount) {
            return tabContainer.getChildAt(position);
        }
        return null;
    }

    public int getLastPos() {
        return currentPosition;
    }

    public static class SavedState extends BaseSavedState {
        /**
         * The currentPosition saved by onSaveInstanceState and restored by onRestoreInstanceState.
         */
        int selectedPosition;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            selectedPosition = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(selectedPosition);
        }

        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    @Override
    public void onClick(View v) {
        // setViewPager must have been called before tabs are clicked, because both branches below
        // use viewPager.
        if (v.getTag() != null) {
            int selectPos = (int) v.getTag();
            // Tapping the tab already shown sends onPageSelected straight to the outside listener,
            // which lets it react to repeat taps on the same tab.
            if (viewPager.getCurrentItem() == selectPos) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(selectPos);
                }
            } else {
                viewPager.setCurrentItem(selectPos);
            }
        }
    }


    @Override
    protected Parcelable onSaveInstanceState() {
        //begin boilerplate code so parent classes can save state
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.selectedPosition = currentPosition;
        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        //end

        currentPosition = savedState.selectedPosition;
    }

}
