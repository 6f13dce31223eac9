/*
 * Exercises the group-buy detail screen against campaigns, members, orders and groups written
 * straight into the stub server's store. Each test first calls campaign, which sets the shared
 * code field, and then builds members and orders with member and joins. It then reaches the screen
 * through the order detail, the pay result or open. The @After hook removes that campaign and
 * clears coin rules, so one test's setup does not carry into the next. The tests cover the
 * countdown and members, a guest joining through sign-in, address entry and checkout, the price
 * charged, sharing, the rules page, an expired group and a duplicate join.
 */
package com.bratarel.life.ui.groupbuy;

import static com.bratarel.life.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.bratarel.life.AppTest;
import com.bratarel.life.R;
import com.bratarel.life.ui.address.EditAddressActivity;
import com.bratarel.life.ui.checkout.CheckoutActivity;
import com.bratarel.life.ui.order.OrderDetailActivity;
import com.bratarel.life.ui.pay.PayResultActivity;
import com.bratarel.life.webplugin.WebViewOuterActivity;
import com.bratarel.loginlib.LoginEntryActivity;
import com.bigkoo.pickerview.lib.WheelView;
import com.linearlistview.LinearListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.GroupBuys;
import stubserver.Orders;
import stubserver.Store;

/** Group buy detail from the order detail and the pay result, joining a group, sharing it and its rules. */
@Config(qualifiers = "w360dp-h1200dp")
public class GroupBuyTest extends AppTest {
    /**
     * Every member created here gets this password, so signIn can reuse it for any of them.
     */
    private static final String PASSWORD = "group1";
    /**
     * Code of the current test's campaign, set by campaign and read by joins, open and the
     * cleanup. A test must call campaign before any of those.
     */
    private String code;

    @After
    public void noCampaignLeft() {
        // Undoes what campaign and a test's coin-rule setup put into the store.
        server().store().groupBuys().campaigns.remove(code);
        server().store().orders().coinRules.clear();
    }

    @Test
    public void theOrderDetailOpensTheGroupWithItsMembersProductsTimeLeftAndStatus() {
        campaign(3, 103L, "15.00");
        Store.Member owner = member(true);
        Store.Member friend = member(true);
        Orders.Order order = joins(owner, owner.id, 103L, true);
        joins(friend, owner.id, 103L, false);
        signIn(owner.mobile, PASSWORD);

        OrderDetailActivity.launchFrom(host(), order.id);
        OrderDetailActivity detail = followStarted("the order detail");
        waitFor("the group buy entry", () -> detail.findViewById(R.id.go_groupbuy_detail).isShown());
        detail.findViewById(R.id.go_groupbuy_detail).performClick();
        GroupBuyDetailActivity group = followStarted("the group buy");
        waitFor("the members", () -> members(group).getChildCount() == 2);
        snapshot(group, "groupbuy-detail");

        // The group is for three, and both members are listed. Only the owner's order is paid, and
        // the screen is expected to say two more are needed.
        assertEquals("2 more member(s) needed", text(group, R.id.tv_groupbuydetail));
        // The countdown starts just under the one-day group lifetime set in campaign. The "5\d"
        // seconds field allows up to ten seconds to pass before this check.
        assertTrue(text(group, R.id.tv_time), text(group, R.id.tv_time).matches("00天23时59分5\\d秒后自动结束拼团"));
        String left = text(group, R.id.tv_time);
        // One simulated second must change the text, which shows that the countdown ticks.
        advance(1000);
        assertNotEquals(left, text(group, R.id.tv_time));
        List<String> me = texts(members(group).getChildAt(0));
        // The owner's own row comes first.
        assertTrue(me.toString(), me.containsAll(Arrays.asList("Leader", "我", "Joined")));
        List<String> other = texts(members(group).getChildAt(1));
        // The unpaid friend's row shows the friend's nickname and the same awaiting-payment label
        // as the order tab.
        assertEquals(friend.nickname, other.get(0));
        assertTrue(other.toString(), other.contains(group.getString(R.string.tab_order_need_pay)));
        List<String> product = texts(group.findViewById(R.id.goods_list));
        // The group price of 15.00 is shown as "￥15", next to the original price and the group
        // size taken from the campaign.
        assertTrue(product.toString(), product.containsAll(Arrays.asList("Butter cookies", "原价：￥18.8", "￥15", "3-person group", "Join")));
    }

    @Test
    public void aGuestJoinsBySigningInAddingAnAddressAndCheckingOutThenThePayResultShowsTheGroup() {
        campaign(2, 105L, "99.00");
        // A coin rule of 99 for the same product. The @After hook clears it.
        server().store().orders().coinRules.put(105L, new Orders.CoinRule(new BigDecimal("99"), false));
        Store.Member owner = member(true);
        joins(owner, owner.id, 105L, true);
        // The friend has no saved address, so the join goes through the address editor before
        // checkout.
        Store.Member friend = member(false);
        // A balance of 200 is enough for the 99 coins the checkout uses.
        friend.lbNormalAvailableAmount = new BigDecimal("200");

        GroupBuyDetailActivity group = open(owner.id);
        // The first join, made as a guest, only starts the sign-in screen. The second join, made
        // after signIn, proceeds.
        join(group);
        assertEquals(LoginEntryActivity.class.getName(), nextStarted().getComponent().getClassName());
        signIn(friend.mobile, PASSWORD);
        join(group);

        EditAddressActivity editor = followStarted("the new address editor");
        ((EditText) editor.findViewById(R.id.field_name)).setText("Bea");
        ((EditText) editor.findViewById(R.id.field_phone)).setText("13912345678");
        ((EditText) editor.findViewById(R.id.field_address)).setText("5 Lake Road");
        // Province, city and district are set in this order: each field opens a picker whose first
        // entry is chosen and submitted.
        for (int field : new int[] {R.id.field_province, R.id.field_city, R.id.field_prefecture}) {
            editor.findViewById(field).performClick();
            waitFor("the region picker", () -> editor.findViewById(R.id.btnSubmit) != null);
            ((WheelView) editor.findViewById(R.id.options1)).setCurrentItem(0);
            editor.findViewById(R.id.btnSubmit).performClick();
        }
        editor.findViewById(R.id.save_address).performClick();
        waitFor("the saved address", editor::isFinishing);
        // Robolectric does not deliver an activity result by itself. The editor's result is handed
        // back to the group screen by hand so the join can continue to checkout.
        shadowOf(group).receiveResult(shadowOf(group).getNextStartedActivityForResult().intent,
                shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        CheckoutActivity checkout = followStarted("the checkout");
        // The preview knows no group buy: it asks 129 less 99 coins; the order, at the group price, is paid by the coins.
        waitFor("the preview", () -> "Total: ￥30".equals(text(checkout, R.id.totalSum)));
        checkout.findViewById(R.id.confirm).performClick();
        PayResultActivity result = followStarted("the pay result");
        waitFor("the success page", () -> result.getSupportFragmentManager().findFragmentByTag("CheckoutFragmentSuccess") != null
                && result.findViewById(R.id.go_groupbuy_detail) != null);
        // The owner's group on the server now holds two orders, the owner's and the friend's.
        assertEquals(2, server().store().groupBuys().group(code, owner.id).orders.size());
        result.findViewById(R.id.go_groupbuy_detail).performClick();

        GroupBuyDetailActivity joined = followStarted("the group buy");
        waitFor("the members", () -> members(joined).getChildCount() == 2);
        // With both members of a two-member group in, the screen shows its completed-group text.
        // The viewer's own row is second, after the owner's.
        assertEquals("已完成拼团", text(joined, R.id.tv_groupbuydetail));
        assertEquals("我", texts(members(joined).getChildAt(1)).get(0));
    }

    @Test
    public void aJoinedGroupsOrderIsChargedTheGroupPrice() {
        // Group price 149.00 for product 106, with no coin rule set.
        campaign(2, 106L, "149.00");
        Store.Member owner = member(true);
        joins(owner, owner.id, 106L, true);
        Store.Member friend = member(true);
        signIn(friend.mobile, PASSWORD);
        join(open(owner.id));
        CheckoutActivity checkout = followStarted("the checkout");
        waitFor("the preview", () -> text(checkout, R.id.totalSum).length() > 0);
        checkout.findViewById(R.id.confirm).performClick();

        PayResultActivity result = followStarted("the pay result");
        // Reaching the failure page is enough here, because what this test checks is the amount on
        // the order that was created.
        waitFor("the failure page", () -> findText(result.getWindow().getDecorView(), "View order") != null);
        // The order's payable amount equals the group price set in campaign.
        assertEquals(new BigDecimal("149.00"), server().store().orders().of(friend.id).get(0).payableAmount());
        findText(result.getWindow().getDecorView(), "View order").performClick();
        OrderDetailActivity detail = followStarted("the order detail");
        waitFor("the amount to pay", () -> texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("￥149", "Amount to pay", "¥149")));
    }

    @Test
    public void sharingTheGroupOpensTheShareBoardWhichSaysNoAppTookIt() {
        campaign(3, 103L, "15.00");
        Store.Member owner = member(true);
        joins(owner, owner.id, 103L, true);
        GroupBuyDetailActivity group = open(owner.id);
        group.findViewById(R.id.vist_friend).performClick();
        // Running the clock for 100 ms lets posted work run before the popup is read.
        advance(100);
        PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(board.isShowing());
        board.getContentView().findViewById(com.bratarel.umeng.R.id.share_board_wx).performClick();
        // Nothing can take the share, so tapping the board's share target ends in this failure
        // toast.
        assertEquals(" 分享失败，请稍后再试！", ShadowToast.getTextOfLatestToast());
        // Dismissing the board leaves no popup showing after the test.
        board.dismiss();
    }

    @Test
    public void theRulesOpenInTheWebView() {
        campaign(3, 103L, "15.00");
        Store.Member owner = member(true);
        joins(owner, owner.id, 103L, true);
        GroupBuyDetailActivity group = open(owner.id);
        group.findViewById(R.id.view_groupbuy_rules).performClick();
        advance(100);
        WebViewOuterActivity rules = followStarted("the rules");
        assertTrue(texts(rules.findViewById(R.id.navigationBar)).contains("Group buy rules"));
        waitFor("the rules page", () -> webViewIn(rules) != null
                && String.valueOf(shadowOf(webViewIn(rules)).getLastLoadedUrl()).endsWith("#groupRules"));
        // The rules page is loaded from the stub server's shop path, with the anchor checked just
        // above.
        assertTrue(shadowOf(webViewIn(rules)).getLastLoadedUrl().startsWith(server().url() + "/shop/"));
    }

    @Test
    public void aGroupWhoseTimeRanOutShowsItFailedAndOffersMoreGroupProducts() {
        campaign(3, 103L, "15.00");
        Store.Member owner = member(true);
        joins(owner, owner.id, 103L, true);
        // An end time a minute in the past makes the group expired before the screen ever loads
        // it.
        server().store().groupBuys().group(code, owner.id).endsAt = LocalDateTime.now().minusMinutes(1);
        GroupBuyDetailActivity group = open(owner.id);
        assertEquals("拼团失败了~", text(group, R.id.tv_groupbuydetail));
        assertEquals("未在规定时间内到达拼团条件", text(group, R.id.tv_time));
        // An expired group hides the join button in its product row.
        assertFalse(group.findViewById(R.id.goods_list).findViewById(R.id.btn_group_buy).isShown());
        // On an expired group the share button opens a web page of group products instead of the
        // share board.
        group.findViewById(R.id.vist_friend).performClick();
        advance(100);
        Intent web = nextStarted();
        assertEquals(WebViewOuterActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("多人拼团", web.getStringExtra("title"));
    }

    @Test
    public void theServerRefusesAMemberWhoIsAlreadyInTheGroup() {
        campaign(3, 103L, "15.00");
        Store.Member owner = member(true);
        joins(owner, owner.id, 103L, true);
        // The owner tries to join the group they already lead, and the server refuses at confirm.
        signIn(owner.mobile, PASSWORD);
        join(open(owner.id));
        CheckoutActivity checkout = followStarted("the checkout");
        waitFor("the preview", () -> text(checkout, R.id.totalSum).length() > 0);
        checkout.findViewById(R.id.confirm).performClick();
        waitFor("the server's answer", () -> "You are already in this group".equals(ShadowToast.getTextOfLatestToast()));
        // Still only the owner's first order; the refused join created none.
        assertEquals(1, server().store().orders().of(owner.id).size());
    }

    // ---- helpers ----

    /** A Personal campaign of one product at its group price, groups open for a day. */
    private void campaign(int members, long productId, String price) {
        // nanoTime gives each test's campaign a distinct code.
        code = "GB" + System.nanoTime();
        // The first duration is the one-day group lifetime that the countdown checks measure from.
        GroupBuys.Campaign c = new GroupBuys.Campaign(code, "Team deal", "Personal", members, Duration.ofDays(1), Duration.ofDays(7));
        c.prices.put(productId, new BigDecimal(price));
        server().store().groupBuys().campaigns.put(code, c);
    }

    private static Store.Member member(boolean home) {
        Store.Member m = server().store().member(newMember(PASSWORD));
        // With home true the member gets a saved address. joins needs one, and a member without
        // one is sent to the address editor when joining in the app.
        if (home) {
            server().store().addresses().save(m.id, 0, "Ann", "13900001111", districtId("Futian"), "3 Bay Road");
        }
        return m;
    }

    /** The member's order of the product, paid or not, joins the owner's group on the server. */
    private Orders.Order joins(Store.Member m, long ownerId, long productId, boolean paid) {
        Orders orders = server().store().orders();
        // Submits a one-item order to the member's first saved address, so the member must have
        // been created with member(true).
        Orders.Order o = orders.submit(m, server().store().addresses().of(m.id).get(0).id, Collections.singletonMap(productId, 1),
                "Alipay", null, null, null, Collections.<Long, String>emptyMap()).get(0);
        if (paid) {
            // Paid orders move to NeedShip and show as joined; unpaid ones stay awaiting payment.
            orders.moveTo(o, Orders.State.NeedShip);
        }
        // Ties the order to the owner's group in the current campaign.
        server().store().groupBuys().join(m, code, ownerId, o);
        return o;
    }

    /** The owner's group as GroupBuyDetailActivity.launch opens it. */
    private GroupBuyDetailActivity open(long ownerId) {
        // The group is addressed by campaign code and owner id, with the owner id passed as a
        // string.
        GroupBuyDetailActivity.launch(host(), code, String.valueOf(ownerId), 0);
        GroupBuyDetailActivity group = followStarted("the group buy");
        // Waits for the product row, whose join button join then clicks.
        waitFor("the products", () -> ((LinearListView) group.findViewById(R.id.goods_list)).getChildCount() > 0);
        return group;
    }

    private static void join(Activity group) {
        // The join button is looked up inside the product list.
        group.findViewById(R.id.goods_list).findViewById(R.id.btn_group_buy).performClick();
    }

    private static LinearListView members(Activity group) {
        return (LinearListView) group.findViewById(R.id.member_list);
    }
}
