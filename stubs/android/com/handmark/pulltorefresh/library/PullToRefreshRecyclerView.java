/*
 * Stand-in for this project's RecyclerView variant of the Android-PullToRefresh library. The empty
 * view, once set, replaces the list while its adapter has no items, however the adapter was set.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {

    private View emptyView;

    private final RecyclerView.AdapterDataObserver emptyObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public PullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshRecyclerView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshRecyclerView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    /**
     * Built without the layout's attributes, so the list does not share this layout's id.
     */
    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        return new RecyclerView(context) {
            @Override
            public void setAdapter(Adapter adapter) {
                if (getAdapter() != null) {
                    getAdapter().unregisterAdapterDataObserver(emptyObserver);
                }
                super.setAdapter(adapter);
                if (adapter != null) {
                    adapter.registerAdapterDataObserver(emptyObserver);
                }
                updateEmptyView();
            }
        };
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    public void setEmptyView(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        emptyView = view;
        addViewInternal(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        updateEmptyView();
    }

    public View getEmptyView() {
        return emptyView;
    }

    /**
     * Before any adapter is set the list stays shown, so nothing reads "empty" while loading.
     */
    private void updateEmptyView() {
        if (emptyView != null) {
            RecyclerView.Adapter adapter = mRefreshableView.getAdapter();
            boolean empty = adapter != null && adapter.getItemCount() == 0;
            emptyView.setVisibility(empty ? VISIBLE : GONE);
            mRefreshableView.setVisibility(empty ? GONE : VISIBLE);
        }
    }

    @Override
    protected boolean isReadyForPullStart() {
        return !mRefreshableView.canScrollVertically(-1);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return !mRefreshableView.canScrollVertically(1);
    }
}
