/*
 * Drives the pre-search screen of goods search: a search box above panels for the signed-in user's
 * search history, hot searches, categories and a banner. Typing non-blank text flips the
 * ViewSwitcher to a suggestion list and, after a 500 ms pause, sends a guide request tagged
 * "keyword"; clearing the box flips back and empties the list. The keyboard search action and
 * history tags open the goods list, and suggestion taps go to the suggestion list's adapter.
 * History is held in historyModels, filled by the member search request and drawn by
 * refreshHistory, which does nothing until onActivityCreated sets activityCreated. Registering on
 * SDKEventBus lets a sign-in reload the keywords and the history.
 */
package com.bratarel.life.ui.goods;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.linearlistview.LinearListView;
import com.bratarel.life.LifeApplication;
import com.bratarel.life.R;
import com.bratarel.life.api.ApiClient;
import com.bratarel.life.api.callback.GuideApiCallback;
import com.bratarel.life.model.jump.SignInJumpPage;
import com.bratarel.life.model.response.AdsResponse;
import com.bratarel.life.model.response.MemberSearch;
import com.bratarel.life.model.response.QueryGuideResponse;
import com.bratarel.life.ui.goods.list.SearchListView;
import com.bratarel.life.ui.widget.flowlayout.TagFlowLayout;
import com.bratarel.life.util.DownloadBitmap;
import com.bratarel.life.util.OpenAdsIntent;
import com.bratarel.life.util.StringUtil;
import com.bratarel.loginlib.LoginLibrary;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.event.SDKEventBus;
import com.bratarel.loginlib.event.SignedInEvent;
import com.bratarel.loginlib.model.response.ResponseModel;
import com.bratarel.loginlib.util.DebugLog;
import com.bratarel.loginlib.util.InputMethodUtil;
import com.bratarel.loginlib.util.ListUtil;
import com.bratarel.loginlib.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import unnamed.FragmentSearchBeforeEditorActionListener;

/**
 * Acts as its own click, list-item and tag listener, so onClick dispatches by view id and
 * onTagClick by the type of the tag's payload object.
 */
public class FragmentSearchBefore extends SearchFragmentBase implements View.OnClickListener, LinearListView.OnItemClickListener, TagFlowLayout.OnTagClickListener {
    private TextView descriptionText;
    private View loginLayout;
    private View loginText;
    private View historyLayout;
    private View hotLayout;
    private View categoryLayout;
    private View hotLine;
    private View categoryLine;
    private View bannerLine;
    private EditText searchEdit;
    private ImageView bannerImage;
    private ImageView deleteImage;
    /**
     * Set once in onActivityCreated and not cleared here; refreshHistory and reShow skip their
     * work while it is false, so history is not drawn or requested before the host activity
     * exists.
     */
    private boolean activityCreated;
    private ScrollView scrollLayout;
    private TagFlowLayout historyTagLayout;
    private TagFlowLayout hotTagLayout;
    private TagFlowLayout categoryTagLayout;
    private ViewSwitcher switcher;
    private SearchListView searchList;

    /**
     * Current history tags, each pairing a history key with its MemberSearch.Data.History item so
     * onTagClick can tell history tags from ad tags. The list is cleared and refilled on each
     * successful history load and cleared on a successful clear request.
     */
    private List<TagFlowLayout.TagModel> historyModels = new ArrayList<TagFlowLayout.TagModel>();

    /**
     * Bound to the looper of the thread that constructs the fragment; used only to post and remove
     * the debounced searchRunnable.
     */
    private Handler handler = new Handler();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_search_before, container, false);
        scrollLayout = (ScrollView) v.findViewById(R.id.scroll_layout);

        switcher = (ViewSwitcher) v.findViewById(R.id.viewSwitcher);
        // afterTextChanged treats switcher child 1 as the suggestion view and child 0 as the
        // default view, so the child order in the layout matters.
        searchList = (SearchListView) switcher.findViewById(R.id.searchlistview);

        loginLayout = v.findViewById(R.id.layout_login);
        descriptionText = (TextView) v.findViewById(R.id.text_des);

        loginText = v.findViewById(R.id.text_login);
        loginText.setOnClickListener(this);

        historyLayout = v.findViewById(R.id.layout_history);
        hotLayout = v.findViewById(R.id.layout_hot);
        categoryLayout = v.findViewById(R.id.layout_category);

        hotLine = v.findViewById(R.id.line_hot);
        categoryLine = v.findViewById(R.id.line_category);
        bannerLine = v.findViewById(R.id.line_banner);

        v.findViewById(R.id.text_clean_history).setOnClickListener(this);

        historyTagLayout = (TagFlowLayout) v.findViewById(R.id.tag_group_history);
        historyTagLayout.setOnTagClickListener(this);

        hotTagLayout = (TagFlowLayout) v.findViewById(R.id.tag_group_hot);
        hotTagLayout.setOnTagClickListener(this);

        categoryTagLayout = (TagFlowLayout) v.findViewById(R.id.tag_group_category);
        categoryTagLayout.setOnTagClickListener(this);

        bannerImage = (ImageView) v.findViewById(R.id.img_banner);
        bannerImage.setOnClickListener(this);

        searchList.setOnItemClickListener(this);

        // Lets onEvent(SignedInEvent) run after a sign-in; the registration is undone in
        // onDestroy.
        SDKEventBus.getDefault().register(this);

        // Called after all views above are bound, because restoreKeyword sets the text, which
        // fires afterTextChanged, and that uses switcher and searchList.
        setupSearchBar(v);


        return v;
    }


    private void setupSearchBar(View view) {
        view.findViewById(R.id.text_cancel).setOnClickListener(this);

        deleteImage = (ImageView) view.findViewById(R.id.img_delete);
        deleteImage.setOnClickListener(this);

        searchEdit = (EditText) view.findViewById(R.id.edt_search);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit first drops any pending or in-flight suggestion request, so only the
                // latest text is ever queried.
                updateClearButton(s.toString());
                cancelSearch();
                // Non-blank text shows child 1 if it is not already shown and schedules a lookup;
                // with two children, showNext from 0 lands on 1. Whitespace-only text such as "  "
                // trims to length 0 and counts as blank: the view returns to child 0 and the list
                // is emptied, but only when child 1 was showing.
                if (searchEdit.getText().toString().trim().length() > 0) {
                    if (switcher.indexOfChild(switcher.getCurrentView()) != 1)
                        switcher.showNext();
                    scheduleSearch();
                } else {
                    if (switcher.indexOfChild(switcher.getCurrentView()) != 0) {
                        switcher.showNext();
                        searchList.replaceSearchList(null, null);
                    }
                }
            }
        });

        // Editor actions go through the static dispatchEditorAction to the private
        // handleEditorAction.
        searchEdit.setOnEditorActionListener(FragmentSearchBeforeEditorActionListener.create(this));

        // The watcher is already attached, so a non-blank restored keyword switches straight to
        // suggestions and schedules a lookup.
        restoreKeyword();
    }

    /**
     * Only IME_ACTION_SEARCH is consumed; returning false for other actions leaves them to the
     * EditText's default handling.
     */
    private boolean handleEditorAction(TextView textView, int actionId, KeyEvent event) {
        boolean handled = false;

        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                submitSearch();
                handled = true;
                break;
        }

        return handled;
    }

    /**
     * Both steps are needed: removeCallbacks drops a debounce that has not fired yet, and the
     * cancel call targets a request that searchRunnable already sent under the same "keyword" tag.
     */
    private void cancelSearch() {
        ApiClient.cancel("keyword");
        handler.removeCallbacks(searchRunnable);
    }

    private void scheduleSearch() {
        // This is a 500 ms debounce: each keystroke cancels and reposts, so typing "tea" quickly
        // sends one request, half a second after the last letter.
        handler.postDelayed(searchRunnable, 500);
    }

    /**
     * A blank box falls back to the hint, which showAdViews sets to the first hot tag, so pressing
     * search on an empty box searches that hot term. If both the text and the hint are empty, a
     * toast asks for input and nothing opens.
     */
    private void submitSearch() {
        String keyword = searchEdit.getText().toString().trim();

        if (StringUtil.isEmpty(keyword)) {
            CharSequence hint = searchEdit.getHint();

            keyword = (hint == null ? null : hint.toString());
        }

        if (StringUtil.isEmpty(keyword)) {
            ToastUtil.showToast(getActivity(), R.string.input_keyword);
        } else {
            InputMethodUtil.hideSoftKeyboard(searchEdit);

            openGoodsList(keyword);
        }
    }

    private void updateClearButton(String text) {
        boolean hasText = !StringUtil.isEmpty(text);

        if (hasText) {
            // Moving the cursor to the end keeps typing after programmatically set text; the clear
            // icon shows only while there is text.
            searchEdit.setSelection(text.length());
            deleteImage.setVisibility(View.VISIBLE);
        } else {
            deleteImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The flag is set before the loads start, so their callbacks can draw history.
        activityCreated = true;
        
        requestGetKeywords();

        // A signed-in user's history is requested from the server; when signed out, the sign-in
        // prompt is drawn at once.
        loadHistory();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        SDKEventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Repeats the same two loads as onActivityCreated, so the sign-in prompt gives way to the
     * user's history.
     */
    public void onEvent(SignedInEvent signedInEvent) {
        requestGetKeywords();
        loadHistory();
    }


    private boolean isCollectionEmpty(Collection collection) {
        return null == collection || collection.isEmpty();
    }

    /**
     * Picks one of three states. Signed in with history shows the tag list. Signed in without
     * history shows the login area with an empty-history message and no login link. Signed out
     * shows the login area with the login link and a sign-in prompt. getString throws if the
     * fragment is no longer attached, and any such error is only logged here.
     */
    private void refreshHistory() {
        if (activityCreated) {
            try {
                if (LoginLibrary.getInstance().isUserSignedIn()) {
                    if (isCollectionEmpty(historyModels)) {
                        setVisible(historyLayout, false);
                        setVisible(historyTagLayout, false);
                        setVisible(loginLayout, true);
                        setVisible(loginText, false);
                        descriptionText.setText(getString(R.string.search_history_empty));
                    } else {
                        setVisible(historyLayout, true);
                        setVisible(historyTagLayout, true);
                        setVisible(loginLayout, false);
                        setVisible(loginText, false);
                        historyTagLayout.setTagModel(historyModels);
                    }
                } else {
                    setVisible(historyLayout, false);
                    setVisible(historyTagLayout, false);
                    setVisible(loginLayout, true);
                    setVisible(loginText, true);
                    descriptionText.setText(getString(R.string.login_to_show_search_history));
                }
            } catch (Exception e) {
                DebugLog.e(e.getMessage());
            }
        }
    }

    @Override
    public void showAdViews() {
        // Fills three optional sections from base-class data: the banner (first entry only), hot
        // tags and category tags. Each section is hidden when its data is empty or reading it
        // throws.
        boolean hasBanner;
        //设置广告视图
        try {
            hasBanner = !ListUtil.isEmpty(getBannerList());
        } catch (Exception e) {
            hasBanner = false;
            DebugLog.e(e.getMessage());
        }
        // The banner image downloads asynchronously and the ImageView is then sized to the
        // bitmap's pixel width and height; visibility is set right away, before the image arrives.
        if (hasBanner) {
            try {
                new DownloadBitmap(getActivity(), new DownloadBitmap.DownloadBitmapFinish() {
                    @Override
                    public void onPostExecute(Bitmap bitmap) {
                        bannerImage.getLayoutParams().width = bitmap.getWidth();
                        bannerImage.getLayoutParams().height = bitmap.getHeight();
                        bannerImage.setImageBitmap(bitmap);
                    }
                }, getBannerList().get(0).data.imageUrl, true);
            } catch (Exception e) {
                DebugLog.e(e.getMessage());
            }
        }
        setVisible(bannerImage, hasBanner);
        setVisible(bannerLine, hasBanner);

        //设置热门搜索视图
        List<TagFlowLayout.TagModel> hotModels = null;
        try {
            hotModels = getMapHot();
        } catch (Exception e) {
            DebugLog.e(e.getMessage());
        }
        // hotModels is still null here when getMapHot threw, and the section is then hidden.
        hotTagLayout.setTagModel(hotModels);
        final boolean hasHot = hotModels != null && hotModels.size() > 0;
        setVisible(hotTagLayout, hasHot);
        setVisible(hotLayout, hasHot);
        setVisible(hotLine, hasHot);

        // The first hot tag becomes the search hint, which submitSearch uses as the keyword when
        // the box is blank.
        if (hasHot && !ListUtil.isEmpty(hotModels)) {
            setHintText(hotModels.get(0).tag);
        }

        //设置分类视图
        List<TagFlowLayout.TagModel> categoryModels = null;
        try {
            categoryModels = getMapCategory();
        } catch (Exception e) {
            DebugLog.e(e.getMessage());
        }
        categoryTagLayout.setTagModel(categoryModels);
        final boolean hasCategory = !ListUtil.isEmpty(categoryModels);
        setVisible(categoryTagLayout, hasCategory);
        setVisible(categoryLayout, hasCategory);
        setVisible(categoryLine, hasCategory);
    }

    private void setHintText(String text) {
        searchEdit.setHint(text);
    }

    @Override
    public void reShow() {
        if (activityCreated) {
            requestHistory();
        }

        if (scrollLayout != null)
            scrollLayout.scrollTo(0, 0);
        restoreKeyword();
    }

    private void restoreKeyword() {
        String keyword = null;

        try {
            // Any failure reading the host's keyword leaves null, and setText(null) empties the
            // box, which returns the switcher to the default view.
            keyword = getSearchActivity().getKeywords();
        } catch (Exception e) {
        }

        if (searchEdit != null)
            searchEdit.setText(keyword);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.text_cancel:
                // Cancel closes the host activity outright instead of just clearing the box.
                getActivity().finish();
                break;
            case R.id.text_clean_history:
                clearHistory();
                break;
            case R.id.img_banner:
                try {
                    // Opens the first banner only, the same entry whose image showAdViews loaded.
                    OpenAdsIntent.openIntent(this.getActivity(), getBannerList().get(0));
                } catch (Exception e) {
                    DebugLog.e(e.getMessage());
                }
                break;
            case R.id.text_login:
                LifeApplication.getApplication().goSignIn(new SignInJumpPage());
                break;
            case R.id.img_delete:
                // Clearing through setText fires afterTextChanged, which hides this icon, cancels
                // pending lookups and switches back to the default view.
                setKeyword("");
                break;
        }
    }

    private void setKeyword(String keyword) {
        searchEdit.setText(keyword);
    }


    /**
     * Does nothing when signed out. historyModels is emptied only on success; failure and API
     * status replies just redraw the list as it was.
     */
    private void clearHistory() {
        if (LoginLibrary.getInstance().isUserSignedIn()) {
            ApiClient.requestPostClearMemberSearch(this.toString(), new ApiCallback<ResponseModel>() {

                @Override
                public void onFailure(int statusCode, Map<String, String> headers,
                                      Throwable throwable, String errorResponse) {
                    refreshHistory();
                }

                @Override
                public void onApiStatusCode(int statusCode, Map<String, String> headers, String errorCode) {
                    refreshHistory();
                }

                @Override
                public void onSuccess(Map<String, String> headers, ResponseModel responseModel) {
                    historyModels.clear();
                    refreshHistory();
                }
            });
        }
    }

    private void loadHistory() {
        if (LoginLibrary.getInstance().isUserSignedIn()) {
            requestHistory();
        } else {
            refreshHistory();
        }
    }

    private void requestHistory() {
        // The fragment's toString serves as the request tag, and the current session id is sent as
        // the query.
        ApiClient.requestGetMembersSearch(this.toString(), new ApiCallback<MemberSearch>() {

            @Override
            public void onSuccess(Map<String, String> headers,
                                  MemberSearch memberSearch) {
                updateHistory(headers, memberSearch);
            }

            @Override
            public void onFailure(int statusCode, Map<String, String> headers,
                                  Throwable throwable, String errorResponse) {
                refreshHistory();
            }

            @Override
            public void onApiStatusCode(int statusCode, Map<String, String> headers, String errorCode) {
                refreshHistory();
            }

            // Rebuilds historyModels from scratch in server order; a null history list leaves it
            // empty, which refreshHistory shows as the empty-history message.
            public void updateHistory(Map<String, String> headers,
                                      MemberSearch responseBean) {
                historyModels.clear();

                List<MemberSearch.Data.History> list = responseBean.data.history;

                if (null != list) {
                    for (int i = 0; i < list.size(); ++i) {
                        MemberSearch.Data.History item = list.get(i);
                        historyModels.add(new TagFlowLayout.TagModel(item.key, item));
                    }
                }

                refreshHistory();
            }
        }, "sessionId=" + LoginLibrary.getInstance().getSessionId());
    }

    @Override
    public void onTagClick(TagFlowLayout.TagModel tagModel) {
        // A tag whose payload is an ad opens the ad's target, a history tag searches its own text,
        // and a tag with any other payload is ignored.
        if (null != tagModel) {
            if (tagModel.object instanceof AdsResponse.Data.Ads) {
                AdsResponse.Data.Ads item = (AdsResponse.Data.Ads) tagModel.object;
                openIntent(item);
            } else if (tagModel.object instanceof MemberSearch.Data.History) {
                openGoodsList(tagModel.tag);
            }
        }
    }

    private void openGoodsList(String searchText) {
        try {
            startActivity(GoodsListActivity.getGoodsListActivityIntent(getActivity(), searchText, 1));
        } catch (Exception e) {
            // A failure to start the goods list is only logged; the screen stays as it is.
            DebugLog.e(e.getMessage());
        }
    }

    @Override
    public void onItemClick(LinearListView parent, View view, int position, long id) {
        // The tapped suggestion's name is handed to the list's own adapter, which starts the goods
        // list itself.
        SearchListView.SearchAdapter adapter = (SearchListView.SearchAdapter) parent.getAdapter();
        adapter.startGoodsListActivity(adapter.getItem(position).name);
    }

    /**
     * Reads the box when it fires, not when it was scheduled. On success, results are applied only
     * if the callback's getTag() still equals the current trimmed text, so a late reply for older
     * input is dropped. Failures and API status codes clear the list for that keyword without this
     * check.
     */
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            final String keyword = searchEdit.getText().toString().trim();
            try {
                ApiClient.requestGuide("keyword", new GuideApiCallback(keyword) {

                    @Override
                    public void onSuccess(Map<String, String> headers,
                                          QueryGuideResponse queryGuideResponse) {
                        if (getTag().trim().equals(searchEdit.getText().toString().trim()))
                            searchList.replaceSearchList(keyword, queryGuideResponse);
                    }

                    @Override
                    public void onFailure(int statusCode, Map<String, String> headers,
                                          Throwable throwable, String errorResponse) {
                        searchList.replaceSearchList(keyword, null);
                    }

                    @Override
                    public void onApiStatusCode(int statusCode, Map<String, String> headers, String errorCode) {
                        searchList.replaceSearchList(keyword, null);
                    }
                }, "keywords=" + URLEncoder.encode(keyword, "UTF-8") + "&takeKinds=keyword");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * A static entry point that lets the editor action listener created in setupSearchBar reach
     * the private handleEditorAction.
     */
    public static boolean dispatchEditorAction(FragmentSearchBefore fragmentSearchBefore, TextView textView, int actionId, KeyEvent event) {
        return fragmentSearchBefore.handleEditorAction(textView, actionId, event);
    }
}
