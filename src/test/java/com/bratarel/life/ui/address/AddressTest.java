/*
 * Walks through a member's address book from the Me tab against the stub server: add, edit, set
 * the default and delete, then the editor's input checks. The helpers share a fixed order:
 * openFromMeTab signs in first and returns the list, fill and pickRegion fill the editor, and
 * returnResult passes the editor's result back to the list, since Robolectric does not. Server
 * effects are read from the store's address list for the member, which the test takes once and
 * reads again after each step. Rows are found by the text of their name view among the laid-out
 * rows of the recycler.
 */
package com.bratarel.life.ui.address;

import static com.bratarel.life.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bratarel.life.AppTest;
import com.bigkoo.pickerview.lib.WheelView;
import com.bratarel.life.R;
import com.bratarel.life.ui.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.Addresses;

/** My addresses from the Me tab: add, edit, set the default, delete; the editor refuses bad input. */
public class AddressTest extends AppTest {
    @Test
    public void addEditSetDefaultAndDeleteAddresses() {
        // newMember returns the new member's mobile; "pass123" is the password used to sign in.
        String mobile = newMember("pass123");
        signIn(mobile, "pass123");
        long memberId = server().store().member(mobile).id;
        // Taken before any address exists; the later checks on saved.get(0) and saved.size() rely
        // on this list reflecting what the store changes afterwards.
        List<Addresses.Address> saved = server().store().addresses().of(memberId);
        AddressListActivity list = openFromMeTab();

        list.findViewById(R.id.btn_address).performClick();
        EditAddressActivity editor = followStarted("the new address editor");
        fill(editor, "Alice", "13912345678", "1 Park Road");
        // Wheel positions 1, 0 and 1 for province, city and district give the region "Guangdong
        // Guangzhou Yuexiu" checked below.
        pickRegion(editor, new int[] {1, 0, 1});
        editor.findViewById(R.id.save_address).performClick();
        returnResult(editor, list);
        assertEquals("Address added", ShadowToast.getTextOfLatestToast());
        Addresses.Address alice = saved.get(0);
        assertEquals("Guangdong Guangzhou Yuexiu", alice.regionName);
        // The member's first address becomes the default without being asked.
        assertTrue(alice.isDefault);

        list.findViewById(R.id.btn_address).performClick();
        editor = followStarted("the second address editor");
        fill(editor, "Bob", "13987654321", "2 Hill Street");
        // Position 0 on each wheel picks the first province, city and district.
        pickRegion(editor, new int[] {0, 0, 0});
        editor.findViewById(R.id.save_address).performClick();
        returnResult(editor, list);
        waitFor("both addresses", () -> row(list, "Bob") != null && row(list, "Alice") != null);

        // Tapping Bob's default label moves the default to him, and Alice's row then offers "Set
        // as default".
        row(list, "Bob").findViewById(R.id.defaultView).performClick();
        waitFor("Bob as default", () -> "Default".equals(text(row(list, "Bob"), R.id.defaultView)));
        assertEquals("Set as default", text(row(list, "Alice"), R.id.defaultView));
        // Checks the server side too, not just the labels.
        assertEquals("Bob", server().store().addresses().defaultOf(memberId).name);
        snapshot(list, "addresses-list");

        row(list, "Alice").findViewById(R.id.edit).performClick();
        EditAddressActivity aliceEditor = followStarted("Alice's editor");
        // The editor loads Alice's saved region after it opens, so this waits until the district
        // field shows Yuexiu before the name is changed.
        waitFor("Alice's region", () -> "Yuexiu".equals(text(aliceEditor.getWindow().getDecorView(), R.id.field_prefecture)));
        ((EditText) aliceEditor.findViewById(R.id.field_name)).setText("Alice Li");
        aliceEditor.findViewById(R.id.save_address).performClick();
        returnResult(aliceEditor, list);
        assertEquals("Address updated", ShadowToast.getTextOfLatestToast());
        assertEquals("Alice Li", alice.name);
        assertEquals("Guangdong Guangzhou Yuexiu", alice.regionName);
        waitFor("the new name", () -> row(list, "Alice Li") != null);

        row(list, "Alice Li").findViewById(R.id.edit).performClick();
        EditAddressActivity deleter = followStarted("Alice's editor again");
        // The navigation bar's right view deletes the address being edited.
        deleter.getNavigationBar().getRightView().performClick();
        returnResult(deleter, list);
        assertEquals("Address deleted", ShadowToast.getTextOfLatestToast());
        // Only Bob's address is left in the store.
        assertEquals(1, saved.size());
        waitFor("Alice gone", () -> row(list, "Alice Li") == null && row(list, "Bob") != null);
    }

    @Test
    public void editorRefusesEmptyNameAndBadMobile() {
        String mobile = newMember("pass123");
        signIn(mobile, "pass123");
        AddressListActivity list = openFromMeTab();
        list.findViewById(R.id.btn_address).performClick();
        EditAddressActivity editor = followStarted("the new address editor");
        pickRegion(editor, new int[] {0, 0, 0});

        // A name of only spaces must count as empty.
        fill(editor, "  ", "13912345678", "1 Park Road");
        editor.findViewById(R.id.save_address).performClick();
        assertEquals("Please enter the recipient's name", ShadowToast.getTextOfLatestToast());
        // A 7-digit mobile is refused as invalid.
        fill(editor, "Carol", "1391234", "1 Park Road");
        editor.findViewById(R.id.save_address).performClick();
        assertEquals("Please enter a valid mobile number", ShadowToast.getTextOfLatestToast());
        // After half a second the editor is still open and nothing reached the server, so both
        // refusals stopped the save.
        advance(500);
        assertFalse(editor.isFinishing());
        assertTrue(server().store().addresses().of(server().store().member(mobile).id).isEmpty());
    }

    private static AddressListActivity openFromMeTab() {
        // Opens MainActivity on the Me tab and waits for its address row, which exists only once
        // the tab's view is built.
        MainActivity main = start(MainActivity.getMainActivityIntent(RuntimeEnvironment.getApplication(), MainActivity.TAB_INDEX_ME));
        waitFor("the Me tab", () -> main.findViewById(R.id.layout_address) != null);
        main.findViewById(R.id.layout_address).performClick();
        AddressListActivity list = followStarted("my addresses");
        // The add button shows only once the list screen has its layout.
        waitFor("the add row", () -> list.findViewById(R.id.btn_address) != null);
        return list;
    }

    private static void fill(Activity editor, String name, String phone, String detail) {
        ((EditText) editor.findViewById(R.id.field_name)).setText(name);
        ((EditText) editor.findViewById(R.id.field_phone)).setText(phone);
        ((EditText) editor.findViewById(R.id.field_address)).setText(detail);
    }

    /** Opens the province, city and district pickers in turn and confirms the given wheel positions. */
    private static void pickRegion(Activity editor, int[] picks) {
        // The three region levels, each opened from its own field and answered by the same picker
        // views.
        int[] fields = {R.id.field_province, R.id.field_city, R.id.field_prefecture};
        for (int level = 0; level < 3; level++) {
            editor.findViewById(fields[level]).performClick();
            // Waits for the picker to appear after the field is tapped.
            waitFor("the region picker", () -> editor.findViewById(R.id.btnSubmit) != null);
            ((WheelView) editor.findViewById(R.id.options1)).setCurrentItem(picks[level]);
            editor.findViewById(R.id.btnSubmit).performClick();
            // Every level reuses the ids options1 and btnSubmit, so the picker must be gone before
            // the next level, or findViewById could reach the old one.
            assertNull(editor.findViewById(R.id.btnSubmit));
        }
    }

    /** Waits for the editor to finish and hands its result to the list, as Android would. */
    private static void returnResult(Activity editor, Activity list) {
        // Robolectric does not return activity results; each call consumes the list's next
        // started-for-result entry, so calls must follow the editors in the order they were
        // opened.
        waitFor("the editor to finish", editor::isFinishing);
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent,
                shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // Lets the list handle the result and reload before the caller checks toasts or rows.
        advance(100);
    }

    private static View row(Activity list, String name) {
        // Searches only laid-out rows, so an address scrolled out of view, or not yet loaded,
        // gives null.
        RecyclerView recycler = ((com.handmark.pulltorefresh.library.PullToRefreshRecyclerView) list.findViewById(R.id.scroll_view)).getRefreshableView();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View child = recycler.getChildAt(i);
            if (name.equals(text(child, R.id.name))) {
                return child;
            }
        }
        return null;
    }

    private static String text(View parent, int id) {
        TextView view = (TextView) parent.findViewById(id);
        // Null when the view is absent, so callers compare with equals on the literal first.
        return view == null ? null : view.getText().toString();
    }
}
