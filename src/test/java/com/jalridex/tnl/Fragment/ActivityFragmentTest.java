/*
 * Opens the special-reports page from its menu item and waits for its list to bind a first row. It
 * then checks that exactly one report is listed, the progress bar is hidden and the row shows the
 * expected title. Tapping that row must show a WebViewDialog whose WebView last loaded the
 * report's page address.
 */
package com.jalridex.tnl.Fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalridex.olislibrary_v3.view.DialogFragment.WebViewDialog;
import com.jalridex.tnl.AppLauncher;
import com.jalridex.tnl.MainActivity;
import com.jalridex.tnl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The special reports list, and a report opening in the in-app web page. */
@RunWith(RobolectricTestRunner.class)
public class ActivityFragmentTest {
    @Test
    public void theReportsAreListedAndATapOpensTheReport() {
        MainActivity activity = AppLauncher.launchAfterIntro();
        activity.findViewById(R.id.Activity).performClick();
        View page = activity.getSupportFragmentManager().findFragmentByTag(ActivityFragment.class.getName()).getView();
        RecyclerView list = page.findViewById(R.id.RecyclerView);
        // The list fills asynchronously, so the test polls until row 0 has a view holder before it
        // reads the count or the title.
        AppLauncher.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, page.findViewById(R.id.ProgressBar).getVisibility());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("特別報導：城市的一天", ((TextView) row.findViewById(R.id.Title)).getText().toString());

        row.performClick();
        // The dialog is a framework DialogFragment, so it is looked up through getFragmentManager,
        // not the support manager that holds the page.
        AppLauncher.waitFor(() -> activity.getFragmentManager().findFragmentByTag(WebViewDialog.class.getName()) != null);
        View dialog = ((DialogFragment) activity.getFragmentManager().findFragmentByTag(WebViewDialog.class.getName())).getView();
        // The Robolectric shadow records the last URL passed to loadUrl, which is enough to check
        // where the tap led.
        assertEquals("http://app.portal.example:8888/page/report-1", shadowOf((WebView) dialog.findViewById(com.jalridex.olislibrary_v3.R.id.WebView)).getLastLoadedUrl());
    }
}
