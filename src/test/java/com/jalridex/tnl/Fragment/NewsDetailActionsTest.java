/*
 * Drives the article page of a launched app through the reader's actions and checks what each
 * action leaves behind: the WebView's last loaded address, the stored record, the article's
 * database row, the test server's likes and the started intent. Every test launches past the intro
 * and uses open, which taps a row of the Latest feed and waits until the author name is filled, so
 * that later lookups find a loaded page. logIn waits for the device id before it creates the user.
 * The dialog helper finds LoginDialog and WebViewDialog by their class names in the platform
 * fragment manager.
 */
package com.jalridex.tnl.Fragment;

import static com.jalridex.tnl.AppScreen.article;
import static com.jalridex.tnl.AppScreen.click;
import static com.jalridex.tnl.AppScreen.row;
import static com.jalridex.tnl.AppScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;

import com.jalridex.olislibrary_v3.image.ImageTool;
import com.jalridex.olislibrary_v3.tool.JAVATool;
import com.jalridex.olislibrary_v3.view.DialogFragment.WebViewDialog;
import com.jalridex.tnl.API;
import com.jalridex.tnl.Adapter.FeedBottomPagerAdapter;
import com.jalridex.tnl.AppLauncher;
import com.jalridex.tnl.Dialog.LoginDialog;
import com.jalridex.tnl.MainActivity;
import com.jalridex.tnl.ORM.NEWSORM;
import com.jalridex.tnl.Page.FeedPage;
import com.jalridex.tnl.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/** What a reader does on an article: reading settings, bookmark, comments, share. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailActionsTest {

    /** A row of the home page's Latest tab: row 1 is the newest article (1001, by 作者甲), row 2 the next (1002). */
    static View latestRow(MainActivity activity, int position) {
        // The home fragment is found with its class name as the tag. Its bottom pager's adapter
        // holds a feedPageList, and index 0 of that list is taken as the Latest tab.
        View home = activity.getSupportFragmentManager().findFragmentByTag(HomePageFragment.class.getName()).getView();
        FeedPage latest = (FeedPage) ((FeedBottomPagerAdapter) ((ViewPager) home.findViewById(R.id.KindCellBottomViewPager)).getAdapter()).feedPageList.get(0);
        // The wait lasts until the list has more items than the position asked for, so row never
        // reads past the end. For position 1 the list needs at least two items.
        AppLauncher.waitFor(() -> latest.mRecyclerView.getAdapter().getItemCount() > position);
        return row(latest.mRecyclerView, position);
    }

    /** Taps a row of the Latest tab and gives the article page once its article has loaded. */
    static View open(MainActivity activity, int position) {
        latestRow(activity, position).performClick();
        // Waiting for the fragment alone could return a page whose article has not arrived yet. A
        // non-empty author name is the sign used here that the article has loaded.
        AppLauncher.waitFor(() -> article(activity) instanceof NewsDetailFragment && article(activity).getView() != null
                && !text(article(activity).getView(), R.id.AuthorName).isEmpty());
        return article(activity).getView();
    }

    @Test
    public void readingSettingsAreStoredAndAppliedToTheArticle() {
        MainActivity activity = AppLauncher.launchAfterIntro();
        View page = open(activity, 1);
        WebView web = page.findViewById(R.id.WebView);
        SeekBar seekBar = page.findViewById(R.id.SeekBar);
        click(page, R.id.NavTextSize);
        // The panel must be visible and laid out, with a width above zero, before tap runs,
        // because tap computes its touch point from the bar's width and padding.
        AppLauncher.waitFor(() -> page.findViewById(R.id.TextSizeLayout).getVisibility() == View.VISIBLE && seekBar.getWidth() > 0);

        // A tap at the right end of the track gives progress 100. The page is told font_xl and the
        // record stores TextSize 5.
        tap(seekBar, 1f);
        assertEquals(100, seekBar.getProgress());
        assertEquals("javascript:font_xl()", shadowOf(web).getLastLoadedUrl());
        assertEquals(5, JAVATool.getRecord(activity).getInt("TextSize", 0));
        // At 0.3 of the track the progress lands on 25 rather than 30, so the bar snaps to steps.
        // Both results fit TextSize = progress / 25 + 1: 100 gives 5 and 25 gives 2.
        tap(seekBar, 0.3f);
        assertEquals(25, seekBar.getProgress());
        assertEquals("javascript:font_s()", shadowOf(web).getLastLoadedUrl());
        assertEquals(2, JAVATool.getRecord(activity).getInt("TextSize", 0));

        click(page, R.id.TextSizeAuto);
        // The auto style chooses by the hour in GMT+8. Hours 6 to 17 give day_mode and every other
        // hour gives night_mode, so at 18:00 the expected call is night_mode. The record keeps
        // style 0 for auto.
        int hour = ZonedDateTime.now(ZoneId.of("GMT+8")).getHour();
        assertEquals(hour >= 6 && hour < 18 ? "javascript:day_mode()" : "javascript:night_mode()", shadowOf(web).getLastLoadedUrl());
        assertEquals(0, JAVATool.getRecord(activity).getInt("TextSizeStyle", -1));
        // Night is style 2. Selecting night deselects auto and paints the Back view 0xff333333.
        click(page, R.id.TextSizeNight);
        assertEquals("javascript:night_mode()", shadowOf(web).getLastLoadedUrl());
        assertEquals(2, JAVATool.getRecord(activity).getInt("TextSizeStyle", -1));
        assertTrue(page.findViewById(R.id.TextSizeNight).isSelected());
        assertFalse(page.findViewById(R.id.TextSizeAuto).isSelected());
        assertEquals(0xff333333, ((ColorDrawable) page.findViewById(R.id.Back).getBackground()).getColor());

        // Closing the panel with NavCheck hides the text-size layout, and the last call to the
        // page is still night_mode.
        click(page, R.id.NavCheck);
        AppLauncher.waitFor(() -> page.findViewById(R.id.TextSizeLayout).getVisibility() == View.GONE);
        assertEquals("javascript:night_mode()", shadowOf(web).getLastLoadedUrl());
        // the next article opens with the stored settings
        activity.onBackPressed();
        // The second article reads the stored settings when it opens: the bar sits at 25, night is
        // selected and the back is dark.
        View next = open(activity, 2);
        assertEquals(25, ((SeekBar) next.findViewById(R.id.SeekBar)).getProgress());
        assertTrue(next.findViewById(R.id.TextSizeNight).isSelected());
        assertEquals(0xff333333, ((ColorDrawable) next.findViewById(R.id.Back).getBackground()).getColor());
    }

    @Test
    public void aBookmarkNeedsALoginThenLikesAndUnlikesTheArticle() throws JSONException {
        MainActivity activity = AppLauncher.launchAfterIntro();
        View page = open(activity, 1);
        View star = page.findViewById(R.id.NavStar);
        // With nobody logged in, the star opens the login dialog instead of bookmarking. Closing
        // that dialog leaves both the star and the stored article unliked.
        click(page, R.id.NavStar);
        closeLoginDialog(activity);
        assertFalse(star.isSelected());
        assertFalse(read("1001").isliked);

        // logIn returns the backend user id, and the server's likes are then looked up by that id.
        String user = logIn(activity, "reader-bookmark");
        click(page, R.id.NavStar);
        // The selection is asserted without a wait, so the star must flip on the click itself. The
        // stored isliked flag is waited for.
        assertTrue(star.isSelected());
        AppLauncher.waitFor(() -> read("1001").isliked);
        // After the like, the server holds exactly the one article id for this user. After the
        // unlike, it holds an empty set.
        assertEquals(Set.of("1001"), AppLauncher.server().likes(user, false));
        click(page, R.id.NavStar);
        assertFalse(star.isSelected());
        AppLauncher.waitFor(() -> !read("1001").isliked);
        assertEquals(Set.of(), AppLauncher.server().likes(user, false));
    }

    private static NEWSORM read(String id) {
        // This returns the first stored row with that newsid. get(0) throws if the article was
        // never saved, so the caller needs an article that has been opened.
        return NEWSORM.find(NEWSORM.class, "newsid = ?", id).get(0);
    }

    @Test
    public void theCommentsPageOpensWithoutAReaderAndCarriesTheLoggedInOne() throws JSONException {
        MainActivity activity = AppLauncher.launchAfterIntro();
        View page = open(activity, 1);
        click(page, R.id.ArticleMsgMore);
        AppLauncher.waitFor(() -> dialog(activity, LoginDialog.class) != null && dialog(activity, LoginDialog.class).getView() != null);
        // Choosing Not in the login dialog still goes on to the comments page, without any reader
        // details.
        click(dialog(activity, LoginDialog.class).getView(), R.id.Not);
        String url = "http://app.site.example:8888/Disqus/index/1001";
        assertEquals(url, commentsPage(activity));
        // The test waits until the dialog is gone before it logs in. Otherwise commentsPage could
        // read the old dialog's address.
        click(dialog(activity, WebViewDialog.class).getView(), R.id.Close);
        AppLauncher.waitFor(() -> dialog(activity, WebViewDialog.class) == null);

        String user = logIn(activity, "reader-comments");
        click(page, R.id.ArticleMsgMore);
        // For a logged-in reader, user_id, username, email and avatar are added as query values.
        // The expected string has them unencoded, and the avatar is ImageTool's image address for
        // the account at 300 by 300.
        assertEquals(url + "?user_id=" + user + "&username=讀者&email=reader-comments@mail.example&avatar="
                + ImageTool.getFBImageUrl("reader-comments", 300, 300), commentsPage(activity));
    }

    /** The address the comments dialog (titled 評論) loads. */
    private static String commentsPage(MainActivity activity) {
        // Both the dialog and its view are waited for, because findViewById on a null view would
        // throw.
        AppLauncher.waitFor(() -> dialog(activity, WebViewDialog.class) != null && dialog(activity, WebViewDialog.class).getView() != null);
        View dialog = dialog(activity, WebViewDialog.class).getView();
        assertEquals("評論", text(dialog, R.id.Title));
        // Robolectric's WebView shadow records the last address the view was told to load, and
        // that address is returned here.
        return shadowOf((WebView) dialog.findViewById(R.id.WebView)).getLastLoadedUrl();
    }

    @Test
    public void shareSendsTheArticleAddressAsText() {
        MainActivity activity = AppLauncher.launchAfterIntro();
        View page = open(activity, 1);
        click(page, R.id.NavShare);
        // The share click starts an activity at once. getNextStartedActivity takes that intent off
        // the shadow's queue.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        // The shared text is the site's public post address for 1001, not the app-server address
        // the body is loaded from.
        assertEquals("http://www.site.example/post/1001", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    private static android.app.Fragment dialog(MainActivity activity, Class<?> type) {
        // The platform fragment manager is used here, not the support manager that holds the home
        // page. The result is null while no fragment with that tag is added.
        return activity.getFragmentManager().findFragmentByTag(type.getName());
    }

    /** Waits for the login dialog, then closes it with a tap beside it. */
    static void closeLoginDialog(MainActivity activity) {
        AppLauncher.waitFor(() -> dialog(activity, LoginDialog.class) != null && dialog(activity, LoginDialog.class).getView() != null);
        // Tapping the Mask view dismisses the dialog. The next wait makes sure it is removed
        // before the test goes on.
        click(dialog(activity, LoginDialog.class).getView(), R.id.Mask);
        AppLauncher.waitFor(() -> dialog(activity, LoginDialog.class) == null);
    }

    /**
     * Signs a reader in as the app does once Facebook has handed over the profile (API.CreateUser, which needs the
     * device registered), and gives the backend's user id.
     */
    static String logIn(MainActivity activity, String account) throws JSONException {
        // The wait for the device id comes first because CreateUser needs the device registered.
        AppLauncher.waitFor(() -> JAVATool.isHaveDid(activity));
        AtomicBoolean done = new AtomicBoolean();
        // The JSON has the shape of a Facebook profile: id, name and email. The callback only sets
        // the flag, whatever the response.
        API.CreateUser(activity, new JSONObject().put("id", account).put("name", "讀者").put("email", account + "@mail.example"), response -> done.set(true));
        AppLauncher.waitFor(done::get);
        return JAVATool.getUidx(activity);
    }

    /** A finger put down at a fraction of the seek bar's track and lifted. */
    private static void tap(SeekBar seekBar, float at) {
        // x maps the fraction onto the track between the paddings, and the -1 keeps 1f on the
        // track's last pixel. For example, with width 300 and paddings of 20, 1f gives 20 + 259 =
        // 279. y is the bar's vertical middle.
        float x = seekBar.getPaddingLeft() + at * (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight() - 1), y = seekBar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same time and place make a tap with no drag. The metastate is 0.
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }
}
