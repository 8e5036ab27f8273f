/*
 * Covers the first run: walking the intro's four tips or skipping it, then the edition dialog that
 * follows. Each tip's button moves the app somewhere, and the test checks the tip counter and the
 * screen shown. Choosing the international edition stores its domain and language and restarts the
 * app through a Domain intent. The test then builds a new activity from that intent and follows
 * its lifecycle step by step to see the edition's landing screen and the English feed. Keeping the
 * main edition only dismisses the dialog.
 */
package com.jalridex.tnl;

import static com.jalridex.tnl.AppScreen.news;
import static com.jalridex.tnl.AppScreen.row;
import static com.jalridex.tnl.AppScreen.text;
import static com.jalridex.tnl.AppScreen.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import com.jalridex.olislibrary_v3.tool.JAVATool;
import com.jalridex.tnl.Adapter.FeedBottomPagerAdapter;
import com.jalridex.tnl.Dialog.DomainDialog;
import com.jalridex.tnl.Fragment.HomePageFragment;
import com.jalridex.tnl.Fragment.MainFragment;
import com.jalridex.tnl.Fragment.NewsDetailFragment;
import com.jalridex.tnl.ORM.NEWSORM;
import com.jalridex.tnl.Page.FeedPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The first run's intro (its four tips, or skipped) and the edition chosen after it. */
@RunWith(RobolectricTestRunner.class)
public class IntroTest {
    /** The edition dialog, once it shows. */
    private static View editions(MainActivity activity) {
        // Both the fragment and its view are waited for before the view is returned.
        AppLauncher.waitFor(() -> activity.getFragmentManager().findFragmentByTag(DomainDialog.class.getName()) != null
                && activity.getFragmentManager().findFragmentByTag(DomainDialog.class.getName()).getView() != null);
        return activity.getFragmentManager().findFragmentByTag(DomainDialog.class.getName()).getView();
    }

    @Test
    public void theIntroWalksItsFourTipsThenTheInternationalEditionRestartsInEnglish() {
        MainActivity activity = AppLauncher.launch();
        assertEquals(View.VISIBLE, activity.mIntroLayout.getVisibility());
        View next = (View) activity.findViewById(R.id.IntroNext).getParent();
        ViewFlipper pages = activity.findViewById(R.id.MainViewFlipper);

        // tip 1 opens the newest article, which the back key can't leave and which is kept out of the history
        next.performClick();
        // Tip 1 opens the newest article, 1001, and the tip counter moves to 2 of 4.
        AppLauncher.waitFor(() -> top(activity) instanceof NewsDetailFragment && top(activity).getView() != null
                && "市議會通過新年度預算".equals(text(top(activity).getView(), R.id.Title)));
        assertEquals("1001", news(top(activity)).id);
        assertEquals("TIP 2/4", activity.mIntroPage.getText().toString());
        activity.onBackPressed();
        AppLauncher.waitFor(() -> true);
        // After the back press the article is still on top. No history row was stored, unlike an
        // article opened from the feed.
        assertTrue(top(activity) instanceof NewsDetailFragment);
        assertEquals(0, NEWSORM.count(NEWSORM.class));
        next.performClick();
        assertEquals("TIP 3/4", activity.mIntroPage.getText().toString());
        // tip 3 goes back to the lazy pack
        next.performClick();
        AppLauncher.waitFor(() -> top(activity) instanceof MainFragment);
        // After tip 3 the flipper shows child 1, and the button reads 完成 on the last tip.
        assertEquals(1, pages.getDisplayedChild());
        assertEquals("TIP 4/4", activity.mIntroPage.getText().toString());
        assertEquals("完成", activity.mIntroNext.getText().toString());
        // the last one goes home, ends the intro and asks for the edition
        next.performClick();
        // The last tip returns the flipper to child 0, hides the intro and stores false under
        // intro, so later launches skip the intro.
        assertEquals(0, pages.getDisplayedChild());
        assertEquals(View.GONE, activity.mIntroLayout.getVisibility());
        assertFalse(JAVATool.getRecord(activity).getBoolean("intro", true));

        editions(activity).findViewById(R.id.international).performClick();
        assertEquals("international", NewAPI.getDomain(activity));
        assertEquals("en", NewAPI.getLanguage(activity));
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals("Domain", restart.getAction());

        // Calling only create lets the test check the state before start. The edition's landing is
        // visible and the normal landing is hidden.
        ActivityController<MainActivity> restarted = Robolectric.buildActivity(MainActivity.class, restart).create();
        MainActivity again = restarted.get();
        assertEquals(View.VISIBLE, again.mDomainLanding.getVisibility());
        assertEquals(View.GONE, again.mLanding.getVisibility());
        // The rest of the lifecycle runs, and the edition's landing hides once the app has loaded.
        restarted.start().postCreate(null).resume().visible();
        AppLauncher.waitFor(() -> again.mDomainLanding.getVisibility() == View.GONE);
        View home = again.getSupportFragmentManager().findFragmentByTag(HomePageFragment.class.getName()).getView();
        ViewPager tabs = home.findViewById(R.id.KindCellMidViewPager);
        // The tab name and the first row's title are in English, so the language change has taken
        // effect.
        assertEquals("Latest", text(tabs.getChildAt(0), R.id.Text));
        FeedPage latest = (FeedPage) ((FeedBottomPagerAdapter) ((ViewPager) home.findViewById(R.id.KindCellBottomViewPager)).getAdapter()).feedPageList.get(0);
        assertEquals("City council passes a budget", text(row(latest.mRecyclerView, 1), R.id.Title));
    }

    @Test
    public void skippingTheIntroAndKeepingTheMainEditionDismissesTheDialogOnly() {
        MainActivity activity = AppLauncher.launch();
        ((ViewGroup) activity.mIntroPage.getParent()).getChildAt(1).performClick();
        assertEquals(View.GONE, activity.mIntroLayout.getVisibility());
        assertFalse(JAVATool.getRecord(activity).getBoolean("intro", true));

        editions(activity).findViewById(R.id.www).performClick();
        // Keeping www leaves zh_TW in place and only removes the dialog. The activity does not
        // finish.
        AppLauncher.waitFor(() -> activity.getFragmentManager().findFragmentByTag(DomainDialog.class.getName()) == null);
        assertEquals("www", NewAPI.getDomain(activity));
        assertEquals("zh_TW", NewAPI.getLanguage(activity));
        assertFalse(activity.isFinishing());
    }
}
