/*
 * Runs the launch sequence: a welcome image shows while an ad for the splash slot is requested,
 * then the screen moves on to the intro guide, a countdown ad page or MainActivity. AdHandler owns
 * the ad side: it arms a 3 s timeout, takes the server answer and loads the ad image. It reports
 * an ad to DelayHandler only if the image arrived before the timeout; otherwise it reports none.
 * DelayHandler holds the welcome image for at least 500 ms from start. It then shows the guide
 * pages when they are still due, goes straight to MainActivity when there is no ad, or shows the
 * ad with a 3 s skip countdown.
 */
package com.bratarel.life.ui;

import android.annotation.SuppressLint;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.bratarel.life.LifeApplication;
import com.bratarel.life.R;
import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.response.AdGroupsResponse;
import com.bratarel.life.ui.widget.indicator.IndicatorPagerView;
import com.bratarel.life.util.ImageLoader;
import com.bratarel.life.util.OpenAdsIntent;
import com.bratarel.life.util.SharedPreferencesUtil;
import com.bratarel.life.util.StringUtil;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.model.response.ResponseModel;
import com.bratarel.loginlib.ui.BaseActivity;
import com.bratarel.loginlib.util.ChannelUtil;
import com.bratarel.loginlib.util.DebugLog;
import com.bratarel.loginlib.util.DimenUtil;
import com.bratarel.loginlib.util.ListUtil;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SplashActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Both handlers bind to the looper of the thread that builds the activity, so their messages
     * share one queue with the UI code; DelayHandler uses codes 1 and 2, AdHandler uses 1, 201,
     * 202 and 301.
     */
    private final Handler delayHandler = new DelayHandler();
    private final Handler adHandler = new AdHandler();

    private ViewFlipper flipper; // 0: 启动图; 1: 引导介绍页; 2: 广告页
    private List<View> guideViews;
    private IndicatorPagerView indicatorPager;
    private SimpleDraweeView adDraweeView; // 用于显示广告
    private int[] splashImageIds; // 介绍图片
    private TextView skipView;
    /**
     * Null whenever no countdown is running; cancelCountdown resets it.
     */
    private CountDownTimer countDownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 启动图
        flipper = (ViewFlipper) LayoutInflater.from(getContext()).inflate(R.layout.activity_splash_layout, null);
        setContentView(flipper);
        ImageView splashImage = (ImageView) findViewById(R.id.iv_splash);
        splashImage.setImageResource(R.drawable.welcome);
        flipper.setDisplayedChild(0);
        // Records the start time that the 500 ms minimum is measured from; it is queued before
        // requestAds arms the timeout, so it is handled first.
        delayHandler.sendEmptyMessage(1);

        adDraweeView = (SimpleDraweeView) findViewById(R.id.drawee_view);
        skipView = (TextView) findViewById(R.id.skip);
        // Skipping cancels the timer first, so its onFinish cannot launch MainActivity a second
        // time.
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelCountdown();
                goToMain();
            }
        });

        initAnalytics();
        requestAds();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // Clearing both queues and the timer here stops a late timeout, ad answer or countdown
        // from navigating once the screen is destroyed.
        delayHandler.removeCallbacksAndMessages(null);
        adHandler.removeCallbacksAndMessages(null);
        cancelCountdown();
        super.onDestroy();
    }

    /**
     * 装载引导图片
     */
    private void initGuideViews() {
        // Builds one view per guide image up front; the adapter hands out these same views, so the
        // page count is fixed at five.
        guideViews = new ArrayList<View>();

        // 初始化引导页视图列表
        splashImageIds = new int[]{R.drawable.splash_01,
                R.drawable.splash_02,
                R.drawable.splash_03,
                R.drawable.splash_04,
                R.drawable.splash_05};

        for (int i = 0; i < splashImageIds.length; i++) {
            ImageView imageView = new ImageView(getApplicationContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(splashImageIds[i]);
            // All images but the last are added bare; the last is wrapped in a FrameLayout with an
            // enter button, centred 46 dp above its bottom edge, whose click ends the guide.
            if (i != splashImageIds.length - 1) {
                guideViews.add(imageView);
            } else {
                // 最后一张增加进入按钮
                FrameLayout fl = new FrameLayout(this);
                fl.addView(imageView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                ImageView iv = new ImageView(this);
                iv.setImageResource(R.drawable.selector_splash_go_main);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onGuideGoMain();
                    }
                });
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                params.bottomMargin = DimenUtil.dpToPx(this, 46.0F);
                fl.addView(iv, params);

                guideViews.add(fl);
            }
        }

        indicatorPager = (IndicatorPagerView) findViewById(R.id.indicator_pager);
        // The indicator is sized to the number of pages before the adapter is attached.
        indicatorPager.resetIndicatorView(guideViews.size());
        indicatorPager.setAdapter(new GuidePagerAdapter());
        indicatorPager.addOnPageChangeListener(this);
    }

    private void startCountdown() {
        // Shows the ad page (child 2) and replaces any running timer, so calling this twice never
        // leaves two timers going.
        flipper.setDisplayedChild(2);
        cancelCountdown();
        countDownTimer = new SkipCountDownTimer();
        countDownTimer.start();
    }

    private void setAdClick(final AdGroupsResponse.Data.AdGroup.Ads adData) {
        adDraweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the ad finishes the splash without calling goToMain; the running
                // countdown is then stopped in onDestroy.
                OpenAdsIntent.openIntent(getContext(), adData, true);
                finish();
            }
        });
    }

    private void onGuideGoMain() {
        // Stores that the guide was seen, so later launches take the ad or main path in
        // DelayHandler instead.
        SharedPreferencesUtil.setNotShowIntroGuideView(getContext());
        goToMain();
    }

    private void goToMain() {
        MainActivity.launchFrom(getContext(), MainActivity.TAB_INDEX_MAIN);
        finish();
    }

    private void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }


    /**
     * 拉取广告
     */
    private void requestAds() {
        // Arms the 3 s timeout before the request goes out; onFailure and onApiStatusCode do
        // nothing, so in those cases the timeout alone moves the screen on.
        adHandler.sendEmptyMessage(1);
        ApiClient.requestGetAdGroups(toString(), new ApiCallback<AdGroupsResponse>() {
            @Override
            public void onFailure(final int statusCode, final Map<String, String> headers,
                                   final Throwable throwable, final String errorResponse) {
            }

            @Override
            public void onSuccess(final Map<String, String> headers, final AdGroupsResponse responseModel) {
                handleAdGroups(headers, responseModel);
            }

            @Override
            public void onApiStatusCode(final int apiStatusCode, final Map<String, String> headers,
                                        final String errorMessage) {
            }

            public void handleAdGroups(final Map<String, String> headers,
                                       final AdGroupsResponse adGroupsResponse) {
                // A response with no matching ad still sends 201 with a null object; AdHandler
                // turns that into the no-ad path at once instead of waiting for the timeout.
                final AdGroupsResponse.Data.AdGroup.Ads adItem = findSplashAd(adGroupsResponse);
                final Message adMessage = adHandler.obtainMessage(201, adItem);
                adHandler.sendMessage(adMessage);
            }
        }, buildAdsParams());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // With five pages, position 4 is the last one and hides the indicator, since that page
        // carries the enter button; any other position shows it.
        if (position % splashImageIds.length == splashImageIds.length - 1) {
            indicatorPager.setIndicatorViewVisible(View.GONE);
        } else {
            indicatorPager.setIndicatorViewVisible(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * 页面统计初始化
     */
    private void initAnalytics() {
        // Turns off the library's automatic activity duration tracking, refreshes its online
        // settings, enables encryption and tags data with the channel that ChannelUtil reads.
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.updateOnlineConfig(this);
        AnalyticsConfig.enableEncrypt(true);
        AnalyticsConfig.setChannel(ChannelUtil.getChannelFromMetaInf(this));
    }

    private static String buildAdsParams() {
        // Adds version and code entries to the map returned by LifeApplication, then turns it into
        // the request's parameter string with StringUtil.mapToString.
        final Map<String, Object> adsParamsMap = LifeApplication.getApplication().getAdsParamsMap();
        adsParamsMap.put("version", "3.1.0");
        adsParamsMap.put("code", "splashscreen");
        return StringUtil.mapToString(adsParamsMap);
    }

    @Nullable
    private static AdGroupsResponse.Data.AdGroup.Ads findSplashAd(final AdGroupsResponse adGroupsResponse) {
        // Returns null for a missing response, missing data or an empty item list.
        if (null == adGroupsResponse || null == adGroupsResponse.data || ListUtil.isEmpty(adGroupsResponse.data.items)) {
            return null;
        }

        AdGroupsResponse.Data.AdGroup splashAdGroup = null;
        // Takes the first group whose position and template both match and ignores later matches;
        // only that group's first ad is returned, or null when no group matches.
        for (final AdGroupsResponse.Data.AdGroup adGroup : adGroupsResponse.data.items) {
            if ("p232".equals(adGroup.adPosition) && "AdTemplate23".equals(adGroup.adTemplate)) {
                splashAdGroup = adGroup;
                break;
            }
        }

        return splashAdGroup == null ? null : ListUtil.getFirst(splashAdGroup.ads);
    }


    /**
     * Serves the prebuilt guideViews; each page object is the view itself, which is why
     * isViewFromObject compares identity and destroyItem only detaches the view.
     */
    class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return guideViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = guideViews.get(position);
            container.addView(view);
            return view;
        }
    }

    /**
     * 启动显示处理handler
     */
    @SuppressLint("HandlerLeak")
    class DelayHandler extends Handler {

        /**
         * Set on message 1 and read on message 2.
         */
        private long startTime;

        @Override
        public void handleMessage(Message msg) {
            DebugLog.d(msg.toString());
            switch (msg.what) {
                case 1:
                    startTime = System.currentTimeMillis();
                    break;
                case 2:
                    // Keeps the welcome image up for at least 500 ms from start: an answer after
                    // 200 ms waits another 300 ms, while the 3000 ms timeout gives -2500, which is
                    // clamped to 0 below.
                    long delayGoTime = 500L - (System.currentTimeMillis() - startTime);
                    final AdGroupsResponse.Data.AdGroup.Ads adsData = (AdGroupsResponse.Data.AdGroup
                            .Ads) msg.obj;
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A pending guide wins over an ad: the guide is shown even when
                            // adsData is set, and the ad is then never displayed.
                            if (SharedPreferencesUtil.shouldShowIntroGuideView(getContext())) {
                                initGuideViews();
                                flipper.setDisplayedChild(1);
                            } else {
                                // 表示没有广告
                                if (adsData == null) {
                                    goToMain();
                                    return;
                                }
                                startCountdown();
                            }
                        }
                    }, Math.max(delayGoTime, 0));
                    break;
            }
        }
    }

    @SuppressLint("HandlerLeak")
    class AdHandler extends Handler {

        @Override
        public void handleMessage(final Message msg) {
            DebugLog.d(msg.toString());

            switch (msg.what) {
                case 1: {
                    // Clears earlier messages so only one timeout is pending, then schedules the 3
                    // s timeout as message 301.
                    removeCallbacksAndMessages(null);
                    sendEmptyMessageDelayed(301, 3000L);
                    break;
                }
                case 201: {
                    // Once the timeout has fired, or the screen is gone, the flow has moved on
                    // without the ad, so a late answer is dropped. The same holds for 202.
                    if (!hasMessages(301)) {
                        break;
                    }
                    final AdGroupsResponse.Data.AdGroup.Ads adData = (AdGroupsResponse.Data.AdGroup.Ads) msg.obj;
                    final String url = adData != null ? adData.data.imageUrl : null;

                    // Only an ad with a non-empty image URL is loaded, and its click handler is
                    // attached before the image appears.
                    if (!TextUtils.isEmpty(url)) {
                        setAdClick(adData);
                        ImageLoader.displayImage(adDraweeView, url, new BaseControllerListener<ImageInfo>() {
                            @Override
                            public void onSubmit(String id, Object callerContext) {
                                DebugLog.d("Download image start, id = " + id);
                            }

                            @Override
                            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo,
                                                        @Nullable Animatable animatable) {
                                if (imageInfo != null) {
                                    DebugLog.d(String.format("Final image received! Size %d x %d.",
                                                    imageInfo.getWidth(), imageInfo.getHeight())
                                    );
                                    // Only a final image that comes with info sends 202; a load
                                    // failure sends nothing, which leaves the flow to the timeout.
                                    sendMessage(obtainMessage(202, adData));
                                }
                            }

                            @Override
                            public void onFailure(String id, Throwable throwable) {
                                DebugLog.d(String.format("Download image failure!\n%s.",
                                        Log.getStackTraceString(throwable))
                                );
                            }
                        });
                    } else {
                        // With no image to show, this cancels the timeout and reports no ad to
                        // DelayHandler right away.
                        removeCallbacksAndMessages(null);
                        delayHandler.sendEmptyMessage(2);
                    }
                    break;
                }
                case 202: {
                    if (!hasMessages(301)) {
                        break;
                    }
                    // Removing the timeout here keeps 301 from also sending message 2 after the ad
                    // has been forwarded.
                    removeMessages(301);
                    final AdGroupsResponse.Data.AdGroup.Ads adData = (AdGroupsResponse.Data.AdGroup.Ads) msg.obj;
                    Message adMsg = Message.obtain(delayHandler, 2, adData);
                    delayHandler.sendMessage(adMsg);
                    break;
                }
                case 301: {
                    // On timeout, drops anything still queued and reports no ad, since this
                    // message 2 carries a null object.
                    removeCallbacksAndMessages(null);
                    delayHandler.sendEmptyMessage(2);
                    break;
                }
            }
        }
    }

    class SkipCountDownTimer extends CountDownTimer {

        public SkipCountDownTimer() {
            // Runs for 3000 ms with a tick every 500 ms, then calls goToMain when it finishes.
            super(3000L, 500L);
        }

        @Override
        public void onTick(final long millisUntilFinished) {
            // Shows whole seconds rounded up: 2999 ms gives 2 + 1 = 3, 1499 ms gives 2, 499 ms
            // gives 1.
            skipView.setText(getString(R.string.skip_splash_ad_format, millisUntilFinished / 1000 + 1));
        }

        @Override
        public void onFinish() {
            goToMain();
        }
    }
}
