/*
 * Base fragment that wires a PullToRefreshRecyclerView to an adapter built by reflection from the
 * subclass's type argument T. afterViews must run before any helper is used: it creates the
 * adapter, sets a linear layout manager and a default divider, and registers the fragment as the
 * listener for both pull directions. Both pull hooks do nothing here, so subclasses override them.
 * The helpers pass data changes on to the adapter, and mode, decoration and completion calls on to
 * the view.
 */
package com.bratarel.life.ui.notice;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.bratarel.life.R;
import com.bratarel.life.ui.adapter.BaseRecyclerAdapter;
import com.bratarel.life.ui.base.AbstractRequestFragment;
import com.bratarel.life.ui.recyclerview.DividerLineItemDecoration;
import com.bratarel.life.util.Helper;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * 为了方便使用recyclerView而集成 pull2refresh 而+的那样东西， 配合 BaseRecyclerAdapter 用
 */
public abstract class Pull2refreshRecyclerViewFragment<T extends BaseRecyclerAdapter> extends AbstractRequestFragment
        implements PullToRefreshBase.OnRefreshListener2<RecyclerView> {
    private PullToRefreshRecyclerView pullToRefreshView;
    private BaseRecyclerAdapter adapter;

    private RecyclerView.ItemDecoration defaultDecoration;

    /**
     * The created decoration is also kept in defaultDecoration, so removeDefaultItemDecoration can
     * later remove this exact instance.
     */
    private RecyclerView.ItemDecoration createDefaultItemDecoration() {
        return defaultDecoration = new DividerLineItemDecoration(getActivity(), R.drawable.divider_order);
    }

    private RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    /**
     * Finds a constructor taking a Context, even a non-public one, and calls it with the host
     * activity; any exception is printed and null is returned, which leaves adapter null.
     */
    private BaseRecyclerAdapter createAdapter(Class clz){
        //用泛型类型创建对象：通过带 Context 参数的构造方法创建当前类泛型参数T对应的adapter
        BaseRecyclerAdapter abstractPagerAdapter = null;
        try {
            Constructor<T> constructor = clz.getDeclaredConstructor(Context.class);
            constructor.setAccessible(true);
            abstractPagerAdapter = constructor.newInstance(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return abstractPagerAdapter;
    }

    @Override
    protected void afterViews() {
        // The class comes from Helper.getActualTypeArgument on the runtime subclass at index 0; it
        // must declare a Context constructor for createAdapter to succeed.
        adapter = createAdapter(Helper.getActualTypeArgument(getClass(), 0));

        pullToRefreshView = (PullToRefreshRecyclerView) findViewById(R.id.scroll_view);
        pullToRefreshView.getRefreshableView().setLayoutManager(createLayoutManager());
        pullToRefreshView.getRefreshableView().addItemDecoration(createDefaultItemDecoration());
        pullToRefreshView.setOnRefreshListener(this);
        pullToRefreshView.setAdapter(adapter);
    }
    
    public void clear() {
        adapter.clearDataAndNotifyDataChanged();
    }

    /**
     * clearData does not notify the view; addAll then notifies once, so the view redraws a single
     * time with the new list.
     */
    public void reset(List list) {
        adapter.clearData();
        addAll(list);
    }

    /**
     * PromotionFragment uses this count as its paging offset and compares it with the server
     * total.
     */
    public int getCount() {
        return adapter.getItemCount();
    }

    public void addAll(List list) {
        adapter.addDataAndNotifyDataChanged(list);
    }

    protected void setLayoutManager(RecyclerView.LayoutManager manager){
        pullToRefreshView.getRefreshableView().setLayoutManager(manager);
    }

    public void removeDefaultItemDecoration() {
        // Only removes the instance made in createDefaultItemDecoration; decorations added later
        // stay.
        pullToRefreshView.getRefreshableView().removeItemDecoration(defaultDecoration);
    }

    protected void addItemDecoration(RecyclerView.ItemDecoration decorInt) {
        pullToRefreshView.getRefreshableView().addItemDecoration(decorInt);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decor,int index){
        pullToRefreshView.getRefreshableView().addItemDecoration(decor, index);
    }

    public PullToRefreshRecyclerView getPullToRefreshRecyclerView(){
        return pullToRefreshView;
    }

    @Override
    protected int layoutRes() {
        return R.layout.pull_to_refresh_recycler_view;
    }

    protected BaseRecyclerAdapter getAdapter(){
        return adapter;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {

    }

    public void onRefreshComplete() {
        pullToRefreshView.onRefreshComplete();
    }


    public void setMode(PullToRefreshBase.Mode mode){
        pullToRefreshView.setMode(mode);
    }
}
