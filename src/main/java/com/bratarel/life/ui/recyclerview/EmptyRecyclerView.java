package com.bratarel.life.ui.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * RecyclerView that toggles between itself and an empty view, driven by the adapter's item count.
 */
public class EmptyRecyclerView extends RecyclerView {

    /**
     * view shown when the adapter has no items
     */
    private View emptyView;
    /**
     * view shown when the adapter has items, may be null
     */
    private View secondaryEmptyView;

    /**
     * Only callbacks that can change the item count are overridden. Range changes and moves keep
     * the count, so visibility needs no update for them.
     */
    private final AdapterDataObserver adapterDataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyViewVisibility();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyViewVisibility();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyViewVisibility();
        }
    };

    public EmptyRecyclerView(Context context) {
        super(context);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * does nothing unless {@link #emptyView} and {@link #getAdapter()} are not null.
     */
    private void updateEmptyViewVisibility() {

        boolean show = false;

        Adapter<?> adapter = getAdapter();
        // Nothing changes until both the empty view and the adapter are set. setEmptyView and
        // setAdapter each recheck, so they can be called in either order.
        if (emptyView == null || adapter == null) {
            return;
        }
        if (adapter.getItemCount() == 0) {
            show = true;
        }

        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (secondaryEmptyView != null) {
            // The secondary view always takes the opposite visibility of emptyView.
            secondaryEmptyView.setVisibility(show ? View.GONE : View.VISIBLE);
        }

        // The list hides itself while empty and shows while not, the inverse of emptyView.
        setVisibility(show ? GONE : VISIBLE);
    }


    @Override
    public void setAdapter(Adapter adapter) {
        //call unregister from old adapter and register to new adapter.
        final Adapter oldAdapter = getAdapter();
        // The old adapter is unregistered first, so its later changes no longer toggle these
        // views.
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(adapterDataObserver);
        }

        super.setAdapter(adapter);

        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterDataObserver);
        }

        // Applies the new adapter's current count right away instead of waiting for its next
        // change.
        updateEmptyViewVisibility();
    }

    /**
     * Support two views: emptyView is shown when the adapter is empty, secondaryEmptyView otherwise.
     * @param emptyView view shown when empty
     * @param secondaryEmptyView view shown when not empty, may be null
     */
    public void setEmptyView(View emptyView, View secondaryEmptyView) {
        this.emptyView = emptyView;
        this.secondaryEmptyView = secondaryEmptyView;
        updateEmptyViewVisibility();
    }

}
