/*
 * Feeds express company entries to a spinner, with an extra blank row at position 0 ahead of the
 * list. Item positions are shifted by one, so getItem, getItemId and getView all treat position 0
 * as a placeholder with no entry, id -1 and empty text. setData replaces the list and notifies
 * observers, and getRegions returns that same list.
 */
package com.bratarel.life.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratarel.life.R;
import com.bratarel.life.model.response.ExpressCompanyResponse;
import com.bratarel.loginlib.util.ListUtil;
import com.bratarel.loginlib.util.ViewUtil;

import java.util.List;

public class SpinnerAddressAdapter extends BaseAdapter {

    private List<ExpressCompanyResponse.Data> items;
    private Context context;

    public SpinnerAddressAdapter(Context context_) {
        this.context = context_;
    }

    @Override
    public int getCount() {
        // A list that ListUtil.isEmpty reports as empty shows no rows at all, not even the
        // placeholder. Otherwise, 2 companies give 3 rows.
        return ListUtil.isEmpty(this.items) ? 0 : this.items.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // For example, position 2 returns items.get(1), and position 0 returns null.
        return position == 0 ? null : this.items.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        final ExpressCompanyResponse.Data item = (ExpressCompanyResponse.Data) this.getItem(position);
        return item == null ? -1L : item.id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.spinner_item_address, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ExpressCompanyResponse.Data item = (ExpressCompanyResponse.Data) this.getItem(position);
        holder.name.setText(item != null ? item.name : "");
        // The row's text view carries the entry id as a Long, or -1 for the placeholder, so the id
        // can be read back from the view.
        holder.name.setTag(Long.valueOf(item != null ? item.id : -1L));
        return convertView;
    }

    public List<ExpressCompanyResponse.Data> getRegions() {
        return this.items;
    }

    public void setData(List<ExpressCompanyResponse.Data> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public static class ViewHolder {
        public TextView name;

        public ViewHolder(View view) {
            this.name = (TextView) ViewUtil.findViewById(view, R.id.name);
            // Tags the row with its holder, which is what the getTag call in getView reads back
            // for a recycled row.
            view.setTag(this);
        }
    }
}
