/*
 * Shows a list of image URLs full screen in a swipeable pager with an optional page indicator.
 * launchFrom packs the URLs, the start page and the indicator flag into an intent and starts this
 * screen for a result. onCreate reads those extras back under the same keys and builds the pager
 * once. finish hands the page the user ended on back to the caller.
 */
package com.bratarel.life.ui.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.bratarel.life.LifeBaseActivity;
import com.bratarel.life.R;
import com.bratarel.life.ui.adapter.BigImageMonitorAdapter;
import com.bratarel.life.ui.widget.indicator.IndicatorPagerView;

import java.util.ArrayList;
import java.util.List;

public class BigImageMonitorActivity extends LifeBaseActivity {

    private IndicatorPagerView indicatorPagerView;
    private BigImageMonitorAdapter adapter;

    /**
     * Comes from the "product_detail" extra; when it is absent the pager is never built.
     */
    private List<String> imageUrls; // 大图URL路径集合
    private int selectedIndex; // 默认选中位置
    private int imageCount; // 图片总数
    private boolean showIndicator; // 是否要展示指示器

    /**
     * The extra keys written here must match the keys read in onCreate, or the screen opens with
     * nothing in it.
     */
    public static void launchFrom(Activity activity, ArrayList<String> images,
                                  int selectedIndex, boolean showIndicator) {
        Intent intent = new Intent(activity, BigImageMonitorActivity.class);
        intent.putExtra("product_detail", images);
        intent.putExtra("selectedIndex", selectedIndex);
        intent.putExtra("showIndicator", showIndicator);
        // Request code 2048 + 1 = 2049; the caller's onActivityResult has to test for this value
        // to pick up "current_item".
        activity.startActivityForResult(intent, 2048 + 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);// 去掉信息栏
        setContentView(R.layout.indicator_pager_view2);
        Intent intent = getIntent();
        if (intent != null) {
            imageUrls = intent.getStringArrayListExtra("product_detail");
            // With no URL list the layout stays empty, indicatorPagerView stays null, and finish
            // returns no "current_item".
            if (imageUrls != null) {
                selectedIndex = intent.getIntExtra("selectedIndex", 0);
                // When the caller passes no flag, the indicator is shown by default.
                showIndicator = intent.getBooleanExtra("showIndicator", true);
                imageCount = imageUrls.size();
                setupPager();
            }
        }
    }

    private void setupPager() {
        // The adapter null check makes the setup run at most once per activity instance.
        if (adapter == null) {
            adapter = new BigImageMonitorAdapter(getSupportFragmentManager());
            adapter.setBanners(imageUrls);

            indicatorPagerView = (IndicatorPagerView) findViewById(R.id.indicator_pager);
            indicatorPagerView.setBackgroundColor(getResources().getColor(android.R.color.black));
            indicatorPagerView.setIndicatorViewVisible(showIndicator ? View.VISIBLE : View.GONE);
            indicatorPagerView.setAdapter(adapter);
            // One indicator mark per image, so five URLs give five marks.
            indicatorPagerView.resetIndicatorView(imageCount);
            // A selectedIndex of 2 opens on the third image.
            indicatorPagerView.setCurrentItem(selectedIndex);

        }
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        // the pager is only set up when image URLs were passed in
        if (indicatorPagerView != null) {
            intent.putExtra("current_item", indicatorPagerView.getCurrentItem());
        }
        // The result is always RESULT_OK, even when no page was set, so callers should read
        // "current_item" with a default.
        setResult(RESULT_OK, intent);
        super.finish();
    }

}
