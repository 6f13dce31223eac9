/*
 * Checks the similar-goods screen. It fetches a product's detail through ApiClient, then launches
 * the screen from a goods list with that detail. It then reads the laid-out screen to find the
 * product's header above a list of goods. The API callback fills a one-slot array, and the test
 * polls that array until the response arrives.
 */
package com.bratarel.life.ui.goods;

import static com.bratarel.life.AppDriver.*;
import static org.junit.Assert.*;

import android.view.View;

import com.bratarel.life.AppTest;
import com.bratarel.life.R;
import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.response.ProductDetailResponse;
import com.bratarel.loginlib.api.callback.base.ApiCallback;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Similar goods: a product's header above the goods of its category. */
public class SimilarToGoodsListTest extends AppTest {
    @Test
    public void productHeaderAboveTheGoodsOfItsCategory() {
        // A one-element array lets the anonymous callback hand back its result; it stays null
        // until onSuccess runs.
        ProductDetailResponse.ProductDetail[] product = new ProductDetailResponse.ProductDetail[1];
        ApiClient.requestGetProductDetail("similar", 105, new ApiCallback<ProductDetailResponse>() {
            @Override
            public void onSuccess(Map<String, String> headers, ProductDetailResponse response) {
                product[0] = response.data;
            }

            @Override
            public void onFailure(int statusCode, Map<String, String> headers, Throwable throwable, String message) {
                // Both failure callbacks throw, so an error response is never taken as a missing
                // product.
                throw new AssertionError(statusCode + " " + throwable);
            }

            @Override
            public void onApiStatusCode(int code, Map<String, String> headers, String message) {
                throw new AssertionError(code + " " + message);
            }
        });
        waitFor("the product", () -> product[0] != null);
        // The goods list activity only serves as the host that launchFrom starts the similar
        // screen from.
        GoodsListActivity kitchen = start(GoodsListActivity.getGoodsListActivityIntent(21, 0, RuntimeEnvironment.getApplication(), null, 0));
        SimilarToGoodsListActivity.launchFrom(kitchen, product[0]);
        SimilarToGoodsListActivity similar = followStarted("the similar goods");
        waitFor("the similar goods", () -> rows(similar).contains("Non-stick pan"));
        snapshot(similar, "similar-goods");
        List<String> rows = rows(similar);
        // "Chef knife" can appear more than once in the texts. lastIndexOf takes its last
        // occurrence, so the pan must come before at least that one.
        assertTrue(rows.toString(), rows.indexOf("Non-stick pan") < rows.lastIndexOf("Chef knife"));
        // Prices are counted by their "¥" prefix, and exactly two must be among the row texts.
        assertEquals(rows.toString(), 2, rows.stream().filter(t -> t.startsWith("¥")).count());
        List<String> header = texts(similar.findViewById(R.id.similar_to_container));
        assertTrue(header.toString(), header.containsAll(Arrays.asList("Chef knife", "¥129")));
        assertTrue(texts(similar.getWindow().getDecorView()).contains("Similar products"));
    }

    /** The texts of the list's rows on a laid-out screen. */
    private static List<String> rows(SimilarToGoodsListActivity similar) {
        // Each call measures and lays out the whole window at exactly 480 by 1600 before reading.
        // This means rows that arrived after an earlier call are included in the reading.
        View root = similar.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        return texts(similar.findViewById(R.id.scroll_view));
    }
}
