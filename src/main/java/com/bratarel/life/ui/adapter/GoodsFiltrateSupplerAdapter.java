/*
 * Supplies supplier short names to a list-style view, one text row per supplier, and reuses rows
 * through a holder stored in each row's tag. The list comes from setListData and is read directly
 * on each getView, and a null list is reported as zero rows.
 */
package com.bratarel.life.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratarel.life.R;
import com.bratarel.life.model.response.ProductSupplerResponse;

import java.util.List;

public class GoodsFiltrateSupplerAdapter extends LifeBaseAdapter {
    private List<ProductSupplerResponse.Suppler> suppliers;
    private Context context;

    public GoodsFiltrateSupplerAdapter(Context context) {
        this.context=context;
    }
    public void setListData(List<ProductSupplerResponse.Suppler> list){
        // Stores the reference without notifying observers of the change.
        suppliers=list;
    }
    @Override
    public int getCount() {
        return suppliers==null?0:suppliers.size();
    }

    @Override
    public Object getItem(int position) {
        return suppliers==null?null:suppliers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsFiltrateSupplerHolder holder;
        // A fresh row is inflated and tagged with its holder once, and recycled rows return that
        // holder from getTag, skipping the findViewById lookup.
        if(convertView == null){
            convertView =LayoutInflater.from(context).inflate(R.layout.goods_filtrate_type_adapter_item,parent,false);
            holder=new GoodsFiltrateSupplerHolder();
            holder.text = (TextView) convertView.findViewById(R.id.content);
            convertView.setTag(holder);
        }else{
            holder = (GoodsFiltrateSupplerHolder) convertView.getTag();
        }
        holder.text.setText(suppliers.get(position).shortName);
        return convertView;
    }
    class GoodsFiltrateSupplerHolder{
        TextView text;
    }
}
