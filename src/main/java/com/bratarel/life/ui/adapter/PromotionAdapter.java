/*
 * Lists promotion activities as RecyclerView rows from the base adapter's data. Each holder is
 * built with the listener current at that moment. On bind a row shows a time that is clock-only
 * for today and a full date otherwise, the title, the description and an optional image, and a tap
 * hands the item to that listener. The default listener comes from
 * PromotionAdapterItemClickListener until setItemClickListener replaces it.
 */
package com.bratarel.life.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bratarel.life.R;
import com.bratarel.life.model.response.ActivityResponse;
import com.bratarel.life.util.Helper;

import unnamed.PromotionAdapterItemClickListener;

public class PromotionAdapter extends BaseRecyclerAdapter<ActivityResponse.Item, PromotionAdapter.VH> {
    private LayoutInflater inflater;
    /**
     * Default click handler, used until setItemClickListener is called.
     */
    private ItemClickListener itemClickListener = PromotionAdapterItemClickListener.instance();

    public PromotionAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    private static void handleItem(ActivityResponse.Item item) {
    }

    /**
     * Holders keep the listener they were built with, so this must be called before rows are
     * created to reach all of them.
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(inflater,parent,itemClickListener);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        ActivityResponse.Item item = getData().get(position);
        holder.initView(item);
    }

    public interface ItemClickListener {
        void onItemClick(ActivityResponse.Item item);
    }

    public static void dispatchItem(ActivityResponse.Item item) {
        handleItem(item);
    }

    public static class VH extends RecyclerView.ViewHolder {
        public SimpleDraweeView simpleDraweeView;
        public TextView tvTitle;
        public TextView tvTime;
        public TextView tvDes;

        private ItemClickListener clickListener;

        /**
         * The row is inflated into parent without being attached, as RecyclerView requires, using
         * the inflater made from the adapter's context.
         */
        public VH(LayoutInflater layout, ViewGroup parent, ItemClickListener clickListener) {
            super(layout.inflate(R.layout.item_preferential, parent, false));
            this.simpleDraweeView = (SimpleDraweeView) itemView.findViewById(R.id.sd_bg);
            this.tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            this.tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            this.tvDes = (TextView) itemView.findViewById(R.id.tv_des);
            this.clickListener = clickListener;
        }

        public void initView(final ActivityResponse.Item item) {
            // Creation time in milliseconds picks the format: today shows only hours and minutes,
            // while any other day also shows year, month and day.
            long activityCreatedAt = item.getCreatedAt().getMillis();
            if (Helper.isToday(activityCreatedAt)) {
                tvTime.setText(Helper.formatDate(activityCreatedAt, "HH:mm"));
            } else {
                tvTime.setText(Helper.formatDate(activityCreatedAt, "yyyy年MM月dd日 HH:mm"));
            }
            tvTitle.setText(item.getData().title);
            tvDes.setText(item.getData().getDescription());

            //图片
            if (TextUtils.isEmpty(item.getData().imageUrl)) {
                // An empty or null imageUrl hides the image and the else branch shows it again, so
                // a recycled row never keeps the previous row's image state.
                simpleDraweeView.setVisibility(View.GONE);
            } else {
                simpleDraweeView.setImageURI(Uri.parse(item.getData().imageUrl));
                simpleDraweeView.setVisibility(View.VISIBLE);
            }

            // A new listener per bind keeps the tap tied to the item currently shown.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(item);
                }
            });
        }
    }
}
