/*
 * A search box that shows either the caller's search text or a hot keyword hint, and opens
 * SearchActivity when tapped. The hot keyword lives in a static field shared by every instance in
 * the process. The first instance with no keyword fetches it from the server, later instances
 * reuse it, and refreshKeyword forces a new fetch. The network callback writes the static field
 * and then updates the instance that made the request.
 */
package com.bratarel.life.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bratarel.life.R;
import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.response.AdsResponse;
import com.bratarel.life.ui.goods.SearchActivity;
import com.bratarel.life.util.StringUtil;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.model.response.ResponseModel;
import com.bratarel.loginlib.util.DebugLog;

import java.util.Map;

public class SearchView extends FrameLayout {

    /**
     * Static and written from the API callback; it stays empty until a fetch succeeds.
     */
    private static String hotKeyword;

    private String searchText;

    private TextView keywordView;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SearchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private void initView(final Context context) {
        // Inflated without attaching, so its generated FrameLayout params can be given vertical
        // centring before addView.
        View view = LayoutInflater.from(context).inflate(R.layout.search_view, this, false);
        keywordView = (TextView) view.findViewById(R.id.top_center_textview);
        FrameLayout.LayoutParams params = (LayoutParams) view.getLayoutParams();
        params.gravity = Gravity.CENTER_VERTICAL;
        addView(view, params);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes searchText as it is at tap time, which is null if setText was never
                // called.
                SearchActivity.launchActivity(context, searchText, SearchActivity.SearchFlag.SEARCH_FLAG_BEFORE);
            }
        });
        fetchKeyword(false);
    }

    private void fetchKeyword(boolean forceFetch) {
        // Fetches only when forced or when no keyword is cached yet. Otherwise the cached keyword
        // is applied at once, with no request.
        if (forceFetch || StringUtil.isEmpty(hotKeyword)) {
            ApiClient.requestGetKeywords(getContext(), new ApiCallback() {
                @Override
                public void onSuccess(Map parameter, ResponseModel response) {
                    onKeywordLoaded(parameter, (AdsResponse) response);
                }

                // Failures and status-code replies are ignored, leaving the hint unchanged.
                @Override
                public void onFailure(int responseCode, Map parameter, Throwable throwable, String errMsg) {

                }

                @Override
                public void onApiStatusCode(int code, Map parameter, String message) {

                }

                public void onKeywordLoaded(Map<String, String> parameter, AdsResponse response) {
                    // Only the first item's title is used. A missing item or null field throws,
                    // and the exception is caught and logged, so the hint stays as it was.
                    try {
                        hotKeyword = response.data.items.get(0).data.title;
                        updateKeywordView();
                    } catch (Exception e) {
                        DebugLog.e(e.getMessage());
                    }
                }
            }, SearchActivity.getAdsParams("Search_Hot"));
        } else {
            updateKeywordView();
        }
    }

    private void updateKeywordView() {
        // Typed text takes priority and is set as real text. The hot keyword only ever goes into
        // the hint, and with both empty the text is cleared and the hint left as it was.
        if (!StringUtil.isEmpty(searchText)) {
            keywordView.setText(searchText);
        } else {
            keywordView.setText(null);
            if (!StringUtil.isEmpty(hotKeyword)) {
                keywordView.setHint(hotKeyword);
            }
        }
    }

    /**
     * Stores the text and redraws at once. An empty value clears the text so the hint shows
     * instead.
     */
    public void setText(String key) {
        this.searchText = key;
        updateKeywordView();
    }

    public void refreshKeyword() {
        fetchKeyword(true);
    }
}
