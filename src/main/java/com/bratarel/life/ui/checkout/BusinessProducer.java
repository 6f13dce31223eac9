/*
 * A frame layout that inflates its own layout, binds a promotion container and a divider line, and
 * fills the container with one single-line, right-aligned text row per product promotion, hiding
 * itself when there are none. Every constructor calls initView, so the fields are bound before
 * addActivity or setLineBootom can use them. setLineBootom needs the line's parent to be a
 * RelativeLayout.
 */
package com.bratarel.life.ui.checkout;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bratarel.life.R;
import com.bratarel.life.model.response.ProductPromotion;

import java.util.List;

public class BusinessProducer extends FrameLayout {

    @Bind(R.id.activity_container)
    ViewGroup businessContainer;

    @Bind(R.id.line)
    View line;

    public BusinessProducer(Context context) {
        super(context);
        initView();
    }

    public BusinessProducer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BusinessProducer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BusinessProducer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public void initView() {
        // Passing this as the root attaches the inflated layout as a child, so
        // ButterKnife.bind(this) can then find the container and line ids inside it.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_bussinessproducer, this);
        ButterKnife.bind(this);
    }

    public void setLineBootom() {
        // The cast throws ClassCastException if the line's parent does not use RelativeLayout
        // params.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) line.getLayoutParams();
        // Places the line under the container and pins it to the parent's bottom, then makes it
        // visible.
        params.addRule(RelativeLayout.BELOW, businessContainer.getId());
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        line.setLayoutParams(params);
        line.setVisibility(View.VISIBLE);
    }

    public void addActivity(List<ProductPromotion> promotionList) {
        // Clearing first makes repeated calls replace the rows instead of appending, e.g. two
        // calls with three promotions each leave three rows.
        businessContainer.removeAllViews();
        if (promotionList == null || promotionList.size() == 0) {
            // GONE removes the whole view from layout, so it takes no space.
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        for (ProductPromotion productPromotion : promotionList) {
            TextView textView = new TextView(getContext());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            textView.setTextColor(getResources().getColor(R.color.text_color_f67238));
            textView.setText(productPromotion.name);
            textView.setGravity(Gravity.RIGHT);
            textView.setMaxLines(1);
            textView.setSingleLine(true);
            // A long promotion name stays on one line and is cut with an ellipsis at its end.
            textView.setEllipsize(TextUtils.TruncateAt.END);
            businessContainer.addView(textView);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Full width lets the right gravity align each row to the container's right edge.
            textView.setLayoutParams(layoutParams);
        }
    }

}
