/*
 * Shows Coupon items in a RecyclerView, one card per coupon. The adapter inflates coupon_adapter
 * rows and passes each item from the base class's dataList to its holder. The holder fills amount,
 * name, description and a start-end date range. It then picks a status tag, a card background and
 * an opacity from useStatus.
 */
package com.bratarel.life.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratarel.life.R;
import com.bratarel.life.model.response.Coupon;
import com.bratarel.life.util.NumbericUtil;
import com.bratarel.loginlib.util.ViewUtil;

import java.text.SimpleDateFormat;

import me.grantland.widget.AutofitTextView;

import org.joda.time.DateTime;

public class CouponAdapter extends BaseRecyclerAdapter<Coupon, CouponAdapter.VH> {


    public CouponAdapter(Context context) {
        super(context);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.coupon_adapter, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.bindCoupon(dataList.get(position));
    }

    /**
     * Looks up the child views once per holder, so rebinding a recycled row only sets values.
     */
    public static class VH extends RecyclerView.ViewHolder {

        private AutofitTextView amountView;
        private TextView nameView;
        private TextView descriptionView;
        private TextView timeView;
        private ImageView tagImage;
        private View fragmentView;

        public VH(View itemView) {
            super(itemView);
            amountView = (AutofitTextView) ViewUtil.findViewById(itemView, R.id.amount);
            nameView = (TextView) ViewUtil.findViewById(itemView, R.id.name);
            descriptionView = (TextView) ViewUtil.findViewById(itemView, R.id.description);
            timeView = (TextView) ViewUtil.findViewById(itemView, R.id.time);
            tagImage = (ImageView) ViewUtil.findViewById(itemView, R.id.img_tag);
            fragmentView = ViewUtil.findViewById(itemView, R.id.fragment);
        }

        void bindCoupon(Coupon coupon) {
            amountView.setText(NumbericUtil.showPrice(coupon.amount));
            // The size is set on every bind because the autofit view can change it to fit longer
            // text, and recycled rows would otherwise keep that size.
            amountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
            nameView.setText(coupon.name);
            descriptionView.setText(coupon.description);
            // formatDate dereferences both dates, so a coupon missing either date cannot be bound.
            String time = formatDate(coupon.useStartDate) + "-" + formatDate(coupon.useEndDate);
            timeView.setText(time);
            // Defaults are no tag image (resource 0 clears the image view) and the red background;
            // the branches below override them.
            int tagResId = 0;
            float alpha;
            int resId = R.drawable.coupon_img_red;

            // Only Expired and unrecognised statuses switch to the grey background; Used keeps red
            // but fades to 0.3, Expired fades to 0.5, and an unrecognised status shows no tag.
            if ("UseSoon".equals(coupon.useStatus)) {
                tagResId = R.drawable.coupon_use_soon;
                alpha = 100f;
            } else if ("Usable".equals(coupon.useStatus)) {
                tagResId = R.drawable.coupon_usable;
                alpha = 100f;
            } else if ("Used".equals(coupon.useStatus)) {
                tagResId = R.drawable.coupon_used;
                alpha = 0.3f;
            } else if ("Expired".equals(coupon.useStatus)) {
                tagResId = R.drawable.coupon_expired;
                alpha = 0.5f;
                resId = R.drawable.coupon_img_gra;
            } else {
                resId = R.drawable.coupon_img_gra;
                alpha = 100f;
            }
            tagImage.setImageResource(tagResId);
            fragmentView.setAlpha(alpha);
            fragmentView.setBackgroundResource(resId);
        }

        /**
         * A new formatter is built per call, and the Joda date is converted to a java.util.Date
         * shown in the device's default time zone.
         */
        private String formatDate(DateTime useStartDate) {
            return new SimpleDateFormat("yyyy.MM.dd").format(useStartDate.toDate());
        }
    }
}
