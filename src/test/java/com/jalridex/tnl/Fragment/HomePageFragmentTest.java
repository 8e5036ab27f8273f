/*
 * Walks the home feed in one test: the headline pager, the five tabs, the Latest list with its ad
 * row and read markers, and the Hot order. It also covers a keyed tab's today divider, load-more
 * and pull-to-refresh. Each part that opens a detail page presses back before the next one, so
 * later steps start from the home page again. Two helpers find a headline or a tab among the
 * pager's current children by its text and return the view the test taps.
 */
package com.jalridex.tnl.Fragment;

import static com.jalridex.tnl.AppScreen.article;
import static com.jalridex.tnl.AppScreen.drag;
import static com.jalridex.tnl.AppScreen.drawUntil;
import static com.jalridex.tnl.AppScreen.news;
import static com.jalridex.tnl.AppScreen.row;
import static com.jalridex.tnl.AppScreen.text;
import static com.jalridex.tnl.AppScreen.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.core.adnsdk.RecyclerAdapter;
import com.jalridex.tnl.Adapter.FeedBottomPagerAdapter;
import com.jalridex.tnl.AppLauncher;
import com.jalridex.tnl.AppScreen;
import com.jalridex.tnl.MainActivity;
import com.jalridex.tnl.Page.FeedPage;
import com.jalridex.tnl.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home feed (headlines, tabs, lists, refresh and paging, the today divider, read markers, the ad card). */
@RunWith(RobolectricTestRunner.class)
public class HomePageFragmentTest {
    @Rule
    public final TestRule touch = AppScreen.touchMode();

    @Test
    public void theHomeFeedShowsHeadlinesTabsListsAndTheAdCard() {
        MainActivity activity = AppLauncher.launchAfterIntro();
        View home = activity.getSupportFragmentManager().findFragmentByTag(HomePageFragment.class.getName()).getView();

        // a headline with a target opens its article (one with a web page: WebPagesTest)
        ViewPager top = home.findViewById(R.id.FeedTopViewPager);
        // There are three headlines; page 1 is selected and waited on so that its child exists
        // before the search by title.
        assertEquals(3, top.getAdapter().getCount());
        top.setCurrentItem(1);
        AppLauncher.waitFor(() -> top.getCurrentItem() == 1);
        headline(top, "市議會通過新年度預算").performClick();
        AppLauncher.waitFor(() -> top(activity) instanceof NewsDetailFragment);
        assertEquals("1001", news(top(activity)).id);
        activity.onBackPressed();

        // tabs from the settings; latest and hot carry the ad card at row 3, and the rows after it keep their articles
        ViewPager tabs = home.findViewById(R.id.KindCellMidViewPager);
        assertEquals(5, tabs.getAdapter().getCount());
        FeedBottomPagerAdapter feeds = (FeedBottomPagerAdapter) ((ViewPager) home.findViewById(R.id.KindCellBottomViewPager)).getAdapter();
        FeedPage latest = (FeedPage) feeds.feedPageList.get(0), hot = (FeedPage) feeds.feedPageList.get(1), news = (FeedPage) feeds.feedPageList.get(2);
        assertTrue(hot.mRecyclerView.getAdapter() instanceof RecyclerAdapter);
        RecyclerView list = latest.mRecyclerView;
        // The ad card sits at row 3 and loads after the articles, so the wait needs its title view
        // bound and its text set.
        AppLauncher.waitFor(() -> row(list, 3).findViewById(R.id.native_title) != null && "Stand-in video ad".equals(text(row(list, 3), R.id.native_title)));
        // Row 1 must show the read marker and row 2 must not, so the marker is decided per
        // article.
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.Read).getVisibility());
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.Read).getVisibility());
        // Row 4 comes after the ad yet still shows its own article, so the ad card shifts rows
        // instead of replacing one.
        assertEquals("評論：預算該怎麼讀", text(row(list, 4), R.id.Title));
        row(list, 4).performClick();
        AppLauncher.waitFor(() -> top(activity) instanceof NewsDetailMainFragment);
        // A list row opens NewsDetailMainFragment, a pager, so the article is read through
        // AppScreen.article; the headline opened NewsDetailFragment directly.
        assertEquals("1003", news(article(activity)).id);
        activity.onBackPressed();

        // hot: the week's most shared first
        tab(tabs, "熱門").performClick();
        // Hot's newsList fills after the tab is shown; under the week's most-shared order, index 1
        // must hold this title.
        drawUntil(activity, () -> hot.newsList.size() > 1);
        assertEquals("評論：預算該怎麼讀", hot.newsList.get(1).title);

        // a keyed tab: the today divider, its loading row (a tap does nothing), load-more and pull-to-refresh
        tab(tabs, "新聞").performClick();
        // Six entries, the last of them null for the loading row, as the check after the refresh
        // shows.
        drawUntil(activity, () -> news.newsList.size() == 6);
        RecyclerView keyed = news.mRecyclerView;
        // Row 3, the first article from before today, carries the divider; row 2 must not show it.
        View firstBeforeToday = row(keyed, 3);
        assertEquals("以上為今日新聞", text(firstBeforeToday, R.id.TodayNews));
        assertEquals(View.VISIBLE, firstBeforeToday.findViewById(R.id.TodayNewsLayout).getVisibility());
        assertEquals(View.GONE, row(keyed, 2).findViewById(R.id.TodayNewsLayout).getVisibility());
        // Row 5 is the loading row, so tapping it must leave MainFragment on top.
        row(keyed, 5).performClick();
        assertTrue(top(activity) instanceof MainFragment);
        // An upward drag of 300 pixels reaches the end and loads the next page. The list grows
        // from 6 to 8 entries, and index 6 holds the next page's first article.
        drag(keyed, 400, 100);
        AppLauncher.waitFor(() -> news.newsList.size() == 8);
        assertEquals("市府公布施政報告", news.newsList.get(6).title);
        keyed.scrollToPosition(0);
        AppLauncher.waitFor(() -> !keyed.canScrollVertically(-1));
        // The pull is dragged on the list's parent once the list can't scroll up. The refresh
        // resets the list to the first page: 6 entries with the null at index 5.
        drag((View) keyed.getParent(), 10, 400);
        drawUntil(activity, () -> news.newsList.size() == 6);
        assertNull(news.newsList.get(5));
    }

    private static View headline(ViewPager top, String title) {
        // Searches only the pager's current children, so the page must be laid out; it returns the
        // Image view that the test taps.
        for (int i = 0; i < top.getChildCount(); i++)
            if (title.equals(text(top.getChildAt(i), R.id.Title))) return top.getChildAt(i).findViewById(R.id.Image);
        throw new AssertionError("no headline " + title);
    }

    private static View tab(ViewPager tabs, String label) {
        // Returns the tab's TextLayout, the view whose tap switches tabs.
        for (int i = 0; i < tabs.getChildCount(); i++)
            if (label.equals(text(tabs.getChildAt(i), R.id.Text))) return tabs.getChildAt(i).findViewById(R.id.TextLayout);
        throw new AssertionError("no tab " + label);
    }
}
