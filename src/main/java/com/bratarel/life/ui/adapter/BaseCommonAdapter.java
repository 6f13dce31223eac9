/*
 * Headers take adapter positions 0 up to the header count minus one, and every other position goes
 * to the wrapped adapter. Each header gets its own view type, so RecyclerView never reuses one
 * header's holder for another. The observer registered in the constructor forwards the wrapped
 * adapter's change events with the same position shift.
 */
package com.bratarel.life.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps another adapter and shows header views above its items. Positions after the headers are
 * handed to the wrapped adapter shifted by the header count; a change the wrapped adapter reports,
 * whole or by range, is passed on shifted the same way.
 */
public class BaseCommonAdapter<A extends RecyclerView.Adapter> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // Header i uses view type HEADER_VIEW_TYPE + i, far from the wrapped adapter's types.
    private static final int HEADER_VIEW_TYPE = Integer.MIN_VALUE;

    private final A adapter;
    private final List<View> headers = new ArrayList<>();

    public BaseCommonAdapter(A adapter) {
        this.adapter = adapter;
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // A whole-set change rebinds everything, so it needs no shift.
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // With two headers, a change at wrapped position 3 for one item becomes outer
                // position 5.
                notifyItemRangeChanged(headers.size() + positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(headers.size() + positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(headers.size() + positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(headers.size() + fromPosition, headers.size() + toPosition);
            }
        });
    }

    public void addHeader(View header) {
        headers.add(header);
        // A full refresh, since adding a header moves every wrapped item down by one.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            // Header 0 gets type MIN_VALUE, header 1 gets MIN_VALUE + 1, and so on.
            return HEADER_VIEW_TYPE + position;
        }
        return adapter.getItemViewType(position - headers.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type in this range is taken for a header, so the wrapped adapter's types must stay
        // out of it.
        if (viewType >= HEADER_VIEW_TYPE && viewType < HEADER_VIEW_TYPE + headers.size()) {
            return new HeaderHolder(headers.get(viewType - HEADER_VIEW_TYPE));
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Headers are not bound; their views are shown as they were added.
        if (position >= headers.size()) {
            adapter.onBindViewHolder(holder, position - headers.size());
        }
    }

    @Override
    public int getItemCount() {
        return headers.size() + adapter.getItemCount();
    }

    /**
     * Holds a header view and adds no state of its own.
     */
    private static class HeaderHolder extends RecyclerView.ViewHolder {
        HeaderHolder(View itemView) {
            super(itemView);
        }
    }
}
