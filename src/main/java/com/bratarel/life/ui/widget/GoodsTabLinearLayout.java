/*
 * Sort and filter tab bar for a goods list: it highlights the tapped tab and reports the chosen
 * sort order or a filter request to an OnClickTabListener. Child views are resolved in
 * onFinishInflate, so the layout must supply them from XML. The price tab shows an arrow icon that
 * turns red and alternates direction on repeated taps, with the current icon kept per view id in
 * drawableCache.
 */
package com.bratarel.life.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratarel.life.R;
import com.bratarel.life.ui.goods.GoodsListFragment.GoodsListSortItem;
import com.bratarel.life.util.StringUtil;

public class GoodsTabLinearLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Last drawable set on each view, keyed by view id, so setTabState can tell which arrow is
     * showing and flip it.
     */
    private SparseArray<Drawable> drawableCache = new SparseArray<>();
    private Drawable arrowDownGrey;
    private Drawable arrowDownRed;
    private Drawable arrowUpRed;

    private TextView visitsView;
    private TextView hitShelvesView;
    private TextView priceView;

    /**
     * Sort order reported when the visits tab is tapped; initSelectedTabAppearance sets it to
     * Visits or Complex.
     */
    private GoodsListSortItem sortItem = GoodsListSortItem.Visits;

    private OnClickTabListener listener;

    public GoodsTabLinearLayout(Context context) {
        super(context);
    }

    public GoodsTabLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsTabLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        arrowDownGrey = ContextCompat.getDrawable(getContext(), R.drawable.arrow_down_black);
        arrowDownRed = ContextCompat.getDrawable(getContext(), R.drawable.arrow_down_red);
        arrowUpRed = ContextCompat.getDrawable(getContext(), R.drawable.arrow_up_red);

        visitsView = findViewById(R.id.text_visits);
        visitsView.setOnClickListener(this);
        hitShelvesView = findViewById(R.id.text_hit_shelves);
        hitShelvesView.setOnClickListener(this);

        priceView = findViewById(R.id.text_price);
        findViewById(R.id.layout_text_price).setOnClickListener(this);
        setArrowDrawable(priceView, arrowDownGrey);


        findViewById(R.id.text_filtrate).setOnClickListener(this);

    }


    public void setOnClickTabListener(OnClickTabListener listener) {
        this.listener = listener;
    }

    public interface OnClickTabListener {
        void onClickTabToRefreshGoods(GoodsListSortItem sortItem);

        void onClickTabToFilterGoods();
    }


    /**
     * With an empty keyword the hit-shelves tab is highlighted and the visits tab reports Visits;
     * with a keyword the visits tab is highlighted and reports Complex.
     */
    public void initSelectedTabAppearance(String keyword) {
        if (StringUtil.isEmpty(keyword)) {
            setAppearance(hitShelvesView);
            sortItem = GoodsListSortItem.Visits;
        } else {
            sortItem = GoodsListSortItem.Complex;
            setAppearance(visitsView);
        }
    }

    @Override
    public void onClick(View view) {
        // The filter tab matches no case in setAppearance, so tapping it leaves the current
        // highlight unchanged.
        setAppearance(view);

        GoodsListSortItem sortItem = null;
        switch (view.getId()) {
            case R.id.text_visits:
                sortItem = this.sortItem;
                break;
            case R.id.text_hit_shelves:
                sortItem = GoodsListSortItem.TopCarriageAt;
                break;
            case R.id.layout_text_price:
                sortItem = GoodsListSortItem.SellingPrice;
                break;
            case R.id.text_filtrate:
                // filtrate
                if (null != listener) {
                    listener.onClickTabToFilterGoods();
                }
                break;
        }

        // sortItem stays null for the filter tab, so a filter tap sends only the filter callback
        // and no refresh.
        if (null != sortItem && null != listener) {
            listener.onClickTabToRefreshGoods(sortItem);
        }
    }

    /**
     * Selecting either text tab turns the price tab back to the grey arrow; selecting price
     * deselects both text tabs.
     */
    private void setAppearance(View view) {
        if (null != view) {
            switch (view.getId()) {
                case R.id.text_visits:
                    visitsView.setSelected(true);
                    hitShelvesView.setSelected(false);
                    setTabState(priceView, false, false);
                    break;
                case R.id.text_hit_shelves:
                    visitsView.setSelected(false);
                    hitShelvesView.setSelected(true);
                    setTabState(priceView, false, false);
                    break;
                case R.id.layout_text_price:
                    visitsView.setSelected(false);
                    hitShelvesView.setSelected(false);
                    setTabState(priceView, true, false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A selected price tab with no arrow or a grey one gets the red up arrow (defaultDown is false
     * at the current call sites), and later taps alternate between red down and red up;
     * deselecting restores grey.
     */
    private void setTabState(TextView view, boolean selected,
                             boolean defaultDown) {
        if (selected) {
            Drawable oldDrawable = drawableCache.get(view.getId());
            if (oldDrawable == null || oldDrawable == arrowDownGrey) {
                if (defaultDown) {
                    setArrowDrawable(view, arrowDownRed);
                } else {
                    setArrowDrawable(view, arrowUpRed);
                }
            } else if (oldDrawable == arrowDownRed) {
                setArrowDrawable(view, arrowUpRed);
            } else {
                setArrowDrawable(view, arrowDownRed);
            }
        } else {
            setArrowDrawable(view, arrowDownGrey);
        }
        view.setSelected(selected);
    }

    /**
     * Records the drawable in the cache each time it is set, which setTabState relies on to know
     * the current arrow.
     */
    private void setArrowDrawable(TextView view, Drawable drawable) {
        view.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable,
                null);
        drawableCache.put(view.getId(), drawable);
    }

}
