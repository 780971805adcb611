/*
 * Tests the promoted-apps screen reached from the home card. Entries are built from a JSON array
 * shaped like the promo reply and added straight to the static ExitActivity.apps list, which the
 * screen then shows in order. The test checks the grid's names, its three columns, and that
 * tapping a cell opens that entry's redirect_url.
 */
package com.pelvenor.luckywheel;

import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvenor.luckywheel.model.PromoItem;

import org.json.JSONArray;
import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class ExitTest extends ScreenTestBase {
    @Test
    public void moreAppsShowsThePromotedAppsInAGridAndATapOpensItsLink() throws Exception {
        MainActivity main = start(MainActivity.class);
        // MainActivity's promo GET reply (ads_data) becomes the list, entry by entry; no such server answers here.
        JSONArray adsData = new JSONArray("[{\"redirect_url\":\"https://apps.example/a\",\"name\":\"Word Hunt\",\"icon\":\"https://apps.example/a.png\"},"
                + "{\"redirect_url\":\"https://apps.example/b\",\"name\":\"Bubble Pop\",\"icon\":\"https://apps.example/b.png\"},"
                + "{\"redirect_url\":\"https://apps.example/c\",\"name\":\"Sudoku Daily\",\"icon\":\"https://apps.example/c.png\"},"
                + "{\"redirect_url\":\"https://apps.example/d\",\"name\":\"Car Race\",\"icon\":\"https://apps.example/d.png\"}]");
        // ExitActivity.apps is static, so entries added here before the screen starts are the ones
        // it lists; each PromoItem is built from one JSON object.
        for (int i = 0; i < adsData.length(); i++) ExitActivity.apps.add(new PromoItem(adsData.getJSONObject(i)));

        main.findViewById(R.id.card_ads).performClick();
        // The intent produced by the card tap is used to start the screen, so the test covers the
        // real launch path.
        ExitActivity exit = start(ExitActivity.class, next(main));
        assertEquals(Arrays.asList("Word Hunt", "Bubble Pop", "Sudoku Daily", "Car Race"), rows(exit, R.id.recyclerview_main_list));
        RecyclerView grid = exit.findViewById(R.id.recyclerview_main_list);
        // Four entries in three columns put the fourth one at the start of a second row.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        // Child 3 is the fourth cell, so its link must be the fourth entry's redirect_url.
        grid.getChildAt(3).performClick();
        Intent link = next(exit);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("https://apps.example/d"), link.getData());
    }
}
