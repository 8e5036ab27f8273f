/*
 * Wraps a plain ArrayAdapter of twenty rows in NativeAdAdapter on a ListView, then checks where
 * card ads land and how list positions map back to the app's rows. rowAt turns an adapter position
 * into a child index by subtracting the first visible position, because ListView keeps child views
 * only for the rows on screen.
 */
package com.core.adnsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeAdAdapterTest {

    private static View rowAt(ListView list, int position) {
        // getChildAt returns null for a position outside the visible range, and the wait
        // conditions rely on that null until the row is laid out.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Test
    public void aListShowsCardAdsFromTheStartPositionOnEveryFifthPosition() throws Exception {
        Activity activity = AdHost.start();
        ListView list = new ListView(activity);
        activity.setContentView(list);
        String[] rows = new String[20];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = "row " + i;
        }
        NativeAdAdapter adapter = new NativeAdAdapter(activity, list,
                new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows), "APP_KEY", "PLACEMENT_LIST");
        list.setAdapter(adapter);
        AdHost.waitFor(() -> rowAt(list, 3) != null && rowAt(list, 3).getTag() instanceof CardViewHolder
                && ((CardViewHolder) rowAt(list, 3).getTag()).callToActionTextView.length() > 0);
        assertEquals("Watch", ((CardViewHolder) rowAt(list, 3).getTag()).callToActionTextView.getText().toString());
        assertEquals("row 3", ((TextView) rowAt(list, 4)).getText().toString());
        // List position 4 is app row 3, because one ad, at position 3, comes before it.
        assertEquals(3, adapter.getOriginalPosition(4));

        // the default frequency: position 3, then every fifth position
        list.setSelection(8);
        AdHost.waitFor(() -> adapter.hasAd(8));
        assertTrue(adapter.isAdSlot(8) && adapter.isAdSlot(13) && !adapter.isAdSlot(9));
        // the rows keep their order around the ads at 3 and 8
        assertEquals(7, adapter.getOriginalPosition(9));
        adapter.onDestroy();
    }
}
