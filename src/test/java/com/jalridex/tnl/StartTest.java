/*
 * Checks the app's start against the backend reached through AppLauncher. The first test launches
 * MainActivity and verifies the drawer menu, the home page's three pagers, the values saved in
 * JAVATool's record, and that the device is registered with its push token. The second test starts
 * with no network and checks the no-connection dialog. The texts and counts asserted must match
 * the data that backend serves.
 */
package com.jalridex.tnl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalridex.olislibrary_v3.tool.JAVATool;
import com.jalridex.tnl.Adapter.FeedBottomPagerAdapter;
import com.jalridex.tnl.Dialog.TNLDialog;
import com.jalridex.tnl.Fragment.HomePageFragment;
import com.jalridex.tnl.Page.FeedPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** The start (landing, basic data and settings, the first screen, device registration). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startFillsTheFirstScreenFromTheBackendAndRegistersTheDevice() {
        MainActivity activity = AppLauncher.launch();

        ViewGroup menu = activity.findViewById(R.id.DynamicMenuLayout);
        // The backend's menu gives two rows, and the first one is labelled "關於我們".
        assertEquals(2, menu.getChildCount());
        assertEquals("關於我們", ((TextView) menu.getChildAt(0).findViewById(R.id.Menu)).getText().toString());
        View home = activity.getSupportFragmentManager().findFragmentByTag(HomePageFragment.class.getName()).getView();
        // Three top headlines and five category pages are expected. The first bottom FeedPage's
        // second item is the article that the push test later opens.
        assertEquals(3, ((ViewPager) home.findViewById(R.id.FeedTopViewPager)).getAdapter().getCount());
        assertEquals(5, ((ViewPager) home.findViewById(R.id.KindCellMidViewPager)).getAdapter().getCount());
        FeedBottomPagerAdapter feeds = (FeedBottomPagerAdapter) ((ViewPager) home.findViewById(R.id.KindCellBottomViewPager)).getAdapter();
        assertEquals("市議會通過新年度預算", ((FeedPage) feeds.feedPageList.get(0)).newsList.get(1).title);
        // The ad rule is saved by the time launch returns, but the script arrives later, so its
        // check polls.
        assertEquals("3,5,10", JAVATool.getRecord(activity).getString("ad_rule", ""));
        AppLauncher.waitFor(() -> JAVATool.getRecord(activity).getString("js", "").contains("function night_mode"));

        // Registration finishes in the background, so the test waits for JAVATool.isHaveDid first.
        // The backend's entry for getDid must then carry the same non-empty push token the app
        // saved.
        AppLauncher.waitFor(() -> JAVATool.isHaveDid(activity));
        Map<String, String> device = AppLauncher.server().device(JAVATool.getDid(activity));
        assertFalse(JAVATool.getPush(activity).isEmpty());
        assertEquals(JAVATool.getPush(activity), device.get("push_token"));
    }

    @Test
    public void withTheNetworkOffItShowsTheNoConnectionDialog() {
        // The network is removed before build, so the start itself finds no connection.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AppLauncher.build();
        // The dialog is shown asynchronously, so the test polls until the static TNLDialog.dialog
        // has a view.
        AppLauncher.waitFor(() -> TNLDialog.dialog != null && TNLDialog.dialog.getView() != null);
        View dialog = TNLDialog.dialog.getView();
        assertEquals("提示", ((TextView) dialog.findViewById(R.id.Title)).getText().toString());
        assertEquals("偵測不到您的網路連線", ((TextView) dialog.findViewById(R.id.Content)).getText().toString());
        assertNotNull(dialog.findViewById(R.id.OfflineRead));
    }
}
