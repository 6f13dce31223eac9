/*
 * Shows a goods list narrowed to one product and group inside this activity's content container.
 * launchFrom puts the product id and group id into the intent extras. onCreate sets the title,
 * then addSpecFragment reads those extras back into a GoodsFiltrate. The filter is passed to a
 * GoodsListFragmentSpec in a Bundle under "goodsfilter", and the fragment is added under a fixed
 * tag.
 */
package com.bratarel.life.ui.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.bratarel.life.BaseUiActivity;
import com.bratarel.life.R;
import com.bratarel.life.event.GoodsFiltrate;
import com.bratarel.life.ui.goods.GoodsListFragment;
import com.bratarel.life.ui.goods.GoodsListFragmentSpec;
import com.bratarel.life.util.NavigationBarUtil;

@Deprecated
public class ProductSpecificationActivity extends BaseUiActivity {

    public static void launchFrom(Context context, long productId, String groupId) {
        Intent intent = new Intent(context, ProductSpecificationActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("productId", productId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NavigationBarUtil.setTitleText(this, R.string.product_specification);
        addSpecFragment();
    }

    private void addSpecFragment() {
        FragmentManager fm = getSupportFragmentManager();
        GoodsListFragment fragment = (GoodsListFragment) fm.findFragmentByTag("GoodsListFragmentSpec");
        // Adds the fragment only when none with this tag exists, so a fragment the FragmentManager
        // restored after recreation is reused instead of a second copy being stacked on top.
        if (fragment == null) {
            Bundle bundle = new Bundle();
            GoodsFiltrate goodsFiltrate = new GoodsFiltrate();
            goodsFiltrate.groupId = getIntent().getStringExtra("groupId");
            // A missing product id extra becomes -1 in the filter.
            goodsFiltrate.productId = getIntent().getLongExtra("productId", -1L);
            bundle.putParcelable("goodsfilter", goodsFiltrate);
            GoodsListFragmentSpec spec = GoodsListFragmentSpec.newInstance(bundle);
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.llloginsdk_content, spec, "GoodsListFragmentSpec");
            transaction.commit();
        }
    }
}
