/*
 * Starts the app with no active network, so it opens its offline landing and the TNLDialog. It
 * then writes a read article, a liked article and a subscribed author straight into the ORM
 * tables. Both offline-read buttons must open the My page at flipper child 8, which counts the
 * stored rows, dims awards not yet reached and lists history under day headers. Tapping a history
 * row opens the stored article and renders its post content. The @After hook clears the static
 * offline flag.
 */
package com.jalridex.tnl.Fragment;

import static com.jalridex.tnl.AppScreen.click;
import static com.jalridex.tnl.AppScreen.row;
import static com.jalridex.tnl.AppScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.jalridex.olislibrary_v3.tool.GlobalTimeTool;
import com.jalridex.olislibrary_v3.tool.JAVATool;
import com.jalridex.olislibrary_v3.tool.OlisNumber;
import com.jalridex.tnl.Adapter.MyBottomPagerAdapter;
import com.jalridex.tnl.AppLauncher;
import com.jalridex.tnl.Dialog.TNLDialog;
import com.jalridex.tnl.MainActivity;
import com.jalridex.tnl.Model.SingleNews;
import com.jalridex.tnl.ORM.AUTHORORM;
import com.jalridex.tnl.ORM.NEWSORM;
import com.jalridex.tnl.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The My page (tabs and counts, awards) reached offline from the landing and the dialog, and a stored article read offline. */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {
    /** An article as the app stores it once read (NewsDetailFragment.saveNewsToORM). */
    private static NEWSORM stored(String id) throws Exception {
        // Fetches the same JSON the app's API returns and maps it through SingleNews;
        // AppLauncher.server() must have run first so that this address is answered.
        String json = new String(new URL("http://api.portal.example/post/" + id).openStream().readAllBytes(), StandardCharsets.UTF_8);
        return new NEWSORM(new Gson().fromJson(json, SingleNews.class));
    }

    @After
    public void leaveOfflineReading() {
        // isOfflineRead is static, so leaving it set would carry offline mode into later tests in
        // the same JVM.
        MainActivity.isOfflineRead = false;
    }

    @Test
    public void offlineTheMyPageShowsTheStoredArticlesAndAuthorsAndOpensOne() throws Exception {
        // Started before the app and before stored() fetches articles; its return value isn't
        // needed here.
        AppLauncher.server();
        JAVATool.getRecordEditor(RuntimeEnvironment.getApplication()).putBoolean("intro", false).commit();
        // A null active network makes the app take its offline path at startup.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity activity = AppLauncher.build();
        // The offline dialog appears asynchronously; its view must exist before its button can be
        // tapped.
        AppLauncher.waitFor(() -> TNLDialog.dialog != null && TNLDialog.dialog.getView() != null);
        // read and liked since the start, so the awards must count them when the page shows
        NEWSORM read = stored("1002");
        read.save();
        NEWSORM liked = stored("1003").setLiked();
        // Setting orderTime a day back files the liked article under an earlier day. History then
        // has 4 rows: today's header, 1002, the earlier day's header, and 1003.
        liked.orderTime = GlobalTimeTool.getGlobalTime(System.currentTimeMillis() - 24 * 3600 * 1000L);
        liked.save();
        AUTHORORM author = new AUTHORORM();
        author.nicename = "writer-a";
        author.displayName = "作者甲";
        author.save();
        ViewFlipper pages = activity.findViewById(R.id.MainViewFlipper);
        View screen = activity.getWindow().getDecorView();

        // The landing's button opens the My page; HomePage then goes back so that the dialog's own
        // button can be tested, and that tap must also clear TNLDialog.dialog.
        click(screen, R.id.OfflineRead);
        assertEquals(8, pages.getDisplayedChild());
        click(screen, R.id.HomePage);
        click(TNLDialog.dialog.getView(), R.id.OfflineRead);
        assertNull(TNLDialog.dialog);
        assertEquals(8, pages.getDisplayedChild());
        MyFragment myPage = (MyFragment) activity.getSupportFragmentManager().findFragmentByTag(MyFragment.class.getName());
        View my = myPage.getView();
        // Offline with no login, the name shows the visitor label and the page offers a back
        // button instead of the menu.
        assertEquals("訪客", myPage.mName.getText().toString());
        assertEquals(View.VISIBLE, my.findViewById(R.id.NavBack).getVisibility());
        assertEquals(View.GONE, my.findViewById(R.id.NavMenu).getVisibility());
        // Read counts both stored articles, liked counts only the one marked with setLiked, and
        // authors counts the single AUTHORORM row.
        assertEquals("2", text(my, R.id.Tab_Read_Counter));
        assertEquals("1", text(my, R.id.Tab_Like_Counter));
        assertEquals("1", text(my, R.id.Tab_Author_Counter));

        RecyclerView awards = my.findViewById(R.id.AwardRecyclerView);
        AppLauncher.waitFor(() -> awards.findViewHolderForAdapterPosition(1) != null);
        assertEquals("閱讀 1 篇", text(row(awards, 0), R.id.Title));
        // Award 0, for one article read, is reached and fully opaque; award 1 is not reached and
        // is drawn at alpha 0.3.
        assertEquals(1f, awards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.Image).getAlpha(), 0);
        assertEquals(0.3f, awards.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.Image).getAlpha(), 0);
        click(my, R.id.NavFun);
        // NavFun slides the grid down, out of the lists' way
        AppLauncher.waitFor(() -> Math.abs(awards.getTranslationY() - (OlisNumber.getScreenHeight() - MainActivity.StatusBarHeight - OlisNumber.getPX(487))) < 1);

        MyBottomPagerAdapter tabs = (MyBottomPagerAdapter) ((ViewPager) my.findViewById(R.id.BottomViewPager)).getAdapter();
        RecyclerView history = tabs.MyBottomPageList.get(0).mRecyclerView;
        AppLauncher.waitFor(() -> history.findViewHolderForAdapterPosition(1) != null);
        // Four rows, because the liked article's earlier orderTime gives it a second day header.
        assertEquals(4, history.getAdapter().getItemCount());
        assertEquals("今天", text(row(history, 0), R.id.Date));
        assertEquals(read.title, text(row(history, 1), R.id.Msg));
        assertEquals(2, tabs.MyBottomPageList.get(1).mRecyclerView.getAdapter().getItemCount());
        assertEquals(1, tabs.MyBottomPageList.get(2).mRecyclerView.getAdapter().getItemCount());

        history.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppLauncher.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(NewsDetailFragment.class.getName()) != null);
        WebView article = activity.getSupportFragmentManager().findFragmentByTag(NewsDetailFragment.class.getName()).getView().findViewById(R.id.WebView);
        // Offline, the article is rendered with loadDataWithBaseURL from the stored content rather
        // than loaded by URL; the test waits until that call is recorded.
        AppLauncher.waitFor(() -> shadowOf(article).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(article).getLastLoadDataWithBaseURL().data.contains(read.postContent));
    }
}
