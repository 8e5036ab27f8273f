/*
 * Seeds the stored record with an ad count that is more than a day old, launches the app, and
 * reads three articles. After each article it checks the counter, the rule step and whether a
 * dialog has shown. The record is the state shared with the app, so the test reads it back after
 * each step. Only the third read reaches the rule's first step and opens the interstitial.
 */
package com.jalridex.tnl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalridex.olislibrary_v3.tool.GlobalTimeTool;
import com.jalridex.olislibrary_v3.tool.JAVATool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Articles read in a rolling 24 h are counted against the backend's ad_rule, and reaching a step shows the interstitial. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {
    @Test
    public void aCountOlderThanADayStartsOverAndTheThirdArticleShowsTheInterstitial() {
        // The last count began 25 hours ago, past the first step of the rule.
        JAVATool.getRecordEditor(RuntimeEnvironment.getApplication()).putBoolean("intro", false).putInt("ad_counter", 9).putInt("ad_order", 1)
                .putString("ad_date", GlobalTimeTool.getGlobalTime(System.currentTimeMillis() - 25 * 3600 * 1000L)).commit();
        MainActivity activity = AppLauncher.launch();
        SharedPreferences record = JAVATool.getRecord(activity);
        assertEquals("3,5,10", record.getString("ad_rule", ""));

        RecyclerView feed = activity.findViewById(R.id.RecyclerView);
        AppLauncher.waitFor(() -> feed.findViewHolderForAdapterPosition(1) != null);
        feed.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The first read restarts the counter at 1 and the order at 0. The stale 9 and 1 are
        // reset, not added to.
        AppLauncher.waitFor(() -> record.getInt("ad_counter", 0) == 1);
        assertEquals(0, record.getInt("ad_order", -1));
        assertNull(ShadowDialog.getLatestDialog());

        ViewPager articles = activity.findViewById(R.id.NewsViewPager);
        // Moving the article pager to the next item counts as another read.
        articles.setCurrentItem(articles.getCurrentItem() + 1);
        AppLauncher.waitFor(() -> record.getInt("ad_counter", 0) == 2);
        assertNull(ShadowDialog.getLatestDialog());
        articles.setCurrentItem(articles.getCurrentItem() + 1);
        // The third read reaches 3, the first step of "3,5,10". The order moves to 1 and the
        // interstitial shows.
        AppLauncher.waitFor(() -> record.getInt("ad_order", 0) == 1);
        assertEquals(3, record.getInt("ad_counter", 0));
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        // The dialog's content view holds a TextView as its first child, and the test reads the
        // interstitial's label from it.
        TextView shown = (TextView) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Ad " + activity.getString(R.string.ad_interstitial_unit_id), shown.getText().toString());
    }
}
