/*
 * Opens the main screen on the goods tab and checks the right-hand list for the default category.
 * It then picks the second category in the left list and checks that category's sub-categories and
 * brands. Finally it taps a sub-category and checks the goods list that opens. rightTexts lays the
 * window out again on every call, so each reading reflects what has loaded so far.
 */
package com.bratarel.life.ui.main;

import static com.bratarel.life.AppDriver.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.bratarel.life.AppTest;
import com.bratarel.life.R;
import com.bratarel.life.ui.MainActivity;
import com.bratarel.life.ui.goods.GoodsListActivity;
import com.bratarel.life.ui.goods.GoodsListTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The category tab: the server's categories, the chosen one's sub-categories and brands, a tap opens its goods. */
public class CategoryTabTest extends AppTest {
    @Test
    public void chosenCategoryShowsItsSubCategoriesAndBrandsAndATapOpensItsGoods() {
        MainActivity main = start(MainActivity.getMainActivityIntent(RuntimeEnvironment.getApplication(), MainActivity.TAB_INDEX_GOODS));
        waitFor("the first category's list", () -> rightTexts(main).contains("Tea"));
        // The right-hand list holds a heading for the sub-categories, then that heading's entries,
        // then a heading for the brands, then the brands.
        assertEquals(Arrays.asList("Hot categories", "Tea", "Snacks", "Hot brands", "Green Leaf", "Crunchy"), rightTexts(main));

        ListView left = (ListView) main.findViewById(R.id.left_listview);
        // The adapter builds the row view for position 1, and the click passes position and id 1,
        // so the item-click listener sees the second category.
        left.performItemClick(left.getAdapter().getView(1, null, left), 1, 1);
        waitFor("the Home category's list", () -> rightTexts(main).contains("Kitchen"));
        snapshot(main, "category-home");
        assertEquals(Arrays.asList("Hot categories", "Kitchen", "Bedding", "Hot brands", "HomeCraft"), rightTexts(main));

        View kitchen = findText(main.findViewById(R.id.right_listview), "Kitchen");
        // The "Kitchen" text itself may have no click listener, so the loop climbs its parents
        // until it reaches the view that has one.
        while (!kitchen.hasOnClickListeners()) {
            kitchen = (View) kitchen.getParent();
        }
        kitchen.performClick();
        GoodsListActivity goods = followStarted("the Kitchen goods");
        waitFor("the Kitchen goods", () -> GoodsListTest.names(goods).size() == 2);
        // Both goods are listed in the server's order, and the title names the sub-category.
        assertEquals(Arrays.asList("Non-stick pan", "Chef knife"), GoodsListTest.names(goods));
        assertTrue(texts(goods.findViewById(R.id.navigationBar)).contains("Kitchen"));
    }

    private static List<String> rightTexts(Activity main) {
        // Measures and lays out the window at exactly 480 by 800 before reading the right-hand
        // list's texts.
        View root = main.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return texts(main.findViewById(R.id.right_listview));
    }
}
