/*
 * Drives the goods list, its filter screen and the empty search screen against the stub server's
 * twelve goods, reading the list's contents through names from the adapter's data. Tests sort by
 * price both ways and by sales, then page by pulling up with synthetic touch events. The filter
 * screen's result is fed back to the list by hand, and a search with no match is followed to
 * SearchActivity. pull and spin build MotionEvent sequences, with pull first laying the screen out
 * at 480×800. failNextPull holds the server's store lock so the pulled page cannot be answered in
 * time.
 */
package com.bratarel.life.ui.goods;

import static com.bratarel.life.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bratarel.life.AppTest;
import com.bigkoo.pickerview.lib.WheelView;
import com.bratarel.life.R;
import com.bratarel.life.model.response.ProductListResponse;
import com.bratarel.life.ui.adapter.BaseRecyclerAdapter;
import com.bratarel.life.ui.widget.DispatchRefreshRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The goods list: sorts, pages from the server's count, the filter screen, a search with no result. */
public class GoodsListTest extends AppTest {
    @Test
    public void sortsInBothDirectionsAndPagesToTheEndOnPullUp() {
        GoodsListActivity list = start(GoodsListActivity.getGoodsListActivityIntent(0, 0, 0, new ArrayList<>(), app()));
        waitForList(list, "the newest goods");
        snapshot(list, "goods-list-newest");
        assertEquals("Eau de toilette", names(list).get(0));
        assertEquals(10, names(list).size());

        // The same control flips the price order on each tap.
        list.findViewById(R.id.layout_text_price).performClick();
        waitForList(list, "the cheapest first");
        assertEquals(Arrays.asList("Butter cookies", "USB-C cable", "Jasmine tea 100 g"), names(list).subList(0, 3));
        list.findViewById(R.id.layout_text_price).performClick();
        waitForList(list, "the dearest first");
        assertEquals(Arrays.asList("Cotton duvet", "Wireless earbuds", "Eau de toilette"), names(list).subList(0, 3));
        list.findViewById(R.id.text_visits).performClick();
        waitForList(list, "the best sellers");
        assertEquals(Arrays.asList("USB-C cable", "Wireless earbuds", "Butter cookies"), names(list).subList(0, 3));
        // names reads the adapter, so this separately checks that the cable's row is on screen.
        assertTrue(texts(listView(list)).contains("USB-C cable"));

        pull(listView(list), false);
        waitFor("the second page", () -> names(list).size() == 12);
        assertEquals("Cotton duvet", names(list).get(11));
        // 12 goods in pages of 10: the second page is the last, so a further pull-up loads nothing.
        pull(listView(list), false);
        assertFalse(listView(list).isRefreshing());
    }

    @Test
    public void aSecondPageThatFailedComesWithTheNextPull() {
        GoodsListActivity list = start(GoodsListActivity.getGoodsListActivityIntent(0, 0, 0, new ArrayList<>(), app()));
        waitForList(list, "the newest goods");
        failNextPull(listView(list));
        assertEquals(10, names(list).size());
        pull(listView(list), false);
        waitFor("the second page", () -> names(list).size() == 12);
    }

    @Test
    public void filterPicksCategoryAndBrandAndTheListReloadsWithThem() {
        GoodsListActivity list = start(GoodsListActivity.getGoodsListActivityIntent(0, 0, 0, new ArrayList<>(), app()));
        waitForList(list, "the goods");
        list.findViewById(R.id.text_filtrate).performClick();
        Intent forResult = shadowOf(list).getNextStartedActivityForResult().intent;
        GoodsFiltrateActivity filter = start(forResult);

        filter.findViewById(R.id.layout_type).performClick();
        // The wheel is looked up on each poll, since the picker appears only after the click.
        waitFor("the category picker", () -> wheel(filter, R.id.options1) != null && wheel(filter, R.id.options1).isShown());
        spin(wheel(filter, R.id.options1), 1);
        waitFor("the sub-categories", () -> filter.findViewById(R.id.btnSubmit).getVisibility() == View.VISIBLE);
        snapshot(filter, "goods-filter-category");
        filter.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Tea", ((TextView) filter.findViewById(R.id.text_category)).getText().toString());

        filter.findViewById(R.id.layout_label).performClick();
        waitFor("the brand picker", () -> wheel(filter, R.id.options1) != null);
        spin(wheel(filter, R.id.options1), 1);
        filter.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Green Leaf", ((TextView) filter.findViewById(R.id.text_brand)).getText().toString());

        filter.findViewById(R.id.btn_filtrate).performClick();
        assertTrue(filter.isFinishing());
        // RESULT_OK is passed directly, along with the intent the filter screen set.
        shadowOf(list).receiveResult(forResult, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        waitFor("the filtered goods", () -> names(list).equals(Arrays.asList("Jasmine tea 100 g", "Green tea 250 g")));
    }

    @Test
    public void searchWithoutResultsOpensTheEmptySearchScreen() {
        GoodsListActivity list = start(GoodsListActivity.getGoodsListActivityIntent(app(), "teapot", 1));
        SearchActivity empty = followStarted("the empty search screen");
        assertTrue(list.isFinishing());
        waitFor("the hot words", () -> empty.findViewById(R.id.tag_group_hot).isShown());
        snapshot(empty, "search-empty");
        List<String> shown = texts(empty.findViewById(R.id.search_frame_layout));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("teapot", "Green tea", "Earbuds")));
    }

    private static DispatchRefreshRecyclerView listView(Activity a) {
        // scroll_view is the pull-to-refresh wrapper; getRefreshableView gives its RecyclerView.
        return (DispatchRefreshRecyclerView) a.findViewById(R.id.scroll_view);
    }

    /** The names of the goods the list holds, in order. */
    @SuppressWarnings("unchecked")
    public static List<String> names(Activity a) {
        List<String> out = new ArrayList<>();
        // Returns an empty list when the view, its adapter or its data is missing, so it can be
        // polled before loading ends.
        RecyclerView.Adapter<?> adapter = listView(a) == null ? null : listView(a).getRefreshableView().getAdapter();
        if (adapter instanceof BaseRecyclerAdapter && ((BaseRecyclerAdapter<?, ?>) adapter).getData() != null) {
            for (ProductListResponse.Data.Produc p : ((BaseRecyclerAdapter<ProductListResponse.Data.Produc, ?>) adapter).getData()) {
                out.add(p.name);
            }
        }
        return out;
    }

    /** Waits for a load to finish: the list shown with rows and no pull going on. */
    private static void waitForList(Activity a, String what) {
        // Advances 50 ms before polling the refresh state and rows.
        advance(50);
        waitFor(what, () -> listView(a) != null && !listView(a).isRefreshing() && !names(a).isEmpty()
                && listView(a).getRefreshableView().isShown());
    }

    private static WheelView wheel(Activity a, int id) {
        return (WheelView) a.findViewById(id);
    }

    /** Drags a picker wheel up by the given number of rows. */
    private static void spin(WheelView wheel, int rows) {
        // One wheel row is taken as 40 dp, and the extra pixel carries the drag just past the row
        // boundary. At density 1.5 a one-row spin drags from y 300 to 300 − 60 − 1 = 239.
        float row = 40 * wheel.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 300 - rows * row - 1, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 300 - rows * row - 1, 0));
    }

    /** Lays the screen out, scrolls a list to its end when pulling up, and pulls past the edge. */
    /** A pull-up whose request times out: the server answers nothing while its store is held. */
    public static void failNextPull(PullToRefreshBase<?> view) {
        // While this thread holds the store's monitor the server cannot answer, so the pull's
        // request times out. Waiting inside the block keeps the lock until the view stops
        // refreshing.
        synchronized (server().store()) {
            pull(view, false);
            waitFor("the next page to fail", () -> !view.isRefreshing());
        }
    }

    public static void pull(PullToRefreshBase<?> view, boolean down) {
        // Lays out first so touches land on sized views. For a pull-up it scrolls to the last
        // adapter item so the list sits at its end, which requires an adapter. It then sends a
        // down at y 400, ten moves of 30 px towards 700 (down) or 100 (up), and an up after 200
        // ms.
        layOut(view.getRootView());
        View content = view.getRefreshableView();
        if (!down && content instanceof RecyclerView) {
            RecyclerView recycler = (RecyclerView) content;
            recycler.scrollToPosition(recycler.getAdapter().getItemCount() - 1);
            layOut(view.getRootView());
        }
        float from = 400;
        float to = down ? 700 : 100;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, from + (to - from) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, to, 0));
    }

    private static void layOut(View root) {
        // Measures and lays out the whole tree at exactly 480 by 800 pixels, giving views real
        // bounds for the touch coordinates.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }
}
