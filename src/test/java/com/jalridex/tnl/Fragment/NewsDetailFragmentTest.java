/*
 * Opens articles from the home feed and checks what the article page shows and where its links
 * lead. The touch-mode rule wraps each test. The @Before method launches past the intro and keeps
 * the home page's bottom pager and its adapter, whose feedPageList holds the feed pages. loaded
 * waits for a page whose title matches and whose push-time line contains 發表於. The first test goes
 * through one article's body, comments, pager edge, tags, in-body links and also-like rows. The
 * second opens a feed row while the next feed page is still arriving.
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
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalridex.tnl.Adapter.FeedBottomPagerAdapter;
import com.jalridex.tnl.AppLauncher;
import com.jalridex.tnl.AppScreen;
import com.jalridex.tnl.Dialog.TNLDialog;
import com.jalridex.tnl.MainActivity;
import com.jalridex.tnl.ORM.NEWSORM;
import com.jalridex.tnl.Page.FeedPage;
import com.jalridex.tnl.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reading an article (the pager from a feed row, body, comments, history, tags, links, also-like rows). */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailFragmentTest {
    @Rule
    public final TestRule touch = AppScreen.touchMode();

    private MainActivity activity;
    private ViewPager pages;
    private FeedBottomPagerAdapter feeds;

    @Before
    public void launch() {
        activity = AppLauncher.launchAfterIntro();
        View home = activity.getSupportFragmentManager().findFragmentByTag(HomePageFragment.class.getName()).getView();
        pages = home.findViewById(R.id.KindCellBottomViewPager);
        feeds = (FeedBottomPagerAdapter) pages.getAdapter();
    }

    /** The article page on top once its article has loaded. */
    private View loaded(String title) {
        // Matching the title lets the wait tell a newly opened article from the page that is
        // already on top.
        AppLauncher.waitFor(() -> article(activity).getView() != null && title.equals(text(article(activity).getView(), R.id.Title))
                && text(article(activity).getView(), R.id.PushTime).contains("發表於"));
        return article(activity).getView();
    }

    @Test
    public void anArticleShowsItsBodyCommentsTagsLinksAndAlsoLikeRowsAndIsKeptInTheHistory() {
        row(((FeedPage) feeds.feedPageList.get(0)).mRecyclerView, 1).performClick();
        View page = loaded("市議會通過新年度預算");
        WebView body = page.findViewById(R.id.WebView);
        assertEquals("http://app.site.example:8888//Article/web/1001", shadowOf(body).getLastLoadedUrl());
        // The wait is on the second comment, so both comment slots are filled before the checks.
        // Only the start of the author line, the name followed by a space, is checked.
        AppLauncher.waitFor(() -> text(page, R.id.ArticleMsgContent2).length() > 0);
        assertTrue(text(page, R.id.ArticleMsgAuthor1).startsWith("讀者二 "));
        assertEquals("示範留言：希望公園多一點。", text(page, R.id.ArticleMsgContent1));
        assertEquals("示範留言：寫得很清楚，謝謝。", text(page, R.id.ArticleMsgContent2));
        // Opening the article stores exactly one history row for 1001.
        assertEquals(1, NEWSORM.count(NEWSORM.class, "newsid = ?", new String[]{"1001"}));

        // the pager has no newer article before the first one
        ViewPager pager = top(activity).getView().findViewById(R.id.NewsViewPager);
        // The opened article is at item 1. Moving to item 0, before it, shows the "no newer
        // article" dialog, and the pager returns to item 1.
        pager.setCurrentItem(0);
        drawUntil(activity, () -> TNLDialog.dialog != null && TNLDialog.dialog.getView() != null);
        assertEquals("沒有更新的文章囉！", text(TNLDialog.dialog.getView(), R.id.Content));
        assertEquals(1, pager.getCurrentItem());
        // The dialog is dismissed so that later steps do not find it still open.
        TNLDialog.dialog.dismiss();

        // tags open their list only once the tag line is expanded
        TextView tags = page.findViewById(R.id.Tag);
        // The tags are joined by ・, and each tag has its own ClickableSpan. Index 1 is 預算.
        assertEquals("市政・預算", tags.getText().toString());
        ClickableSpan[] spans = ((Spanned) tags.getText()).getSpans(0, tags.length(), ClickableSpan.class);
        spans[1].onClick(tags);
        AppLauncher.waitFor(() -> true);
        // While the tag line is collapsed, the span's click does nothing: the top fragment is
        // still the article pager.
        assertTrue(top(activity) instanceof NewsDetailMainFragment);
        // Clicking the text view expands the line, and the same span then opens TagFragment for
        // 預算.
        tags.performClick();
        spans[1].onClick(tags);
        AppLauncher.waitFor(() -> top(activity) instanceof TagFragment && top(activity).getView() != null);
        RecyclerView tagged = top(activity).getView().findViewById(R.id.RecyclerView);
        AppLauncher.waitFor(() -> tagged.getAdapter() != null);
        assertEquals("預算", text(top(activity).getView(), R.id.NavTitle));
        // Three items are listed for 預算, and the title of row 2 is checked.
        assertEquals(3, tagged.getAdapter().getItemCount());
        assertEquals("評論：預算該怎麼讀", text(row(tagged, 2), R.id.Title));
        activity.onBackPressed();

        // a link to another article of the site opens it
        shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, "http://www.site.example/post/1002/");
        loaded("公車路線下月調整");
        assertEquals("1002", news(top(activity)).id);
        activity.onBackPressed();
        shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, "http://www.site.example/post/1003");
        loaded("評論：預算該怎麼讀");
        activity.onBackPressed();

        // also-like rows: the other news of the edition, each opening its article
        ViewGroup alsoLike = page.findViewById(R.id.AlsoLikeLayout);
        // The also-like layout fills with three children, and child 1 is article 1004.
        AppLauncher.waitFor(() -> alsoLike.getChildCount() == 3);
        assertEquals("新手機省電功能上路", text(alsoLike.getChildAt(1), R.id.Title));
        alsoLike.getChildAt(1).performClick();
        loaded("新手機省電功能上路");
        assertEquals("1004", news(top(activity)).id);
    }

    @Test
    public void aFeedPageArrivingUnderAnOpenPagerKeepsTheFeedsFirstRow() {
        pages.setCurrentItem(2);
        // Tab 2's FeedPage starts with six entries in newsList.
        FeedPage news = (FeedPage) feeds.feedPageList.get(2);
        RecyclerView list = news.mRecyclerView;
        AppLauncher.waitFor(() -> news.newsList.size() == 6);
        // the next page is asked for at the bottom of the list, and the last article tapped before it arrives
        row(list, 4);
        drag(list, 400, 100);
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        // The append is done once 1009 is second to last in newsList and an article page is
        // showing.
        AppLauncher.waitFor(() -> "1009".equals(news.newsList.get(news.newsList.size() - 2).id) && article(activity).getView() != null);
        // The opened article is still 1006 after the list has grown.
        assertEquals("1006", news(article(activity)).id);
        // Entry 0 of newsList still has a null id, so the appended page did not move an article
        // into that slot.
        assertNull(news.newsList.get(0).id);
        activity.onBackPressed();
        // After going back, row 1 still shows the feed's first article.
        assertEquals("市議會通過新年度預算", text(row(list, 1), R.id.Title));
    }
}
