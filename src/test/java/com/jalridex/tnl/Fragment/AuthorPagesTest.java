/*
 * Drives the author screens through the real UI. One helper opens an author page from the newest
 * Latest-tab article; another reads the post column back as strings, so a whole screen compares
 * with one assertEquals. The first test checks day grouping and paging as the scroll view hits its
 * end. The second checks that subscribing first asks for a login, then adds and removes the author
 * both in the local table and on the server. The third checks the author-list tabs, paging on
 * drag, tab selection and the name search.
 */
package com.jalridex.tnl.Fragment;

import static com.jalridex.tnl.AppScreen.click;
import static com.jalridex.tnl.AppScreen.drag;
import static com.jalridex.tnl.AppScreen.drawUntil;
import static com.jalridex.tnl.AppScreen.text;
import static com.jalridex.tnl.AppScreen.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalridex.olislibrary_v3.view.ScrollView.OlisScrollView;
import com.jalridex.tnl.Adapter.FeedBottomPagerAdapter;
import com.jalridex.tnl.Adapter.FeedMidPagerAdapter;
import com.jalridex.tnl.AppLauncher;
import com.jalridex.tnl.MainActivity;
import com.jalridex.tnl.ORM.AUTHORORM;
import com.jalridex.tnl.Page.AuthorListBottomPage;
import com.jalridex.tnl.R;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/** An author's page (posts under day headers, page by page; subscribe) and the author list and search. */
@RunWith(RobolectricTestRunner.class)
public class AuthorPagesTest {

    /** The page of that type on top of the back stack, or null. */
    private static View shown(MainActivity activity, Class<?> type) {
        // Returning null rather than failing lets waitFor keep polling while a page transition is
        // still pending.
        return type.isInstance(top(activity)) ? top(activity).getView() : null;
    }

    /** Taps the author of the newest article of the Latest tab (作者甲, writer-a) and waits for the first posts. */
    private static View openAuthor(MainActivity activity) {
        click(NewsDetailActionsTest.latestRow(activity, 1), R.id.Author);
        // Waits for a first post row as well as the page, since posts arrive after the fragment is
        // shown.
        AppLauncher.waitFor(() -> shown(activity, AuthorDetailFragment.class) != null && !rows(shown(activity, AuthorDetailFragment.class)).isEmpty());
        return shown(activity, AuthorDetailFragment.class);
    }

    /** What the post list shows: "[header]" rows, post titles with their times, and "…" for the loading row. */
    private static List<String> rows(View page) {
        List<String> rows = new ArrayList<>();
        ViewGroup posts = page.findViewById(R.id.PostLayout);
        for (int i = 0; i < posts.getChildCount(); i++) {
            View row = posts.getChildAt(i);
            TextView time = row.findViewById(R.id.Time);
            // Rows are told apart by their views. With no Time view the row is the loading footer
            // ("…"). A visible Time marks a day header such as "[今天]". Otherwise the row is a
            // post, rendered as its title and time, e.g. "市議會通過新年度預算 09:30".
            rows.add(time == null ? "…" : time.getVisibility() == View.VISIBLE ? "[" + time.getText() + "]"
                    : text(row, R.id.PostTitle) + " " + text(row, R.id.PostTime));
        }
        return rows;
    }

    private static String daysAgo(int days) {
        // Older day headers show a yyyy/MM/dd date, so the expected label is computed from today
        // in GMT+8 and the assertions hold on any run day.
        return LocalDate.now(ZoneId.of("GMT+8")).minusDays(days).format(DateTimeFormatter.ofPattern("yyyy/MM/dd"));
    }

    @Test
    public void anAuthorsPostsShowUnderDayHeadersPageByPage() {
        MainActivity activity = AppLauncher.launchAfterIntro();
        View page = openAuthor(activity);
        assertEquals("作者甲", text(page, R.id.Name));
        // The first page gives nine rows: four day headers, four posts and the loading row at the
        // end.
        assertEquals(Arrays.asList("[今天]", "市議會通過新年度預算 09:30", "[昨天]", "專欄：路口的紅綠燈 10:00", "[前天]", "專欄：公園裡的長椅 09:00",
                "[" + daysAgo(3) + "]", "各國城市推動綠色交通 07:20", "…"), rows(page));

        OlisScrollView scroll = page.findViewById(R.id.ScrollView);
        // Scrolling far past the end triggers the next page. The loading row is replaced by a
        // header, one post and a new loading row, so there are 11 rows and indices 8 to 10 are
        // checked.
        scroll.scrollTo(0, 100000);
        AppLauncher.waitFor(() -> rows(page).size() == 11);
        assertEquals(Arrays.asList("[" + daysAgo(9) + "]", "市府公布施政報告 10:00", "…"), rows(page).subList(8, 11));
        // A second scroll to the bottom adds no posts and drops the loading row, so 11 rows become
        // 10 and index 9 is the last post.
        scroll.scrollTo(0, 100000);
        AppLauncher.waitFor(() -> rows(page).size() == 10);
        assertEquals("市府公布施政報告 10:00", rows(page).get(9));

        ((ViewGroup) page.findViewById(R.id.PostLayout)).getChildAt(1).performClick();
        // Child 1 is the first post, because child 0 is its day header; tapping it opens that
        // article's detail page.
        AppLauncher.waitFor(() -> shown(activity, NewsDetailFragment.class) != null);
        assertEquals("市議會通過新年度預算", text(shown(activity, NewsDetailFragment.class), R.id.Title));
    }

    @Test
    public void subscribingNeedsALoginThenFollowsAndUnfollowsTheAuthor() throws JSONException {
        MainActivity activity = AppLauncher.launchAfterIntro();
        View page = openAuthor(activity);
        TextView subscribe = page.findViewById(R.id.Subscribe);
        // A visitor's tap brings up the login dialog instead of subscribing; closing it must leave
        // the button unselected.
        click(page, R.id.Subscribe);
        NewsDetailActionsTest.closeLoginDialog(activity);
        assertFalse(subscribe.isSelected());

        // logIn returns the server-side user whose likes are checked below.
        String user = NewsDetailActionsTest.logIn(activity, "reader-subscribe");
        click(page, R.id.Subscribe);
        assertEquals("已訂閱", subscribe.getText().toString());
        // The local AUTHORORM row is written asynchronously, so the test waits for it before
        // reading its display name.
        AppLauncher.waitFor(() -> subscribed("writer-a").size() == 1);
        assertEquals("作者甲", subscribed("writer-a").get(0).displayName);
        // After the subscribe tap the server must hold exactly one entry in this user's set read
        // with true, and after the second tap it must be empty again.
        assertEquals(Set.of("11"), AppLauncher.server().likes(user, true));
        click(page, R.id.Subscribe);
        assertEquals("訂閱", subscribe.getText().toString());
        AppLauncher.waitFor(() -> subscribed("writer-a").isEmpty());
        assertEquals(Set.of(), AppLauncher.server().likes(user, true));
    }

    private static List<AUTHORORM> subscribed(String nicename) {
        // An empty result means the author is not stored as subscribed.
        return AUTHORORM.find(AUTHORORM.class, "nicename = ?", nicename);
    }

    @Test
    public void theAuthorListShowsEachTabsAuthorsAndSearchFindsAuthors() {
        MainActivity activity = AppLauncher.launchAfterIntro();
        click(shown(activity, MainFragment.class), R.id.AuthorList);
        View list = activity.getSupportFragmentManager().findFragmentByTag(AuthorListFragment.class.getName()).getView();
        ViewPager tabs = list.findViewById(R.id.KindCellMidViewPager), pages = list.findViewById(R.id.KindCellBottomViewPager);
        FeedBottomPagerAdapter adapter = (FeedBottomPagerAdapter) pages.getAdapter();
        // Tabs 1 and 2 load separately; waiting on both sizes keeps the test from asserting on a
        // half-loaded grid.
        AppLauncher.waitFor(() -> names(adapter, 1).size() == 4 && names(adapter, 2).size() == 2);
        assertEquals(Arrays.asList("作者甲", "作者乙", "作者丙", "Writer D"), names(adapter, 1));
        assertEquals(Arrays.asList("合作媒體甲", "合作媒體乙"), names(adapter, 2));
        // Tab 0's first page holds four names drawn from both kinds of author.
        assertEquals(Arrays.asList("作者甲", "作者乙", "作者丙", "合作媒體甲"), names(adapter, 0));
        RecyclerView all = ((AuthorListBottomPage) adapter.getItem(0)).mRecyclerView;
        // A 100-pixel upward drag from the middle of the grid scrolls it to the end and fetches
        // the next page, which brings tab 0 to six names.
        drag(all, all.getHeight() / 2, all.getHeight() / 2 - 100);
        AppLauncher.waitFor(() -> names(adapter, 0).size() == 6);
        assertEquals(Arrays.asList("合作媒體乙", "Writer D"), names(adapter, 0).subList(4, 6));
        FeedMidPagerAdapter labels = (FeedMidPagerAdapter) tabs.getAdapter();
        // Tapping a label's TextLayout switches tabs; drawUntil keeps drawing frames until the
        // bottom pager settles on page 2.
        click(labels.midPageList.get(2).getView(), R.id.TextLayout);
        drawUntil(activity, () -> pages.getCurrentItem() == 2);
        assertTrue(labels.midPageList.get(2).getView().findViewById(R.id.Text).isSelected());

        click(list, R.id.Search);
        assertEquals(View.VISIBLE, list.findViewById(R.id.SearchBarLayout).getVisibility());
        ((EditText) list.findViewById(R.id.SearchBar)).setText("作者");
        // The search runs on the icon tap and opens a search page; the wait needs that page on top
        // and its grid showing the three matching names.
        click(list, R.id.SearchIcon);
        AppLauncher.waitFor(() -> shown(activity, AuthorSearchFragment.class) != null
                && names((RecyclerView) shown(activity, AuthorSearchFragment.class).findViewById(R.id.RecyclerView)).size() == 3);
        RecyclerView found = shown(activity, AuthorSearchFragment.class).findViewById(R.id.RecyclerView);
        assertEquals(Arrays.asList("作者甲", "作者乙", "作者丙"), names(found));
        // Child 1 is the second bound row, so the author page it opens must show the second name.
        found.getChildAt(1).performClick();
        AppLauncher.waitFor(() -> shown(activity, AuthorDetailFragment.class) != null);
        assertEquals("作者乙", text(shown(activity, AuthorDetailFragment.class), R.id.Name));
    }

    /** The names a tab's grid shows. */
    private static List<String> names(FeedBottomPagerAdapter adapter, int tab) {
        // Reads the page's RecyclerView field, so the page must already have built its view.
        return names(((AuthorListBottomPage) adapter.getItem(tab)).mRecyclerView);
    }

    private static List<String> names(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        // The null check lets callers poll before a page has its RecyclerView; only children
        // currently attached are read.
        for (int i = 0; grid != null && i < grid.getChildCount(); i++) names.add(text(grid.getChildAt(i), R.id.Name));
        return names;
    }
}
