/*
 * ListView adapter for product marks, each row showing an icon, a name and remarks. addMarks swaps
 * the whole list, and getView reuses convertView when given one, filling all three views on every
 * call.
 */
package com.bratarel.life.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bratarel.life.R;
import com.bratarel.life.model.response.ProductMark;
import com.bratarel.life.util.ImageLoader;
import com.bratarel.loginlib.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class ProductMarkAdapter extends BaseAdapter {
    private List<ProductMark> marks = new ArrayList<>();
    private Context context;

    public ProductMarkAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces rather than appends, because the list is cleared first. It does not notify, so the
     * caller must call notifyDataSetChanged. A null argument makes addAll throw after the list has
     * already been cleared.
     */
    public void addMarks(List<ProductMark> marks) {
        this.marks.clear();
        this.marks.addAll(marks);
    }

    @Override
    public int getCount() {
        return marks.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions return null instead of throwing.
        return position >= 0 && position < marks.size() ? marks.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; the icon, title and remarks are all set below, so no old
        // values stay.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_mark_dialog_item, parent, false);
        }
        ProductMark productMark = marks.get(position);
        ImageLoader.displayImage((SimpleDraweeView) ViewUtil.hold(convertView, R.id.img), productMark.iconUrl);
        ((TextView) ViewUtil.hold(convertView, R.id.text_title)).setText(productMark.name);
        ((TextView) ViewUtil.hold(convertView, R.id.text_des)).setText(productMark.remarks);

        return convertView;
    }
}
