/*
 * Shows a dialog listing coupons by name and amount, with buttons to close it or open the member's
 * coupon screen. instance stores the list in the fragment arguments as parcelables. onCreateDialog
 * reads the list back through getCoupons and feeds it to an inner ListView adapter. The
 * go_my_coupon button starts CouponActivity with a request code and then dismisses the dialog.
 */
package com.bratarel.life.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bratarel.life.R;
import com.bratarel.life.model.response.Coupon;
import com.bratarel.life.ui.checkout.CheckoutActivity;
import com.bratarel.life.ui.me.CouponActivity;
import com.bratarel.life.util.NumbericUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 优先支付的优惠券
 */
public class DialogFragmentCoupon extends BaseBottomDialogFragment implements View.OnClickListener {
    public static final String BUNDLE_KEY_COUPONS = "coupons";

    public static DialogFragmentCoupon instance(List<Coupon> coupons) {
        DialogFragmentCoupon fg = new DialogFragmentCoupon();
        Bundle bundle = new Bundle();
        // The cast needs the caller to pass an ArrayList; any other List type throws
        // ClassCastException here. The list goes in the arguments Bundle because arguments are
        // kept when Android re-creates the fragment.
        bundle.putParcelableArrayList(BUNDLE_KEY_COUPONS, (ArrayList<? extends Parcelable>) coupons);
        fg.setArguments(bundle);
        return fg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog couponDialog = new Dialog(getContext(), R.style.LLLoginSDK_dialog);
        View couponView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_coupon_layout, null);
        couponView.findViewById(R.id.close).setOnClickListener(this);
        couponView.findViewById(R.id.go_my_coupon).setOnClickListener(this);
        ListView listView = (ListView) couponView.findViewById(R.id.list);
        // This is the inner ListView adapter below, not the RecyclerView CouponAdapter in the
        // adapter package.
        CouponAdapter adapter = new CouponAdapter(getCoupons());
        listView.setAdapter(adapter);
        couponDialog.setContentView(couponView);
        return couponDialog;
    }

    private List<Coupon> getCoupons() {
        Bundle bundle = getArguments();
        // Returns null when no arguments were set; the adapter then reports zero rows.
        return bundle != null ? bundle.<Coupon>getParcelableArrayList(BUNDLE_KEY_COUPONS) : null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.go_my_coupon:
                // The checkout request code is passed so the hosting activity can match the result
                // coming back from the coupon screen.
                CouponActivity.launch(getActivity(), CheckoutActivity.REQUEST_CODE_MODIFY_COUPON_PRIORITY);
                dismiss();
                break;
        }
    }

    public class CouponAdapter extends BaseAdapter {
        private List<Coupon> coupons;
        private Context context;

        public CouponAdapter(List<Coupon> coupons) {
            this.coupons = coupons;
            // context comes from getActivity at construction, so the adapter must be built while
            // the fragment is attached, as it is in onCreateDialog.
            context = getActivity();
        }

        @Override
        public int getCount() {
            return coupons == null ? 0 : coupons.size();
        }

        @Override
        public Object getItem(int position) {
            return coupons == null ? null : coupons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Coupon coupon = coupons.get(position);
            View v = convertView;
            // A recycled row is reused as is, and only its two texts are reset below.
            if (v == null) {
                v = LayoutInflater.from(context).inflate(R.layout.dialog_coupon_item, parent, false);
            }
            TextView textView = (TextView) v.findViewById(R.id.text_top);
            TextView textViewRight = (TextView) v.findViewById(R.id.text_top_amount);
            textView.setText(coupon.name);
            textViewRight.setText(NumbericUtil.getNegativeOrZeroMoney(coupon.amount, true));
            return v;
        }
    }
}
