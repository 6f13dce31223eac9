/*
 * Covers the smaller Me screens, one test each, creating and signing in a stub-server member where
 * a screen needs one and seeding that member's records first. Lottery records load page by page.
 * The first load shows ten rows, and pullUp lays the screen out and simulates a finger drag at the
 * list's end to load the rest. The distributor tests check both the screen and what reached the
 * server. The coin test calls the web page's JavaScript bridge to trigger a member refresh.
 */
package com.bratarel.life.ui.me;

import static com.bratarel.life.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TabHost;

import com.bratarel.life.AppTest;
import com.bratarel.life.LifeApplication;
import com.bratarel.life.R;
import com.bratarel.life.ui.MainActivity;
import com.bratarel.life.ui.main.CoinActivity;
import com.bratarel.life.util.DiskCacheUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import stubserver.MeData;
import stubserver.Store;

/** The smaller Me entries: invite, gift info, lottery records, distributor, and the coins page. */
public class MeScreensTest extends AppTest {
    @Test
    public void inviteFriendsOpensTheShareBoardAndTheShareSaysNoAppTookIt() {
        Activity invite = start(new Intent(app(), ActivityInvitationFriends.class));
        invite.findViewById(R.id.btn_next).performClick();
        PopupWindow board = shadowOf(app()).getLatestPopupWindow();
        assertTrue(board.isShowing());
        // While the share board shows, the screen behind it is dimmed to alpha 0.2; dismissing the
        // board brings it back to 1.
        assertEquals(0.2f, invite.findViewById(R.id.llloginsdk_parent).getAlpha(), 0.001f);
        board.getContentView().findViewById(com.bratarel.umeng.R.id.share_board_wx).performClick();
        // The share fails with this exact toast, leading space included, and the board stays open.
        assertEquals(" 分享失败，请稍后再试！", ShadowToast.getTextOfLatestToast());
        assertTrue(board.isShowing());
        board.dismiss();
        assertEquals(1f, invite.findViewById(R.id.llloginsdk_parent).getAlpha(), 0.001f);
    }

    @Test
    public void giftInfoShowsTheServicePhone() {
        Activity gift = start(new Intent(app(), UDGiftActivity.class));
        List<String> shown = texts(gift.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Coin gift card",
                "Gift cards can be exchanged for coins. Questions? Call 400-000-0000.")));
    }

    @Test
    public void lotteryRecordsShowTheMembersPrizesTenAPageAndPullUpLoadsTheRest() {
        String mobile = newMember("lucky1");
        long memberId = server().store().member(mobile).id;
        // Twelve records, numbered 1 to 12 on successive days; only the last carries the other
        // status, so each status label below can be tied to one record.
        for (int i = 1; i <= 12; i++) {
            server().store().me().addLotteryRecord(memberId, "Spring draw " + i, "Tea set", i == 12 ? "已发奖" : "已抽奖",
                    String.format("2017-03-%02dT10:30:00", i));
        }
        signIn(mobile, "lucky1");
        Activity records = start(new Intent(app(), LotteryRecordActivity.class));
        PullToRefreshRecyclerView refresh = (PullToRefreshRecyclerView) records.findViewById(R.id.scroll_view);
        RecyclerView list = refresh.getRefreshableView();
        // A page holds ten rows, so the first load stops at 10 of the 12.
        waitFor("the first page", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        List<String> first = rowTexts(list, 0);
        // Row 0 is record 12, so the newest comes first: title and prize are joined with a hyphen,
        // the timestamp drops its T and seconds, and record 12's status maps to the label checked
        // here.
        assertTrue(first.toString(), first.containsAll(Arrays.asList("Spring draw 12-Tea set", "2017-03-12 10:30", "奖品已发货")));
        assertTrue(texts(records.getWindow().getDecorView()).contains("My prizes"));

        pullUp(records, refresh);
        // The pull loads the remaining two, and row 11, the last, is record 1 with the label for
        // the other status.
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 12);
        assertTrue(rowTexts(list, 11).containsAll(Arrays.asList("Spring draw 1-Tea set", "奖品待发货")));
    }

    @Test
    public void noLotteryRecordsShowTheEmptyViewWhoseButtonGoesShopping() {
        String mobile = newMember("unlucky1");
        signIn(mobile, "unlucky1");
        Activity records = start(new Intent(app(), LotteryRecordActivity.class));
        View root = records.getWindow().getDecorView();
        waitFor("the empty view", () -> texts(root).contains("No records yet"));
        // The empty view's button opens the main screen on its main tab and closes the records
        // screen.
        root.findViewById(R.id.empty_main_button).performClick();
        Intent home = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(MainActivity.TAB_INDEX_MAIN, home.getIntExtra(MainActivity.TAB_INDEX_KEY, -1));
        assertTrue(records.isFinishing());
    }

    @Test
    public void distributorShowsTheAdImageAppliesWithTheMembersMobileAndRefusesAnEmptyOne() throws Exception {
        String mobile = newMember("seller1");
        long memberId = server().store().member(mobile).id;
        signIn(mobile, "seller1");
        Activity apply = start(new Intent(app(), DistributorActivity.class));
        EditText input = (EditText) apply.findViewById(R.id.edt);
        assertEquals(mobile, input.getText().toString());
        SimpleDraweeView image = (SimpleDraweeView) apply.findViewById(R.id.img);
        waitFor("the distributor image", () -> image.getDrawable() != null && image.getLayoutParams().width > 0);
        // The image is also saved to the Fresco cache directory under a name ending in
        // _distribution.png; its bytes must equal what the stub server serves.
        File[] saved = new File(DiskCacheUtil.getFrescoImageCache(app())).listFiles((dir, name) -> name.endsWith("_distribution.png"));
        try (InputStream served = new URL(server().url() + "/img/distribution.png").openStream()) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(saved[0].toPath()));
        }

        // An empty number is refused with a toast and no application reaches the server.
        input.setText("");
        apply.findViewById(R.id.btn).performClick();
        assertEquals("Please enter a valid mobile number", ShadowToast.getTextOfLatestToast());
        assertTrue(server().store().me().applications(memberId).isEmpty());

        input.setText(mobile);
        apply.findViewById(R.id.btn).performClick();
        Activity result = followStarted("the application result");
        assertTrue(result instanceof DistributorResultActivity);
        assertTrue(apply.isFinishing());
        List<MeData.DistributorApplication> held = server().store().me().applications(memberId);
        assertEquals(1, held.size());
        assertEquals(mobile, held.get(0).mobile);
        assertEquals("Life", held.get(0).source);
        // The result masks characters 4 to 7: for an 11-digit number 12345678901 the text reads
        // 123****8901.
        assertTrue(texts(result.getWindow().getDecorView()).contains(
                "We will contact you at " + mobile.substring(0, 3) + "****" + mobile.substring(7) + " soon."));
    }

    @Test
    public void aMemberWhoseApplicationIsHeldCannotApplyAgain() {
        String mobile = newMember("seller2");
        // The held application is written into the store directly, so the screen learns of it only
        // from the server.
        server().store().me().applications.add(new MeData.DistributorApplication(server().store().member(mobile).id, mobile, "Life"));
        signIn(mobile, "seller2");
        Activity apply = start(new Intent(app(), DistributorActivity.class));
        assertTrue(apply.findViewById(R.id.text_note).isShown());
        assertFalse(apply.findViewById(R.id.btn).isEnabled());
    }

    @Test
    public void coinTabLoadsThePointsPageAndItsBridgeCallRefreshesTheMember() throws Exception {
        String mobile = newMember("coins1");
        Store.Member member = server().store().member(mobile);
        signIn(mobile, "coins1");
        MainActivity main = start(MainActivity.getMainActivityIntent(app(), MainActivity.TAB_INDEX_MAIN));
        TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
        // The queue is drained so that followStarted below picks up the screen the tab click
        // opens.
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // drop what the start itself opened
        }
        // The coins tab is found by its spec tag, invalid_2, and clicked through its indicator
        // view.
        shadowOf(shadowOf(tabHost).getSpecByTag("invalid_2")).getIndicatorAsView().performClick();
        Activity coins = followStarted("the coins page");
        assertTrue(coins instanceof CoinActivity);
        WebView web = findFirst(coins.getWindow().getDecorView(), WebView.class);
        waitFor("the points page", () -> String.valueOf(shadowOf(web).getLastLoadedUrl())
                .startsWith(server().url() + "/points/html/Hybrid/?"));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("SessionId="));

        // Only the server's amount changes; the app's copy reaches 25 only if the bridge call
        // fetches the member again.
        member.lbNormalAvailableAmount = new BigDecimal("25");
        Object bridge = shadowOf(web).getJavascriptInterface("proxyBridge");
        // The bridge comes back as a plain Object, so its method is looked up and invoked by
        // reflection.
        bridge.getClass().getMethod("getUnitedDollarResult").invoke(bridge);
        // compareTo ignores scale, so 25 and 25.00 both pass.
        waitFor("the refreshed member", () -> new BigDecimal("25").compareTo(
                LifeApplication.getApplication().getUserInfo().lbNormalAvailableAmount) == 0);
    }

    /** Lays the screen out, scrolls the list to its end and drags upwards, as a finger would. */
    private static void pullUp(Activity activity, PullToRefreshRecyclerView refresh) {
        // The list needs a size before it can scroll, and a second layout applies the scroll
        // before the touch coordinates are read.
        layout(activity);
        refresh.getRefreshableView().scrollToPosition(refresh.getRefreshableView().getAdapter().getItemCount() - 1);
        layout(activity);
        long t = SystemClock.uptimeMillis();
        float x = refresh.getWidth() / 2f;
        // The drag starts 20 px above the bottom and moves 40 px up every 10 ms for ten steps,
        // ending 400 px higher at 120 ms.
        float y = refresh.getHeight() - 20;
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 400, 0));
    }

    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // A fixed 480 by 800 exact measure gives every view a size; without it getWidth and
        // getHeight stay 0 and the drag has no place to start.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }
}
