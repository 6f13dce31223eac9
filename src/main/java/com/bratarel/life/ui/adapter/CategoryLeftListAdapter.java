/*
 * ListView adapter for the left-hand category column: it shows each category's name and highlights
 * the entry at selectedIndex with the main color and a red-edge background, while other rows get
 * gray text on a gray background. The caller sets the list and the index and must refresh the view
 * itself, since neither setter notifies.
 */
package com.bratarel.life.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratarel.life.R;
import com.bratarel.life.model.response.CategoryResponse;

import java.util.List;

public class CategoryLeftListAdapter extends LifeBaseAdapter {

    private List<CategoryResponse.Data.Category> categories;
    private Context context;
    /**
     * Starts at 0, so the first category is highlighted before any selection is made.
     */
    private int selectedIndex = 0;
    private int unselectedColor;
    private int selectedColor;

    public CategoryLeftListAdapter(Context context) {
        this.context = context;
        // Colors are resolved once here instead of on every getView call.
        selectedColor = context.getResources().getColor(R.color.common_main_color);
        unselectedColor = context.getResources().getColor(R.color.text_color_999999);
    }

    public void setListData(List<CategoryResponse.Data.Category> items) {
        categories = items;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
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
        CategoryLeftViewHolder holder = null;
        // A new row inflates the layout and stores its holder as the tag; a recycled row reuses
        // the tag, so both branches below set color and background to undo earlier styling.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.category_left_list_adapter_item, parent, false);
            holder = new CategoryLeftViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.content);

            convertView.setTag(holder);
        } else {
            holder = (CategoryLeftViewHolder) convertView.getTag();
        }
        holder.text.setText(categories.get(position).name);
        if(selectedIndex == position){
        	holder.text.setTextColor(selectedColor);
        	holder.text.setBackgroundResource(R.drawable.shape_red_left_edge_bg);
        }else{
        	holder.text.setTextColor(unselectedColor);
        	holder.text.setBackgroundResource(R.color.bg_content_gray);
        }

        return convertView;
    }

    class CategoryLeftViewHolder {
        TextView text;
    }
}
