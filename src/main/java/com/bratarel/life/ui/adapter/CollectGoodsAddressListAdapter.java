/*
 * Shows a list of delivery addresses in a RecyclerView, with one item per entry showing name,
 * address and mobile number. setData swaps in a new list and refreshes the whole view, and getData
 * hands back that same list. The parent's context is captured when a view holder is created and is
 * then reachable through the static getContext. Each item's edit text gets a ReviseClickListener
 * built from this adapter and the bound entry.
 */
package com.bratarel.life.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratarel.life.R;
import com.bratarel.life.model.response.MembersAddressResponse;
import com.bratarel.loginlib.util.ViewUtil;

import java.util.ArrayList;

import unnamed.ReviseClickListener;

public class CollectGoodsAddressListAdapter extends RecyclerView.Adapter<CollectGoodsAddressListAdapter.VH> {

    private ArrayList<MembersAddressResponse.Data> addresses;


    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Assigned on each holder creation, so context stays null, and getContext returns null,
        // until RecyclerView first asks for a holder.
        context=parent.getContext();
        // Inflated with no parent, so the item root's XML layout parameters are not applied
        // against the RecyclerView here.
        View v = View.inflate(parent.getContext(), R.layout.collect_goods_address_item, null);

        VH vh = new VH(v);
        return vh;

    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        final MembersAddressResponse.Data data = this.addresses.get(position);
        holder.person_name.setText(data.name);
        holder.collect_address.setText(data.address);
        holder.person_phone.setText(data.mobile);
        holder.revise_tv.setOnClickListener(new ReviseClickListener(this, data));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so the adapter can be attached before setData is ever
        // called.
        return this.addresses == null ? 0 : this.addresses.size();
    }

    public ArrayList<MembersAddressResponse.Data> getData() {
        return this.addresses;
    }

    public void setData(ArrayList<MembersAddressResponse.Data> addresses) {
        this.addresses = addresses;
        // Full refresh: every visible item is rebound from the new list.
        notifyDataSetChanged();
    }

    public static class VH extends RecyclerView.ViewHolder {

        public TextView person_name;
        public ImageView status_img;
        public TextView collect_address;
        public TextView person_phone;
        public TextView revise_tv;

        public  VH(View view){
            super(view);
            this.person_name = (TextView) ViewUtil.findViewById(view, R.id.person_name);
            this.status_img = (ImageView) ViewUtil.findViewById(view, R.id.status_img);
            this.collect_address = (TextView) ViewUtil.findViewById(view, R.id.collect_address);
            this.person_phone = (TextView) ViewUtil.findViewById(view, R.id.person_phone);
            this.revise_tv = (TextView) ViewUtil.findViewById(view, R.id.revise_tv);
        }
    }
    private Context context;
    public static Context getContext(CollectGoodsAddressListAdapter adapter){
        return adapter.context;
    }
}
