/*
 * Binds lottery draw records into a RecyclerView list, one row per record taken from the base
 * adapter's dataList. Each row shows the lottery and award names joined by a dash, the draw time,
 * and a status badge whose text and selected state follow the record's status text. Any other
 * status hides the badge.
 */
package com.bratarel.life.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratarel.life.R;
import com.bratarel.life.model.response.LotteryRecordResponse;
import com.bratarel.loginlib.util.ViewUtil;

public class LotteryRecordAdapter extends BaseRecyclerAdapter<LotteryRecordResponse.LotteryRecord, LotteryRecordAdapter.VH> {
    public LotteryRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup viewGroup, int i) {
        View convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.lottery_record_adapter, viewGroup, false);
        return new VH(convertView);
    }

    @Override
    public void onBindViewHolder(VH vh, int i) {
        vh.bind(dataList.get(i));
    }

    public static class VH extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView timeText;
        TextView statusText;
        View statusLayout;

        public VH(View itemView) {
            super(itemView);
            nameText = (TextView) ViewUtil.hold(itemView, R.id.text_name);
            timeText = (TextView) ViewUtil.hold(itemView, R.id.text_time);
            statusText = (TextView) ViewUtil.hold(itemView, R.id.text_status);
            statusLayout = ViewUtil.hold(itemView, R.id.layout_status);

        }

        /**
         * Every branch sets the badge layout's visibility, so a recycled row never keeps a badge
         * from an earlier record.
         */
        void bind(LotteryRecordResponse.LotteryRecord record) {
            nameText.setText(record.lotteryName + "-" + record.awardName);
            // drawnAt is formatted by its own toString with a minute-precision, 24-hour pattern.
            timeText.setText(record.drawnAt.toString("yyyy-MM-dd HH:mm"));
            if ("已发奖".equals(record.statusText)) {
                statusText.setText("奖品已发货");
                // The selected flag is true only for the shipped case and false for the pending
                // case, so the badge can be styled differently for the two statuses it shows.
                statusText.setSelected(true);
                statusLayout.setVisibility(View.VISIBLE);
            } else if ("已抽奖".equals(record.statusText)) {
                statusText.setText("奖品待发货");
                statusText.setSelected(false);
                statusLayout.setVisibility(View.VISIBLE);
            } else {
                statusLayout.setVisibility(View.GONE);
            }
        }
    }
}
