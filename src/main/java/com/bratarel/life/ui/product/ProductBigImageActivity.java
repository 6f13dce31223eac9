/*
 * Full-screen image viewer for a product. launchFrom opens it with a parcelled product detail and
 * a start index. The product's images show in a banner pager with one indicator dot per image, and
 * the thumbnails show in a second pager. Swiping the banner moves the lit dot through
 * onPageSelected, and a second listener built with this activity can reach the private thumbnail
 * and title updates through the static showThumbAt and showTitleAt. Tapping a thumbnail maps its
 * URI back to an index and moves the banner there. The pagers and dots are only created when the
 * intent carried a product detail.
 */
package com.bratarel.life.ui.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bratarel.life.R;
import com.bratarel.life.model.response.ProductDetailResponse;
import com.bratarel.life.ui.BaseBottomCardBarActivity;
import com.bratarel.life.LifeApplication;
import com.bratarel.life.ui.adapter.ProductBigImgThumAdapter;
import com.bratarel.life.ui.adapter.ProductDetailBannerAdapter;
import com.bratarel.loginlib.util.DebugLog;

import java.util.List;

import unnamed.BigImagePageChangeListener;

/**
 * 商品详情的大图展示界面
 */
public class ProductBigImageActivity extends BaseBottomCardBarActivity implements ViewPager.OnPageChangeListener,
        ProductBigImgThumAdapter.OnThumImgClickListener {

    /**
     * Second pager, whose adapter holds productDetail.thumbImages; clicks come back through
     * onThumImgClickListener.
     */
    private ViewPager thumbViewPager;
    /**
     * Main pager over productDetail.images; its position drives the dots, and its second listener
     * can drive the title and the thumbnails.
     */
    private ViewPager bannerViewPager;

    private LinearLayout indicatorLayout;
    private ProductDetailBannerAdapter bannerAdapter;
    /**
     * Index of the dot currently shown as selected; highlightIndicator clears this dot before
     * lighting the new one.
     */
    private int selectedPosition = 0;
    private int imageCount;
    /**
     * Pages to step back when scrolling the thumbnail pager, so the chosen thumbnail is not left
     * at the pager's first slot.
     */
    private int thumbOffset;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail_big_image);
        // The extra is read under the same key launchFrom writes; without it productDetail is null
        // and nothing below runs, leaving the pagers and dots unbuilt.
        productDetail = ((ProductDetailResponse.ProductDetail) getIntent().getParcelableExtra("product_detail"));
        if (productDetail != null) {
            imageCount = productDetail.images.size();
            // The banner pager is built before the thumbnail pager, and both before the selections
            // below, because setCurrentItem and selectThumb use the pagers directly.
            initBannerPager();
            initThumbPager();

            initBottomBar();
            resetBottomBarEnable();
            // The title and the pagers start at the index passed to launchFrom.
            int selectedIndex = getIntent().getIntExtra("selectedIndex", 0);
            // Passing false jumps straight to the start image instead of animating a scroll from
            // the first page.
            bannerViewPager.setCurrentItem(selectedIndex, false);
            selectThumb(selectedIndex);
            updateTitle(selectedIndex);
        }

    }



    @Override
    public void addToCartSuccess(long productId, final int quantity) {

    }

    private void updateTitle(int currentPos) {
        // The index is zero-based while the title is one-based: index 2 of 5 images shows "3/5".
        getNavigationBar().setTitleText(currentPos + 1 + "/" + imageCount);
    }

    private void initThumbPager() {
        thumbViewPager = (ViewPager) findViewById(R.id.view_pager_thum);
        ProductBigImgThumAdapter adapter = new ProductBigImgThumAdapter(getSupportFragmentManager(), this);
        adapter.setBanners(productDetail.thumbImages);
        thumbViewPager.setAdapter(adapter);
        // With an offset of 1, selecting image 3 scrolls the thumbnail pager to page 2.
        thumbOffset = 1;

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    private void initBannerPager() {
        // The null check on the adapter makes the setup below run once, so repeated calls add no
        // extra dots or listeners.
        if (bannerAdapter == null) {
            bannerAdapter = new ProductDetailBannerAdapter(getSupportFragmentManager());
            bannerAdapter.setBanners(productDetail.images);
            bannerViewPager = (ViewPager) findViewById(R.id.vp_splash_container);
            bannerViewPager.addOnPageChangeListener(this);

            indicatorLayout = (LinearLayout) findViewById(R.id.ll_vp);
            // One dot per banner page; the first starts selected, matching selectedPosition's
            // initial 0.
            for (int index = 0; index < bannerAdapter.getCount(); index++) {
                ImageView imageView = new ImageView(getContext());
                // Each dot is a square whose side comes from a dimension resource, spaced by a
                // left margin from a second one.
                int width = getResources().getDimensionPixelSize(R.dimen.indicator_view_radius);
                int marginLeft = getResources().getDimensionPixelSize(R.dimen.product_detail_banner_margin);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
                layoutParams.leftMargin = marginLeft;
                imageView.setLayoutParams(layoutParams);
                imageView.setImageResource(R.drawable.banner_drawable);
                if (index == 0) {
                    imageView.setSelected(true);
                } else {
                    imageView.setSelected(false);
                }

                indicatorLayout.addView(imageView);
            }

            ViewGroup.LayoutParams layoutParams = bannerViewPager.getLayoutParams();
            // The banner pager's height is set to the screen width.
            layoutParams.height = LifeApplication.getApplication().getScreenWithPixels();
            bannerViewPager.setLayoutParams(layoutParams);

            bannerViewPager.setAdapter(bannerAdapter);
            // This listener is added after this activity itself, so the pager reports each page
            // change to both.
            bannerViewPager.addOnPageChangeListener(new BigImagePageChangeListener(this));



        }
    }


    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        highlightIndicator(position);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }


    /**
     * Clears the dot at selectedPosition, lights the dot at position, then records position as the
     * new selectedPosition.
     */
    private void highlightIndicator(int position) {
        if (indicatorLayout.getChildCount() >= position) {
            ImageView lastImageView = (ImageView) indicatorLayout.getChildAt(selectedPosition);
            lastImageView.setSelected(false);
            ImageView currentImageView = (ImageView) indicatorLayout.getChildAt(position);
            currentImageView.setSelected(true);
            selectedPosition = position;
        }
    }

    /**
     * Static forwarder that gives outside code access to the private selectThumb of a given
     * activity.
     */
    public static void showThumbAt(ProductBigImageActivity productBigImageActivity, int position) {
        productBigImageActivity.selectThumb(position);

    }

    /**
     * Static forwarder to the private updateTitle, so the title can follow the banner from outside
     * this class.
     */
    public static void showTitleAt(ProductBigImageActivity productBigImageActivity, int index) {
        productBigImageActivity.updateTitle(index);
    }

    private void selectThumb(int position) {
        int adjustedPosition = position - thumbOffset;
        // Clamping keeps positions 0 and 1 both on thumbnail page 0 rather than a negative page.
        if (adjustedPosition < 0) adjustedPosition = 0;
        thumbViewPager.setCurrentItem(adjustedPosition);

        View thumbView;

        // The tag is built from the thumbnail pager's id and the unadjusted position; the fragment
        // found this way supplies the view to mark.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + thumbViewPager.getId() + ":" + position);
        if (fragment != null){
            thumbView = fragment.getView();
        } else {
            thumbView = null;
        }

        int childCount = this.thumbViewPager.getChildCount();
        // Marks the child matching the found fragment's view and clears all others; if no fragment
        // matched, every child is cleared.
        for (int i = 0; i < childCount; i++) {
            View child = this.thumbViewPager.getChildAt(i);
            child.setSelected(thumbView == child);
        }

    }

    /**
     * The extra keys must match the ones onCreate reads. selectedIndex sets the title and the pagers.
     */
    public static void launchFrom(Context context, ProductDetailResponse.ProductDetail productDetail, int selectedIndex) {
        Intent intent = new Intent(context, ProductBigImageActivity.class);
        intent.putExtra("product_detail", productDetail);
        intent.putExtra("selectedIndex", selectedIndex);

        context.startActivity(intent);

    }

    @Override
    public void onThumImgClickListener(String imageUri) {
        if (productDetail != null){
            // The clicked thumbnail's URI is turned back into a list index, which is then used as
            // the banner page.
            int index = indexOfThumb(imageUri);
            DebugLog.d("clicked index is " + index);
            bannerViewPager.setCurrentItem(index);

        }

    }

    /**
     * Linear search with equals over the thumbnail list; an unknown URI returns 0, so the banner
     * falls back to the first image.
     */
    private int indexOfThumb(String imageUri) {
        List<String> thumbImages = productDetail.thumbImages;
        for (int index = 0; index < thumbImages.size(); index++) {
            String thumbImage = thumbImages.get(index);
            if (thumbImage.equals(imageUri)){
                return index;

            }
        }
        return 0;

    }
}
