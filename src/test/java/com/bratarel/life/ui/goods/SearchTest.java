/*
 * Drives the search screen end to end against the stub server. A signed-in member opens it from
 * the goods tab, picks a suggestion, then submits a typed word, and finally sees both searches in
 * the history and clears it. Each step starts a new activity that the next step waits on, so the
 * steps must run in this order. The history check relies on both earlier searches having been
 * recorded for this member.
 */
package com.bratarel.life.ui.goods;

import static com.bratarel.life.AppDriver.*;
import static org.junit.Assert.*;

import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.bratarel.life.AppTest;
import com.bratarel.life.R;
import com.bratarel.life.ui.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import stubserver.Store;

/** Search from the category tab's search bar: hot words, suggestions, submit, the member's history and clearing it. */
public class SearchTest extends AppTest {
    @Test
    public void memberSearchesBySuggestionAndBySubmitThenSeesAndClearsHistory() {
        // A fresh member starts with an empty search history, which the "No search history yet"
        // check relies on.
        String mobile = newMember("pass123");
        signIn(mobile, "pass123");
        MainActivity main = start(MainActivity.getMainActivityIntent(RuntimeEnvironment.getApplication(), MainActivity.TAB_INDEX_GOODS));
        waitFor("the search bar", () -> main.findViewById(R.id.layout_search) != null);
        main.findViewById(R.id.layout_search).performClick();
        SearchActivity search = followStarted("the search screen");
        waitFor("the hot and category words", () -> texts(search.findViewById(R.id.scroll_layout)).containsAll(
                Arrays.asList("Green tea", "Earbuds", "Snacks", "Kitchen", "No search history yet")));

        EditText edit = (EditText) search.findViewById(R.id.edt_search);
        edit.setText("earbuds");
        waitFor("the suggestions", () -> texts(search.findViewById(R.id.searchlistview)).contains("Wireless earbuds"));
        snapshot(search, "search-suggestions");
        ViewGroup suggestions = (ViewGroup) search.findViewById(R.id.listview);
        // Clicks the first row of the suggestion list, which the next wait expects to open a list
        // holding only "Wireless earbuds".
        suggestions.getChildAt(0).performClick();
        GoodsListActivity found = followStarted("the suggested goods");
        waitFor("the suggested goods", () -> GoodsListTest.names(found).equals(Arrays.asList("Wireless earbuds")));

        edit.setText("tea");
        // The search IME action submits the typed text itself. The result holds two goods, and the
        // title shows the raw word.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        GoodsListActivity teas = followStarted("the tea goods");
        waitFor("the tea goods", () -> GoodsListTest.names(teas).size() == 2);
        assertTrue(texts(teas.findViewById(R.id.navigationBar)).contains("tea"));

        main.findViewById(R.id.layout_search).performClick();
        SearchActivity again = followStarted("the search screen again");
        waitFor("the history", () -> again.findViewById(R.id.tag_group_history).isShown());
        // The later search, "tea", comes first. The suggestion search is listed under the
        // product's name, not under the typed "earbuds".
        assertEquals(Arrays.asList("tea", "Wireless earbuds"), texts(again.findViewById(R.id.tag_group_history)));
        again.findViewById(R.id.text_clean_history).performClick();
        waitFor("the cleared history", () -> texts(again.findViewById(R.id.scroll_layout)).contains("No search history yet"));
        // The clearing is checked in the server's store as well as on screen.
        Store.Member member = server().store().member(mobile);
        assertTrue(server().store().searches(member.id).isEmpty());
    }
}
