/*
 * Checks the app's JPush handling without a device: the tests post notifications to
 * NotificationManager themselves and send the JPush broadcasts that the app's receiver listens
 * for. AliasRecorder replaces JPushInterface.setAlias, noting the alias in a static field and then
 * calling the real method. That field lives across tests, so each test that reads it first sets it
 * to null. The other tests follow a notification from arrival to opening, check the app's routing
 * and unread dots, and check that signing out removes notifications.
 */
package com.bratarel.life.service;

import static com.bratarel.life.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bratarel.life.AppTest;
import com.bratarel.life.R;
import com.bratarel.life.ui.MainActivity;
import com.bratarel.life.ui.notice.NoticeHolderActivity;
import com.bratarel.life.ui.notice.SysNoticeDetailActivity;
import com.bratarel.life.ui.product.ProductDetailActivity;
import com.bratarel.loginlib.LoginLibrary;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import stubserver.Store;

/** Push: the alias bound to the member, an opened notification routed to its screen, unread marks, notifications cleared at sign-out. */
@Config(shadows = PushTest.AliasRecorder.class)
public class PushTest extends AppTest {
    /** Notes the alias that the app binds, then lets the JPush stand-in answer. */
    @Implements(JPushInterface.class)
    public static class AliasRecorder {
        /**
         * Static and shared by every test in the class; a test must clear it before the step it
         * observes, or a value from an earlier sign-in would pass the check.
         */
        static String alias;

        @Implementation
        protected static void setAlias(Context context, String alias, TagAliasCallback callback) {
            // Recorded before forwarding, so the value is kept even if the real call fails.
            AliasRecorder.alias = alias;
            // directlyOn runs JPushInterface's own setAlias, skipping this shadow, so the library
            // still receives the alias and calls the callback.
            Shadow.directlyOn(JPushInterface.class, "setAlias", ClassParameter.from(Context.class, context),
                    ClassParameter.from(String.class, alias), ClassParameter.from(TagAliasCallback.class, callback));
        }
    }

    @Test
    public void theRegistrationIdIsBoundAsTheMembersAlias() {
        // newMember returns the new member's mobile; the store's Member supplies the id that the
        // alias must equal, and "push01" is the password.
        Store.Member member = server().store().member(newMember("push01"));
        AliasRecorder.alias = null;
        signIn(member.mobile, "push01");
        // The alias is the member id written in decimal, so member id 57 would be bound as "57".
        assertEquals(String.valueOf(member.id), AliasRecorder.alias);

        // JPush hands over a new registration id: the service binds the alias again.
        AliasRecorder.alias = null;
        // Sends a new registration id as JPush would; the app's receiver is expected to start
        // SendNotificationIdService in response.
        app().sendBroadcast(new Intent(JPushInterface.ACTION_REGISTRATION_ID).putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "1a0018970a1b2c3d4e5"));
        advance(100);
        Intent service = null;
        // Takes every started-service intent off Robolectric's queue and keeps the last one aimed
        // at SendNotificationIdService; service stays null if none was started.
        for (Intent started; (started = shadowOf(app()).getNextStartedService()) != null; ) {
            service = SendNotificationIdService.class.getName().equals(started.getComponent().getClassName()) ? started : service;
        }
        // Robolectric records started services but never runs them, so the service is built and
        // run here with start id 1.
        Robolectric.buildIntentService(SendNotificationIdService.class, service).create().startCommand(0, 1);
        // The service's worker thread binds after the code's 5 s delay on the main thread.
        waitFor("the alias", () -> {
            advance(500);
            return AliasRecorder.alias != null;
        });
        assertEquals(String.valueOf(member.id), AliasRecorder.alias);
        // The service also keeps the id it was given as its latest notification id.
        assertEquals("1a0018970a1b2c3d4e5", SendNotificationIdService.getsLatestNotificationID());
    }

    @Test
    public void anOpenedNotificationGoesThroughTheDeepLinkRouterToItsScreen() {
        // Payload that routes to the product details screen for product id 101.
        notificationArrives(41, "{\"kind\":\"Internal\",\"data\":{\"target\":\"ProductDetails\",\"parameters\":{\"id\":101}}}");
        // The open broadcast carries only the notification id 41; reaching the product relies on
        // the payload that arrived earlier under the same id.
        app().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 41));
        ProductDetailActivity product = followStarted("the product");
        assertEquals(101, product.getIntent().getLongExtra(ProductDetailActivity.INTENT_KEY_PRODUCT_ID, 0));
        // Opened from a notification, the product screen is told to start the main screen when
        // back is pressed.
        assertTrue(product.getIntent().getBooleanExtra("start_main_on_back_pressed", false));
        // The name comes from the stub server's product 101, so finding it proves the screen
        // loaded that product.
        waitFor("the product's name", () -> texts(product.getWindow().getDecorView()).contains("Green tea 250 g"));
    }

    @Test
    public void signingOutClearsTheNotifications() {
        Store.Member member = server().store().member(newMember("push02"));
        signIn(member.mobile, "push02");
        notificationArrives(42, "{\"kind\":\"Internal\",\"data\":{\"target\":\"Orders\",\"parameters\":{}}}");
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Confirms that notification 42 is showing before sign-out, so the wait below really tests
        // its removal.
        assertNotNull(shadowOf(manager).getNotification(42));

        // Signs out through the login library; notifications go afterwards, so the test polls
        // instead of checking at once.
        LoginLibrary.getInstance().requestSignedOut();
        waitFor("the notifications to go", () -> shadowOf(manager).getNotification(42) == null);
    }

    @Test
    public void aNoticeOpenedFromItsNotificationIsMarkedRead() {
        // addNotice returns the new notice's id, which goes into the payload so that opening the
        // notification leads to this notice.
        long id = server().store().me().addNotice("Maintenance tonight", "<p>Closed from 1 to 2 am.</p>", "2017-05-02T09:30:00");
        notificationArrives(43, "{\"kind\":\"Message\",\"data\":{\"target\":\"MessageDetails\",\"parameters\":{\"id\":" + id + "}}}");
        app().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 43));
        SysNoticeDetailActivity notice = followStarted("the notice");
        waitFor("the notice's title", () -> texts(notice.getWindow().getDecorView()).contains("Maintenance tonight"));

        // After the notice is read, the Me tab's new-message mark must be hidden (INVISIBLE).
        MainActivity main = start(MainActivity.getMainActivityIntent(app(), MainActivity.TAB_INDEX_ME));
        waitFor("the Me tab", () -> main.findViewById(R.id.tv_has_new_message) != null);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.tv_has_new_message).getVisibility());
    }

    @Test
    public void unreadDotsGoOnAndOffWhileTheirScreensShow() {
        MainActivity main = start(MainActivity.getMainActivityIntent(app(), MainActivity.TAB_INDEX_ME));
        waitFor("the Me tab", () -> main.findViewById(R.id.tv_has_new_message) != null);
        View meDot = main.findViewById(R.id.tv_has_new_message);
        assertEquals(View.INVISIBLE, meDot.getVisibility());
        long id = server().store().me().addNotice("Maintenance tonight", "<p>Closed from 1 to 2 am.</p>", "2017-05-02T09:30:00");
        notificationArrives(44, "{\"kind\":\"Message\",\"data\":{\"target\":\"MessageDetails\",\"parameters\":{\"id\":" + id + "}}}");
        // Checked without waiting: the dot is on by the end of notificationArrives, which includes
        // its 100 ms clock advance.
        assertEquals(View.VISIBLE, meDot.getVisibility());

        // Opens the message centre, whose list marks the system notices row as unread.
        Activity centre = start(new Intent(app(), NoticeHolderActivity.class));
        ListView rows = ((PullToRefreshListView) centre.findViewById(R.id.lv_notice)).getRefreshableView();
        waitFor("the notices' dot", () -> noticesDot(rows) == View.VISIBLE);
        // Position getHeaderViewsCount() + 1 is the system notices row that noticesDot reads;
        // clicking it opens that screen.
        rows.performItemClick(null, rows.getHeaderViewsCount() + 1, 0);
        // Takes the started screen off Robolectric's queue; the dot should turn off once it has
        // been opened.
        followStarted("the notice list");
        waitFor("the notices' dot to go", () -> noticesDot(rows) == View.INVISIBLE);
        // Reading the notices also clears the Me tab's dot, checked on the same view object taken
        // before.
        assertEquals(View.INVISIBLE, meDot.getVisibility());
    }

    /** The unread dot of the message centre's system notices row, once the row shows. */
    private static int noticesDot(ListView rows) {
        // getChildAt counts laid-out rows, which matches list positions only while the list is at
        // its top; before the row exists this returns GONE, which matches neither VISIBLE nor
        // INVISIBLE, so the waits keep polling.
        View row = rows.getChildAt(rows.getHeaderViewsCount() + 1);
        return row == null ? View.GONE : row.findViewById(R.id.tv_has_new_message).getVisibility();
    }

    /** JPush shows the notification and hands its id and payload to the app's receiver. */
    private static void notificationArrives(int id, String payload) {
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The test does JPush's part here: it posts the notification with the given id so the app
        // can later find or cancel it.
        manager.notify(id, new Notification.Builder(app()).setContentTitle("Life").setSmallIcon(android.R.drawable.ic_dialog_info).build());
        app().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, id).putExtra(JPushInterface.EXTRA_EXTRA, payload));
        // Lets the receiver's posted work run before the caller checks anything.
        advance(100);
    }
}
