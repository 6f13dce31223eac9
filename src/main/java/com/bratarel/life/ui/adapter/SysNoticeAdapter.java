/*
 * Lists system notices as RecyclerView rows, reusing the promotion row layout with its image
 * always hidden. Each holder keeps the listener current at its creation. On bind a row shows the
 * scheduled time, clock-only for today, the title, and the notice body flattened from HTML to
 * plain text. A tap passes the item to that listener.
 */
package com.bratarel.life.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bratarel.life.R;
import com.bratarel.life.model.response.SysNoticeResponse;
import com.bratarel.life.util.Helper;
import com.bratarel.life.util.StringUtil;

public class SysNoticeAdapter extends BaseRecyclerAdapter<SysNoticeResponse.Item, SysNoticeAdapter.VH> {
    private LayoutInflater inflater;
    /**
     * Does nothing, so taps are ignored until setItemClickListener supplies a handler.
     */
    private ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(SysNoticeResponse.Item item) {

        }
    };

    public SysNoticeAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only holders created after this call get the new listener; existing ones keep the one they
     * were built with.
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(inflater, parent, itemClickListener);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        SysNoticeResponse.Item item = getData().get(position);
        holder.initView(item);
    }

    public interface ItemClickListener {
        void onItemClick(SysNoticeResponse.Item item);
    }


    public static class VH extends RecyclerView.ViewHolder {
        public SimpleDraweeView simpleDraweeView;
        public TextView tvTitle;
        public TextView tvTime;
        public TextView tvDes;

        private ItemClickListener clickListener;

        public VH(LayoutInflater layout, ViewGroup parent, ItemClickListener clickListener) {
            super(layout.inflate(R.layout.item_preferential, parent, false));
            this.simpleDraweeView = (SimpleDraweeView) itemView.findViewById(R.id.sd_bg);
            this.tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            this.tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            this.tvDes = (TextView) itemView.findViewById(R.id.tv_des);

            this.clickListener = clickListener;
        }

        public void initView(final SysNoticeResponse.Item item) {
            // Uses the scheduled time to choose between the clock-only format for today and the
            // full-date format for other days.
            long activityCreatedAt = item.getScheduledAt().getMillis();
            if (Helper.isToday(activityCreatedAt)) {
                tvTime.setText(Helper.formatDate(activityCreatedAt, "HH:mm"));
            } else {
                tvTime.setText(Helper.formatDate(activityCreatedAt, "yyyy年MM月dd日 HH:mm"));
            }
            tvTitle.setText(item.getTitle());
            // The HTML body is turned into plain text, trimmed at both ends, and then has
            // duplicated line breaks removed, so the preview shows no runs of blank lines.
            String content = StringUtil.removeDuplicatedLineBreaks(Html.fromHtml(item.getContent()).toString().trim());
            tvDes.setText(content);

            //没图片
            simpleDraweeView.setVisibility(View.GONE);

            // The listener is set on every bind so a recycled row reports the notice it now shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(item);
                }
            });
        }
    }
}
