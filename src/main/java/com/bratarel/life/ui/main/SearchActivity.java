/*
 * Search screen that loads product results for a keyword, page by page, into a pull-to-refresh
 * list. A search starts from the launch extra, the keyboard's done action or the search button.
 * Each sets keywords and calls onRefresh, which resets pageNumber to 1 and sends pageNumber,
 * pageSize and the URL-encoded keywords to ApiClient. The static accessors give the text watcher,
 * editor-action, refresh-listener and request-callback objects created here access to private
 * state and steps. These include advancing the page, clearing data for page 1, creating the
 * adapter, choosing the refresh mode and ending the refresh.
 */
package com.bratarel.life.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.bratarel.life.LifeBaseActivity;
import com.bratarel.life.R;
import com.bratarel.life.api.ApiClient;
import com.bratarel.life.ui.adapter.GoodsTabAdapter;
import com.bratarel.life.ui.recyclerview.DividerLineItemDecoration;
import com.bratarel.life.util.StringUtil;
import com.bratarel.loginlib.util.DebugLog;
import com.bratarel.loginlib.util.DialogUtil;
import com.bratarel.loginlib.util.InputMethodUtil;
import com.bratarel.loginlib.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import unnamed.ProductsRequestCallback;
import unnamed.SearchEditorActionFactory;
import unnamed.SearchRefreshListener;
import unnamed.SearchTextWatcher;

public class SearchActivity extends LifeBaseActivity implements View.OnClickListener{

    private EditText searchEdit;
    private TextView searchButton;
    private ImageView deleteButton;
    private PullToRefreshRecyclerView pullToRefreshView;
    private GoodsTabAdapter adapter;

    private String keywords = "";
    private int pageNumber = 1;
    /**
     * Fixed page size, sent with every request and also used with the returned total to decide
     * whether another page exists.
     */
    private final int pageSize = 10;

    // Accessors used by the listeners and callbacks of this screen
    public static int getAndIncrementPageNumber(SearchActivity activity) {
        // Post-increment returns the current page and then advances it, e.g. pageNumber 2 returns
        // 2 and leaves 3.
        return activity.pageNumber++;
    }

    public static void applyRefreshMode(SearchActivity activity, int total) {
        activity.updateRefreshMode(total);
    }

    public static void applySearchState(SearchActivity activity, boolean editNotEmpty) {
        activity.updateSearchState(editNotEmpty);
    }

    public static int getPageNumber(SearchActivity activity) {
        return activity.pageNumber;
    }

    public static void startRequestProducts(SearchActivity activity) {
        activity.requestProducts();
    }

    public static void prepareAdapter(SearchActivity activity) {
        activity.ensureAdapter();
    }

    public static void resetAdapterData(SearchActivity activity) {
        activity.clearAdapterData();
    }

    public static GoodsTabAdapter getAdapter(SearchActivity activity) {
        return activity.adapter;
    }

    public static void completeRefresh(SearchActivity activity) {
        activity.finishRefresh();
    }

    public static void launchActivity(Context context) {
        launchActivity(context, null);
    }

    public static void launchActivity(Context context, String k) {
        Intent intent = new Intent(context, SearchActivity.class);
        // The extra is put only for a non-empty keyword, so onCreate finds none and does not start
        // a search on its own.
        if (!StringUtil.isEmpty(k)) {
            intent.putExtra("keywords", k);
        }
        context.startActivity(intent);
    }

    private RecyclerView recyclerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_layout);
        initViews();
        if (getIntent() != null) {
            keywords = getIntent().getStringExtra("keywords");
            // A keyword from the launch intent triggers an immediate search. The soft keyboard is
            // kept hidden because the text is already filled in.
            if (!StringUtil.isEmpty(keywords)) {
                searchEdit.setText(keywords);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                onRefresh(true);
            }
        }
    }

    private void initViews() {
        searchButton = (TextView) findViewById(R.id.text_search);

        findViewById(R.id.llloginsdk_nav_back).setOnClickListener(this);

        deleteButton = (ImageView) findViewById(R.id.img_delete);
        deleteButton.setOnClickListener(this);

        searchButton.setOnClickListener(this);

        searchEdit = (EditText) findViewById(R.id.edt_search);
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));
        searchEdit.setOnEditorActionListener(SearchEditorActionFactory.create(this));

        pullToRefreshView = (PullToRefreshRecyclerView) findViewById(R.id.scroll_view);
        //設置Empty View
        final View emptyView = LayoutInflater.from(this).inflate(R.layout.search_empty_layout, pullToRefreshView, false);
        // The pull-to-refresh view shows this layout in place of the list when there are no items.
        pullToRefreshView.setEmptyView(emptyView);

        pullToRefreshView.setOnRefreshListener(new SearchRefreshListener(this));

        recyclerView = pullToRefreshView.getRefreshableView();
        recyclerView.addItemDecoration(new DividerLineItemDecoration(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Only IME_ACTION_DONE is handled. It is consumed even when the trimmed text is empty, and
     * then only a toast is shown. Any other action returns false so the editor's default handling
     * runs.
     */
    private boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            keywords = searchEdit.getText().toString().trim();
            if (StringUtil.isEmpty(keywords)) {
                ToastUtil.showToast(this, R.string.input_keyword);
            } else {
                onRefresh(true);
            }

            return true;
        }
        return false;
    }

    /**
     * Every new search restarts at page 1 before the request is built, so buildParams reads the
     * reset value. The keyboard is hidden so the results are visible.
     */
    public void onRefresh(boolean showLoading) {
        if (showLoading) {
            DialogUtil.showLoadingDialog(this);
        }
        pageNumber = 1;
        InputMethodUtil.hideSoftKeyboard(searchEdit);
        requestProducts();
    }

    private void updateSearchState(boolean editNotEmpty) {
        // The delete icon is shown and the search button enabled in green only while the field has
        // text; otherwise the button is greyed and disabled.
        if (editNotEmpty) {
            deleteButton.setVisibility(View.VISIBLE);
            searchButton.setTextColor(getResources().getColor(R.color.text_green));
            searchButton.setEnabled(true);
        } else {
            searchButton.setTextColor(getResources().getColor(R.color.text_c1));
            deleteButton.setVisibility(View.GONE);
            searchButton.setEnabled(false);
        }
    }

    private void requestProducts() {
        // Parameters are built at call time, so the request uses whatever pageNumber and keywords
        // hold at that moment.
        ApiClient.requestGetProducts(this, new ProductsRequestCallback(this), buildParams(keywords));
    }


    private String buildParams(String s) {
        Map<String, Object> map = new HashMap<>();
        map.put("pageNumber", pageNumber);
        map.put("pageSize", pageSize);
        try {
            // Keywords are URL-encoded as UTF-8, e.g. a space becomes "+". If encoding throws, the
            // keywords entry is left out and the request carries only the paging values.
            map.put("keywords", URLEncoder.encode(s, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            DebugLog.e(e.getMessage());
        }
        return StringUtil.mapToString(map);
    }

    private void finishRefresh() {
        pullToRefreshView.onRefreshComplete();
        DialogUtil.dismissLoadingDialog();
    }

    private void clearAdapterData() {
        // Old items are dropped only when page 1 is being loaded, so a fresh search starts from an
        // empty list while later pages keep what is already shown.
        if (pageNumber == 1 && adapter != null) {
            adapter.clearData();
        }
    }

    private void updateRefreshMode(int total) {
        // When StringUtil.hasNextPage reports no further page for this total, only pull-down
        // refresh is allowed. Otherwise pulling up at the end may also trigger loading.
        if (!StringUtil.hasNextPage(total, pageNumber, pageSize)) {
            pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            pullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    private void ensureAdapter() {
        // The adapter is created and attached once, on first use, and reused for later results.
        if (adapter == null) {
            adapter = new GoodsTabAdapter(this);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llloginsdk_nav_back:
                finish();
                break;
            case R.id.img_delete:
                searchEdit.setText("");
                break;
            case R.id.text_search:
                // Unlike the done action, this path calls onRefresh without checking the trimmed
                // text for emptiness.
                keywords = searchEdit.getText().toString().trim();
                onRefresh(true);
                break;
        }
    }

    public static boolean handleEditorAction(SearchActivity activity, TextView view, int actionId, KeyEvent event) {
        return activity.onEditorAction(view, actionId, event);
    }

}
