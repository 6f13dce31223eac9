/*
 * Lists the members of a group buy from detail's histories, one row per member. Each row shows an
 * owner badge, the member's name, the submit time and a status label. The viewer's own unpaid
 * order becomes a button that opens its order detail and closes the host activity.
 */
package com.bratarel.life.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratarel.life.R;
import com.bratarel.life.model.response.GroupBuyDetail;
import com.bratarel.life.ui.order.OrderDetailActivity;
import com.bratarel.life.util.StringUtil;
import com.bratarel.loginlib.util.ViewUtil;

public class GroupbugDeatilMemberAdapter extends BaseAdapter {

    private GroupBuyDetail.Data detail;
    private LayoutInflater inflater;
    private Context context;

    public GroupbugDeatilMemberAdapter(Context context, GroupBuyDetail.Data detail) {
        this.context = context;
        this.detail = detail;
        inflater = LayoutInflater.from(context);
    }

    /**
     * A null histories list counts as empty, so the list shows no rows.
     */
    @Override
    public int getCount() {
        return detail.getHistories() == null ? 0 : detail.getHistories().size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position,View view,ViewGroup parent) {
        final GroupBuyDetail.HistoriesBean histories = detail.getHistories().get(position);
        // Inflates a new row each time and ignores the recycled view, so backgrounds and click
        // listeners set for one member never carry over to another.
        view = inflater.inflate(R.layout.item_groupbuydetail_member,parent,false);
        View ownerIcon = ViewUtil.findViewById(view, R.id.tv_owner);
        ownerIcon.setVisibility(histories.isIsGroupbuyOwner() ? View.VISIBLE : View.GONE);
        TextView tv_name = (TextView) ViewUtil.findViewById(view, R.id.tv_name);
        // The viewer's own row gets a fixed self label in highlight red in place of the member
        // name.
        if (histories.isMyself) {
            tv_name.setText("我");
            tv_name.setTextColor(ContextCompat.getColor(context, R.color.text_color_ff5555));
        } else {
            tv_name.setText(histories.getMemberName());
        }
        TextView tv_time = (TextView) ViewUtil.findViewById(view, R.id.tv_des);
        tv_time.setText(StringUtil.formatString(context, R.string.groupbuy_order_time, histories.getSubmitAt()));
        TextView btn_state = (TextView) ViewUtil.findViewById(view, R.id.btn_status);
        // The defaults match the valid case, so each branch below only overrides what differs.
        int strId = R.string.groupbuy_order_valid;
        int colorId = R.color.text_color_333333;
        if (histories.isIsValid()) {
            strId = R.string.groupbuy_order_valid;
            colorId = R.color.text_color_333333;
        } else {
            // An invalid entry splits two ways: still awaiting payment shows the need-pay label in
            // red, and anything else shows the invalid label in grey.
            if (histories.isNeedPay) {
                strId = R.string.tab_order_need_pay;
                colorId = R.color.text_color_ff5555;
                // Only the viewer's own unpaid order gets a bordered background and becomes
                // tappable; other members' rows keep a plain label.
                if (histories.isMyself) {
                    btn_state.setBackgroundResource(R.drawable.shape_corner_sidelines_bg_main_color_with_padding);
                    btn_state.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OrderDetailActivity.launchFrom(context, histories.getOrderId());
                            // Finishes the current screen only when context is an Activity, so
                            // that going back from the order detail does not return here.
                            if (context instanceof Activity) {
                                ((Activity) context).finish();
                            }
                        }
                    });
                }
            }else{
                strId = R.string.groupbuy_order_invalid;
                colorId = R.color.llloginsdk_text_color_999999;
            }
        }
        btn_state.setText(strId);
        btn_state.setTextColor(ContextCompat.getColor(context, colorId));
        return view;
    }
}
