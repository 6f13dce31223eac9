/*
 * Opens the message centre against notices and promotions seeded on the stub server, and follows
 * each preview row to its list and then to a detail or target screen. Each test adds one item
 * through server().store().me() and starts NoticeHolderActivity. It waits for the preview, clicks
 * the row by position and takes the started screen from followStarted. The row helper builds and
 * binds one RecyclerView row by hand, so a row can be read and clicked without relying on the
 * list's layout.
 */
package com.bratarel.life.ui.notice;

import static com.bratarel.life.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.bratarel.life.AppTest;
import com.bratarel.life.R;
import com.bratarel.life.ui.product.ProductDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The message centre (the Me tab's message icon): system notices and promotions from the server. */
public class NoticeTest extends AppTest {
    @Test
    public void newestNoticeIsPreviewedThenListedThenShownInFull() {
        // addNotice returns the notice's id, which is kept for opening the notice by id at the
        // end.
        long id = server().store().me().addNotice("Maintenance tonight",
                "<p>The shop is closed from 1 to 2 am.</p>", "2017-05-02T09:30:00");
        Activity centre = start(new Intent(app(), NoticeHolderActivity.class));
        ListView rows = ((PullToRefreshListView) centre.findViewById(R.id.lv_notice)).getRefreshableView();
        waitFor("the notice preview", () -> trimmed(rows).contains("The shop is closed from 1 to 2 am."));
        // The preview shows the notice's date as month and day only.
        assertTrue(texts(centre.getWindow().getDecorView()).containsAll(Arrays.asList("Messages", "System notices", "05-02")));

        // ListView positions count header views. In these tests the promotions row sits right
        // after the headers and the notices row one further on.
        rows.performItemClick(null, rows.getHeaderViewsCount() + 1, 0);
        Activity list = followStarted("the notice list");
        assertTrue(list instanceof SysNoticeListActivity);
        RecyclerView notices = ((PullToRefreshRecyclerView) list.findViewById(R.id.scroll_view)).getRefreshableView();
        // The adapter is checked for null before its item count is read.
        waitFor("the notices", () -> notices.getAdapter() != null && notices.getAdapter().getItemCount() > 0);
        RecyclerView.ViewHolder first = row(notices, 0);
        // The list shows the notice's time to the minute; the detail screen below adds the
        // seconds.
        assertTrue(texts(first.itemView).containsAll(Arrays.asList("Maintenance tonight", "2017年05月02日 09:30")));

        first.itemView.performClick();
        Activity detail = followStarted("the notice");
        assertTrue(detail instanceof SysNoticeDetailActivity);
        assertTrue(texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList(
                "Maintenance tonight", "The shop is closed from 1 to 2 am.", "2017年05月02日 09:30:00")));

        // A push or a deep link opens the notice by its id: it is fetched from the server.
        Activity byId = start(new Intent(app(), SysNoticeDetailActivity.class).putExtra(SysNoticeDetailActivity.INTENT_KEY_ID, id));
        waitFor("the fetched notice", () -> texts(byId.getWindow().getDecorView()).contains("Maintenance tonight"));
    }

    @Test
    public void newestPromotionIsPreviewedThenListedAndItsItemOpensItsTarget() {
        // The second catalogue product is the promotion's target, so the catalogue needs at least
        // two products.
        long productId = server().store().catalogue().products.get(1).id;
        // The type "ProductDetails" and its id parameter make up the promotion's target, which the
        // click at the end must open.
        server().store().me().addActivity("Tea festival", "20% off all tea", "2017-05-03T08:00:00",
                "ProductDetails", Collections.<String, Object>singletonMap("id", productId));
        Activity centre = start(new Intent(app(), NoticeHolderActivity.class));
        ListView rows = ((PullToRefreshListView) centre.findViewById(R.id.lv_notice)).getRefreshableView();
        waitFor("the promotion preview", () -> texts(rows).contains("20% off all tea"));

        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        Activity promotions = followStarted("the promotions");
        assertTrue(promotions instanceof PromotionActivity);
        RecyclerView items = ((PullToRefreshRecyclerView) promotions.findViewById(R.id.scroll_view)).getRefreshableView();
        // The check uses child count rather than item count because the snapshot and the width
        // check need rows that are laid out.
        waitFor("the promotions", () -> items.getChildCount() > 0);
        snapshot(promotions, "promotions");
        // Each card spans the list.
        assertEquals(items.getWidth(), items.getChildAt(0).getWidth());
        RecyclerView.ViewHolder first = row(items, 0);
        assertTrue(texts(first.itemView).containsAll(Arrays.asList("Tea festival", "20% off all tea")));

        first.itemView.performClick();
        // getNextStartedActivity only takes the recorded Intent, so the product screen itself is
        // never created. Its class and extra are checked instead.
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The 0 default for getLongExtra makes a missing extra fail the check, unless the
        // product's id happens to be 0.
        assertEquals(productId, opened.getLongExtra(ProductDetailActivity.INTENT_KEY_PRODUCT_ID, 0));
    }

    /** Html.fromHtml leaves a paragraph's line breaks after its text. */
    private static List<String> trimmed(View view) {
        List<String> out = new ArrayList<>();
        for (String text : texts(view)) {
            out.add(text.trim());
        }
        return out;
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // getAdapter returns a wildcard type, and the cast is needed to call createViewHolder and
        // bindViewHolder with a plain ViewHolder.
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // The holder is created for that position's view type and bound as the list would do it,
        // but it is never attached to the list.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }
}
