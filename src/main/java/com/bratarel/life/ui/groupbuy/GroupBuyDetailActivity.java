/*
 * Shows a group-buy detail screen. launch packs the group-buy code, the owner number and the order
 * id into intent extras, and onCreate copies them into fields before hosting a GroupBuyFragment in
 * the llloginsdk_content container. The three getters expose those values, and each is null when
 * the activity was started without the matching extra.
 */
package com.bratarel.life.ui.groupbuy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;

import com.linearlistview.LinearListView;
import com.bratarel.life.BaseUiActivity;
import com.bratarel.life.R;
import com.bratarel.life.ui.widget.NumMetroLineView;
import com.bratarel.life.util.NavigationBarUtil;

public class GroupBuyDetailActivity extends BaseUiActivity {
    @Bind(R.id.metro_line_view)
    NumMetroLineView metroLineView;
    @Bind(R.id.member_list)
    LinearListView memberList;
    @Bind(R.id.goods_list)
    LinearListView goodsList;
    @Bind(R.id.tv_groupbuydetail)
    TextView tvGroupBuyDetail;
    @Bind(R.id.tv_time)
    TextView tvTime;

    private String owner;
    private String code;
    private String orderId;

    public static void launch(Context context, String groupBuyCode, String ownerNumber, long orderId) {
        Intent intent = new Intent(context, GroupBuyDetailActivity.class);
        intent.putExtra("OWNER", ownerNumber);
        intent.putExtra("CODE", groupBuyCode);
        // The long order id is stored as a string, so getOrderId returns its decimal text; for
        // example, 42 becomes "42".
        intent.putExtra("ORDERID", "" + orderId);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so the fields already hold their values while
        // the base class's onCreate runs.
        final Intent intent = getIntent();
        if (intent != null) {
            code = intent.getStringExtra("CODE");
            owner = intent.getStringExtra("OWNER");
            orderId = intent.getStringExtra("ORDERID");
        }

        super.onCreate(savedInstanceState);

        NavigationBarUtil.setTitleText(this, "\u62fc\u56e2\u8be6\u60c5");

        // On recreation the fragment manager restores the fragment that already exists, so adding
        // one only when there is no saved state avoids a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.llloginsdk_content, new GroupBuyFragment(), null)
                    .commit();
        }
    }

    public String getCode() {
        return code;
    }

    public String getOwner() {
        return owner;
    }

    public String getOrderId() {
        return orderId;
    }
}
