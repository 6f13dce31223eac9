/*
 * Activity side used by the presenter: supplies fragment arguments, attaches the list fragment,
 * hides filtering, sets the title.
 */
package com.bratarel.life.ui.goods.list;

import android.os.Bundle;

import com.bratarel.life.ui.goods.GoodsListFragment;

public interface GoodsListActivityView {
    void attachFragment(GoodsListFragment fragment);
    Bundle getFragmentArguments();
    void hideFiltrateButton();
    void setTopTextview(String text);
}
