/*
 * Goods list screen with a filter bar whose back button is shown. A filter sub-page started with
 * request code 2001 returns a GoodsFiltrate under "intent_key", the same key the filter tab
 * fragments use in buildResultIntent. That result is applied to the filter views through
 * setFiltrateViewAppearance. An optional click listener from the host is attached to the
 * navigation bar.
 */
package com.bratarel.life.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratarel.life.model.EventBus.GoodsFiltrate;

public class GoodsListActivityFragment extends GoodsFilterBaseFragment implements View.OnClickListener {

    private View.OnClickListener clickListener;

    @Override
    int getRequestCode() {
        // Must equal the code checked in onActivityResult, or returned filter results are ignored.
        return 2001;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 显示标题栏的返回按钮
        needShowLeftTopBackView = true;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (clickListener != null){
            getNavigationBar().addOuterClickListener(clickListener);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled page, a missing Intent or a different request code leaves the filter views
        // unchanged.
        if (requestCode == 2001 && null != data && resultCode == Activity.RESULT_OK) {
            setFiltrateViewAppearance((GoodsFiltrate) data.getParcelableExtra("intent_key"));
        }
    }
    /**
     * Only takes effect if called before onActivityCreated, which is when the listener is added to
     * the navigation bar.
     */
    public void setClickListener(View.OnClickListener l){
        clickListener = l;
    }
}
