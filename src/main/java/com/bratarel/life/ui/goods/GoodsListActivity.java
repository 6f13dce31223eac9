/*
 * Starts the goods list screen with a GoodsFiltrate wrapped in a Bundle. Each static factory fills
 * only the fields it takes, puts the filtrate into a bundle under goodsfilter and nests that
 * bundle in the intent under INTENT_KEY_BUNDLE. onCreate takes that same bundle back out and
 * passes it unchanged as the arguments of a GoodsListActivityFragment, which it shows full screen.
 */
package com.bratarel.life.ui.goods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bratarel.life.LifeBaseActivity;
import com.bratarel.life.event.GoodsFiltrate;

import java.util.List;

/**
 * 通过打开此activity跳入 GoodsListActivityFragment
 */
public class GoodsListActivity extends LifeBaseActivity {
    public static final int SEARCH_MODE_0 = 0;
    public static final int SEARCH_MODE_1 = 1;

    /**
     * 打开此activity的Intent
     * @param context
     * @param bundle
     * @return
     */
    public static Intent getIntent(Context context,Bundle bundle) {
        // A static two-argument overload; the no-argument getIntent() called in onCreate is the
        // inherited Activity method.
        final Intent intent = new Intent(context,GoodsListActivity.class);
        intent.putExtra(INTENT_KEY_BUNDLE, bundle);
        return intent;
    }

    /**
     * 打开activity
     * @param context
     * @param bundle
     */
    public static void launchActivity(Context context, Bundle bundle) {
    	context.startActivity(getIntent(context,bundle));
    }

    /**
     * @param categoryId
     * @param brandId
     * @param context
     * @param keywords
     * @param mode
     * @return
     */
    public static Intent getGoodsListActivityIntent(long categoryId,
                                                     long brandId, Context context, String keywords,int mode) {
        // Fields not set here keep whatever value a new GoodsFiltrate starts with.
        GoodsFiltrate f = new GoodsFiltrate();
        final Bundle bundle = new Bundle();
        f.categoryId = categoryId;
        f.brandId = brandId;
        f.keywords = keywords;
        f.mode = mode;
        bundle.putParcelable("goodsfilter", f);
        return GoodsListActivity.getIntent(context, bundle);
    }

    /**
     * @param categoryId
     * @param brandId
     * @param supplerId
     * @param tags
     * @param context
     * @return
     */
    public static Intent getGoodsListActivityIntent(long categoryId,
                                                     long brandId, long supplerId,List<String> tags, Context context) {
        // Filters by ids, supplier and tags without keywords or mode.
        GoodsFiltrate f = new GoodsFiltrate();
        final Bundle bundle = new Bundle();
        f.categoryId = categoryId;
        f.brandId = brandId;
        f.supplerId = supplerId;
        f.tags = tags;
        bundle.putParcelable("goodsfilter", f);
        return GoodsListActivity.getIntent(context, bundle);
    }

    /**
     * 商品搜索 结果列表
     * @param context
     * @param keywords
     * @param mode
     * @return
     */
    public static Intent getGoodsListActivityIntent(Context context, String keywords, int mode) {
        // Sets only keywords and mode, so category and brand keep their starting values.
        GoodsFiltrate f = new GoodsFiltrate();
        f.keywords = keywords;
        f.mode = mode;
        final Bundle bundle = new Bundle();
        bundle.putParcelable("goodsfilter", f);
        return GoodsListActivity.getIntent(context, bundle);
    }

    /**
     * @param context
     * @param productId
     * @param groupId
     */
    public static void launchActivity(Context context, long productId,
                                       String groupId) {

        // Opens the screen directly instead of returning an intent, filtering by product id and
        // group id only.
        Bundle b = new Bundle();
        GoodsFiltrate f = new GoodsFiltrate();
        f.groupId = groupId;
        f.productId = productId;
        b.putParcelable("goodsfilter", f);

        launchActivity(context, b);

    }

    public final static String INTENT_KEY = "intent_key";
    public final static String INTENT_KEY_BUNDLE = "intent_key_bundle";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoodsListActivityFragment fragment = new GoodsListActivityFragment();
        if(getIntent()!=null) {
            // When the intent has no extra under this key, getBundleExtra returns null and the
            // fragment receives null arguments.
            Bundle args= getIntent().getBundleExtra(INTENT_KEY_BUNDLE);
            fragment.setArguments(args);
        }
        showFullscreenFragment(fragment, "GoodsListActivityFragment");
    }
}
