/*
 * Base for RecyclerView adapters backed by one list: subclasses supply view holders and binding,
 * while the item count follows dataList. The plain add and clear methods do not notify; the
 * variants ending in NotifyDataChanged call notifyDataSetChanged after changing the list.
 */
package com.bratarel.life.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.List;

public abstract class BaseRecyclerAdapter<T, H extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<H> {
    public Context context;
    protected List<T> dataList;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    public void addData(List<T> lists) {
        if (lists != null) {
            if (dataList == null) {
                // The first non-null list becomes the backing list itself; later lists are
                // appended to it.
                this.dataList = lists;
            } else {
                this.dataList.addAll(lists);
            }
        }
    }

    public void addDataAndNotifyDataChanged(List<T> lists) {
        addData(lists);
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return dataList;
    }

    public void clearData() {
        if (dataList != null) {
            dataList.clear();
        }
    }

    public void clearDataAndNotifyDataChanged() {
        clearData();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

}
