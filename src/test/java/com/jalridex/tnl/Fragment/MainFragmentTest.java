package com.jalridex.tnl.Fragment;

import static com.jalridex.tnl.AppScreen.drawUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import com.jalridex.olislibrary_v3.view.DialogFragment.WebViewDialog;
import com.jalridex.tnl.AppLauncher;
import com.jalridex.tnl.AppScreen;
import com.jalridex.tnl.Dialog.LoginDialog;
import com.jalridex.tnl.MainActivity;
import com.jalridex.tnl.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The side drawer (its menu items and pages, the menu rows of the basic data, the report e-mail, back). */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {
    @Rule
    public final TestRule touch = AppScreen.touchMode();

    private MainActivity activity;
    private DrawerLayout drawerLayout;
    private View drawer;
    private ViewFlipper pages;

    /** Opens the drawer from the menu button of the page shown. */
    private void openDrawer() {
        pages.getCurrentView().findViewById(R.id.NavMenu).performClick();
        drawUntil(activity, () -> drawerLayout.isDrawerOpen(drawer) && drawer.getLeft() == 0);
    }

    /** Opens the drawer and taps its view, and waits for the drawer to close. */
    private void choose(int id) {
        openDrawer();
        drawer.findViewById(id).performClick();
        drawUntil(activity, () -> !drawerLayout.isDrawerOpen(drawer));
    }

    @Test
    public void theDrawersItemsShowTheirPagesItsRowsTheirWebPagesAndReportWritesToTheStoredAddress() {
        activity = AppLauncher.launchAfterIntro();
        drawerLayout = activity.findViewById(R.id.DrawerLayout);
        drawer = activity.findViewById(R.id.Drawer);
        pages = activity.findViewById(R.id.MainViewFlipper);

        int[][] items = {{R.id.VideoChannel, 2}, {R.id.Kind, 3}, {R.id.Activity, 4}, {R.id.AuthorList, 6}, {R.id.Setting, 7},
                {R.id.Lazy, 1}, {R.id.HomePage, 0}};
        for (int[] item : items) {
            choose(item[0]);
            assertEquals(item[1], pages.getDisplayedChild());
            assertTrue(drawer.findViewById(item[0]).isSelected());
        }
        // the My page asks a visitor to log in first; without it, it still opens
        openDrawer();
        drawer.findViewById(R.id.My).performClick();
        AppLauncher.waitFor(() -> activity.getFragmentManager().findFragmentByTag(LoginDialog.class.getName()) != null);
        activity.getFragmentManager().findFragmentByTag(LoginDialog.class.getName()).getView().findViewById(R.id.Not).performClick();
        AppLauncher.waitFor(() -> pages.getDisplayedChild() == 8);
        assertTrue(drawer.findViewById(R.id.My).isSelected());

        // a menu row of the basic data closes the drawer and opens its web page (the page's address: WebPagesTest)
        openDrawer();
        ((ViewGroup) drawer.findViewById(R.id.DynamicMenuLayout)).getChildAt(1).performClick();
        drawUntil(activity, () -> !drawerLayout.isDrawerOpen(drawer));
        assertNotNull(activity.getFragmentManager().findFragmentByTag(WebViewDialog.class.getName()));
        ((WebViewDialog) activity.getFragmentManager().findFragmentByTag(WebViewDialog.class.getName())).dismiss();

        choose(R.id.Report);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@site.example", mail.getDataString());

        // back closes an open drawer, then leaves the app
        openDrawer();
        activity.onBackPressed();
        drawUntil(activity, () -> !drawerLayout.isDrawerOpen(drawer));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
