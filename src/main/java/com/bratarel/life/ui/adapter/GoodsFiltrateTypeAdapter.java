/*
 * Lists product category names, one text row per category, using the same item layout as the
 * supplier filter adapter. Each row is built once, tagged with a holder, and rebound on reuse. The
 * category list comes from setListData, and a null list yields no rows.
 */
package com.bratarel.life.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratarel.life.R;
import com.bratarel.life.model.response.ProductCategoriesResponse;

import java.util.List;

public class GoodsFiltrateTypeAdapter extends LifeBaseAdapter {
    private List<ProductCategoriesResponse.Category> categories;
    private Context context;

    public GoodsFiltrateTypeAdapter(Context context) {
        this.context=context;
    }
    public void setListData(List<ProductCategoriesResponse.Category> list){
        // Keeps the new list without notifying observers of the change.
        categories=list;
    }
    @Override
    public int getCount() {
        return categories==null?0:categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories==null?null:categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the list's order does.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsFiltrateTypeHolder holder;
        // Inflating against the parent with attachToRoot false keeps the row's XML layout
        // parameters and leaves it to the list to attach the row.
        if(convertView == null){
            convertView =LayoutInflater.from(context).inflate(R.layout.goods_filtrate_type_adapter_item,parent,false);
            holder=new GoodsFiltrateTypeHolder();
            holder.text = (TextView) convertView.findViewById(R.id.content);
            convertView.setTag(holder);
        }else{
            holder = (GoodsFiltrateTypeHolder) convertView.getTag();
        }
        holder.text.setText(categories.get(position).name);
        return convertView;
    }
    class GoodsFiltrateTypeHolder{
        TextView text;
    }
}
