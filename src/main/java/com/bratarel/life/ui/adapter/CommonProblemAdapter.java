/*
 * ListView adapter that lists article category names, one text row each. Categories are
 * accumulated through addCategory and emptied by clean; neither call notifies, so the caller
 * refreshes the list afterwards.
 */
package com.bratarel.life.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratarel.life.R;
import com.bratarel.life.model.response.ArticlesCategory;

import java.util.ArrayList;

public class CommonProblemAdapter extends BaseAdapter {

    private ArrayList<ArticlesCategory.Data.Category> categories;
    private Context context;

    public CommonProblemAdapter(Context context) {
        this.context = context;
    }

    public void addCategory(ArrayList<ArticlesCategory.Data.Category> categories) {
        // The first call adopts the passed list as the backing list, even if it is null; later
        // non-null lists are appended to it.
        if (this.categories == null) {
            this.categories = categories;
        } else if (categories != null) {
            this.categories.addAll(categories);
        }
    }

    public void clean() {
        // Clears the backing list in place, which is the same list object the first addCategory
        // call passed in.
        if (null != this.categories)
            categories.clear();
    }

    @Override
    public int getCount() {
        return categories == null ? 0 : categories.size();
    }

    @Override
    public Object getItem(int i) {
        return categories == null ? null : categories.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonProblemViewHolder holder;
        // Views are recycled through the tag holder, so only the text is set per row.
        if (convertView == null) {
            holder = new CommonProblemViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_common_problem, parent, false);
            holder.textTop = (TextView) convertView.findViewById(R.id.text_top);
            convertView.setTag(holder);
        } else {
            holder = (CommonProblemViewHolder) convertView.getTag();
        }
        ArticlesCategory.Data.Category category = categories.get(position);
        holder.textTop.setText(category.name);

        return convertView;
    }

    private class CommonProblemViewHolder {
        public TextView textTop;
    }

}
