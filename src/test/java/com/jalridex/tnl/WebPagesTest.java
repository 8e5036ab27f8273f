/*
 * Opens pages in the library's WebViewDialog and reads back what its WebView loaded. The
 * shownPageThenClose helper waits for the dialog fragment, takes the WebView's last loaded URL,
 * clicks Close and waits for the fragment to go. The test opens the first menu row, then the
 * headline image of a web TopPage on the home page. With the network removed, the second menu row
 * must open no web dialog and must show the TNLDialog titled "無網路連線".
 */
package com.jalridex.tnl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalridex.olislibrary_v3.view.DialogFragment.WebViewDialog;
import com.jalridex.tnl.Dialog.TNLDialog;
import com.jalridex.tnl.Fragment.HomePageFragment;
import com.jalridex.tnl.Page.TopPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The drawer's menu rows and a web headline open their pages in the in-app web dialog, which needs the network. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    /** The URL the open web dialog loaded; then the dialog is closed. */
    private static String shownPageThenClose(MainActivity activity) {
        // WebViewDialog is a framework android.app.Fragment, so it is found through
        // getFragmentManager, not the support manager that holds the app's pages.
        AppLauncher.waitFor(() -> activity.getFragmentManager().findFragmentByTag(WebViewDialog.class.getName()) != null);
        Fragment dialog = activity.getFragmentManager().findFragmentByTag(WebViewDialog.class.getName());
        String url = shadowOf((WebView) dialog.getView().findViewById(com.jalridex.olislibrary_v3.R.id.WebView)).getLastLoadedUrl();
        dialog.getView().findViewById(com.jalridex.olislibrary_v3.R.id.Close).performClick();
        // Waiting for the removal keeps the next lookup from finding this closed dialog instead of
        // the next one.
        AppLauncher.waitFor(() -> activity.getFragmentManager().findFragmentByTag(WebViewDialog.class.getName()) == null);
        return url;
    }

    @Test
    public void menuRowsAndAWebHeadlineOpenTheirPagesAndOfflineTheNoConnectionDialogShows() {
        MainActivity activity = AppLauncher.launchAfterIntro();
        ViewGroup menu = activity.findViewById(R.id.DynamicMenuLayout);

        menu.getChildAt(0).performClick();
        assertEquals("http://app.portal.example:8888/page/about", shownPageThenClose(activity));

        HomePageFragment home = (HomePageFragment) activity.getSupportFragmentManager().findFragmentByTag(HomePageFragment.class.getName());
        // The home page's child fragments hold several TopPage headlines, and only the one titled
        // "特別報導：城市的一天" has its image clicked.
        for (android.support.v4.app.Fragment page : home.getChildFragmentManager().getFragments())
            if (page instanceof TopPage && "特別報導：城市的一天".equals(((TextView) page.getView().findViewById(R.id.Title)).getText().toString()))
                page.getView().findViewById(R.id.Image).performClick();
        assertEquals("http://app.portal.example:8888/page/report-1", shownPageThenClose(activity));

        // After the network is removed, the next menu click must not open a web dialog.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        menu.getChildAt(1).performClick();
        // Idling runs the work the click posted before the absence of the dialog is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getFragmentManager().findFragmentByTag(WebViewDialog.class.getName()));
        assertEquals("無網路連線", ((TextView) TNLDialog.dialog.getView().findViewById(R.id.Title)).getText().toString());
    }
}
