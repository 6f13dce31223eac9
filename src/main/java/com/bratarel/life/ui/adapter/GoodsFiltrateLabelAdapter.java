/*
 * Shows brands as a list and places a letter header above the first brand of each initial. It
 * implements SectionIndexer with a section defined as the uppercase first character of a brand's
 * spell. For each row, getView asks getSectionForPosition for the row's section and
 * getPositionForSection for where that section starts, and shows the header only on the matching
 * row. Headers therefore appear once per letter only when brands are grouped by spell.
 */
package com.bratarel.life.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bratarel.life.R;
import com.bratarel.life.model.response.GoodsFiltrateBrandModel;

import java.util.List;

@Deprecated
public class GoodsFiltrateLabelAdapter extends LifeBaseAdapter implements SectionIndexer{
	
	private List<GoodsFiltrateBrandModel.Brand> brands = null;
	private Context context;
	public GoodsFiltrateLabelAdapter(Context context) {
		this.context = context;
	}
	/**
	 * Does not notify observers, so the list redraws only when the caller triggers it.
	 */
	public void setListData(List<GoodsFiltrateBrandModel.Brand> list) {
		brands = list;
	}

	@Override
	public int getCount() {
		return brands==null ? 0 :brands.size();
	}

	@Override
	public Object getItem(int position) {
		return brands==null ? null : brands.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		LabelHolder holder = null;
        GoodsFiltrateBrandModel.Brand b = brands.get(position);
        if (convertView == null) { 
        	holder = new LabelHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.goods_filtrate_label_adapter_item, null);
            holder.titleView = (TextView)convertView.findViewById(R.id.title);
            holder.catalogView = (TextView)convertView.findViewById(R.id.catalog);
            convertView.setTag(holder);
        } else {
        	holder = (LabelHolder) convertView.getTag();
		}
        // The section is a char code: spell "anta" gives 'A', which is 65, and the header shows
        // only if this row is the first brand starting with that letter.
        int section = getSectionForPosition(position); 
        if(position == getPositionForSection(section)){  
        	holder.catalogView.setVisibility(View.VISIBLE);
        	// The header text keeps the spell's own case, while section matching is done in upper
        	// case.
        	holder.catalogView.setText(b.spell.substring(0, 1));
        }else{  
        	holder.catalogView.setVisibility(View.GONE);
        }         
        holder.titleView.setText(brands.get(position).name);   
		return convertView;
	}
	static final class LabelHolder {
        TextView titleView,catalogView;
    }
	@Override
	public int getSectionForPosition(int position) {
		// Every spell must be non-empty, because its first character is read.
		return brands.get(position).spell.toUpperCase().charAt(0);
	}
	@Override 
    public int getPositionForSection(int section) {
    	// Scans from the top and returns the first match, or -1 when no brand starts with that
    	// letter.
    	for(int i=0;i<getCount();i++){
    		String spell = brands.get(i).spell.substring(0, 1).toUpperCase();
    		char first = spell.charAt(0);  
    		if(first == section){  
                return i;  
            }  
    	}
		return -1;  
    }

	@Override
	public Object[] getSections() {
		return null;
	}
}
