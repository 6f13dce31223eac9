/*
 * Draws logistics tracking entries as a vertical timeline, showing each entry's time and text. The
 * first position is drawn as the start of the timeline: it hides the upper connecting line and
 * uses the address icon and the main text colour. Every later row shows both lines with a dot
 * marker and grey text.
 */
package com.bratarel.life.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratarel.life.R;
import com.bratarel.life.model.response.LogisticsResponse;
import com.bratarel.loginlib.util.ViewUtil;

/**
 * 物流明细适配器
 *
 */
public class LogisticsListAdapter extends BaseRecyclerAdapter<LogisticsResponse.Data.Details.LogisticsData,LogisticsListAdapter.VH> {
    public LogisticsListAdapter(Context context) {
        super(context);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates without a parent view; the row is added to the RecyclerView afterwards.
        View view = View.inflate(parent.getContext(), R.layout.item_logistic, null);
        VH vh=new VH(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(VH vh, int position) {
        LogisticsResponse.Data.Details.LogisticsData data = dataList.get(position);
        vh.timeText.setText(data.time);
        vh.contentText.setText(data.context);
        // Both branches set every line, icon and colour, because holders are reused and a holder
        // that drew row 0 would otherwise keep its icon and colour.
        if(position==0){
            // INVISIBLE rather than GONE, so the hidden upper line still takes up its space and
            // the marker stays aligned with the other rows.
            vh.line1View.setVisibility(View.INVISIBLE);
            vh.line2View.setVisibility(View.VISIBLE);
            //第一条物流变成小人
            vh.circleImage.setImageResource(R.drawable.common_address);
            //第一条物流字体变成标准色
            vh.contentText.setTextColor(context.getResources().getColor(R.color.common_main_color));
        }else{
            vh.line1View.setVisibility(View.VISIBLE);
            vh.line2View.setVisibility(View.VISIBLE);
            vh.circleImage.setImageResource(R.drawable.shape_logistics_indicator);
            //其他物流字体变成灰色
            vh.contentText.setTextColor(context.getResources().getColor(R.color.text_color_666666));
        }
    }

    public static class VH extends RecyclerView.ViewHolder{
        private View line1View,line2View;
        private ImageView circleImage;
        private TextView timeText,contentText;
        public VH(View itemView) {
            super(itemView);
            line1View = ViewUtil.findViewById(itemView, R.id.line1);
            line2View = ViewUtil.findViewById(itemView, R.id.line2);
            circleImage = (ImageView) ViewUtil.findViewById(itemView, R.id.logistic_cir);
            timeText = (TextView) ViewUtil.findViewById(itemView, R.id.logistics_time);
            contentText = (TextView) ViewUtil.findViewById(itemView, R.id.logistics_content);
        }
    }
}
