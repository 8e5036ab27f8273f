/*
 * Plays through the lazy pack of four cards using synthetic touch events. A long upward swipe
 * throws the top card away and shows the next one, while a down/up pair in place opens the detail
 * pager. readCards turns that pager to the pages given and waits until each page's article has a
 * stored NEWSORM row. The counter, the hint and the card mask follow the number of cards read;
 * once all four are read the finished dialog appears, and its OK writes to the app's preferences.
 */
package com.jalridex.tnl.Fragment;

import static com.jalridex.tnl.AppScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jalridex.olislibrary_v3.tool.JAVATool;
import com.jalridex.olislibrary_v3.tool.OlisNumber;
import com.jalridex.tnl.AppLauncher;
import com.jalridex.tnl.Dialog.LazyFinishedDialog;
import com.jalridex.tnl.MainActivity;
import com.jalridex.tnl.ORM.NEWSORM;
import com.jalridex.tnl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The lazy pack's card stack, from the drawer to the finished dialog. */
@RunWith(RobolectricTestRunner.class)
public class LazyFragmentTest {
    /**
     * Set by the test before readCards is called, since readCards reaches the fragment managers
     * through it.
     */
    private MainActivity activity;

    private void touch(View card, int action, float y) {
        // Down time and event time are both now; x stays at 100 and only y varies between events.
        card.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 100, y, 0));
    }

    private boolean read(String id) {
        // An article counts as read once a NEWSORM row with its newsid exists.
        return NEWSORM.count(NEWSORM.class, "newsid = ?", new String[]{id}) > 0;
    }

    /** Taps the top card, reads the pager's pages given (the pack's cards are pages 1 to 4), and goes back. */
    private void readCards(View card, int... pages) {
        touch(card, MotionEvent.ACTION_DOWN, 500);
        // A down and an up at the same y with no move between them is a tap, which opens the
        // card's article.
        touch(card, MotionEvent.ACTION_UP, 500);
        AppLauncher.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(NewsDetailMainFragment.class.getName()) != null);
        ViewPager pager = activity.getSupportFragmentManager().findFragmentByTag(NewsDetailMainFragment.class.getName()).getView().findViewById(R.id.NewsViewPager);
        // Entry i is the article id on pager page i; the pack's cards are pages 1 to 4, so index 0
        // is never used.
        String[] ids = {"", "1001", "1004", "1006", "1008"};
        for (int page : pages) {
            // Without smooth scrolling the page becomes current at once; the wait then lasts until
            // its article is stored.
            pager.setCurrentItem(page, false);
            AppLauncher.waitFor(() -> read(ids[page]));
        }
        activity.onBackPressed();
        // Waiting for the detail fragment to go ensures the card screen is back before the next
        // tap or assertion.
        AppLauncher.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(NewsDetailMainFragment.class.getName()) == null);
    }

    @Test
    public void cardsAreThrownAwayOpenedAndMarkedReadUntilThePackIsDone() {
        activity = AppLauncher.launchAfterIntro();
        activity.findViewById(R.id.Lazy).performClick();
        View lazy = activity.getSupportFragmentManager().findFragmentByTag(LazyFragment.class.getName()).getView();
        TextView counter = activity.findViewById(R.id.LazyCounter);
        View card = lazy.findViewById(R.id.Card);
        assertEquals("市議會通過新年度預算", text(lazy, R.id.Title));
        assertEquals("4", counter.getText().toString());
        assertEquals("點擊閱讀，上滑換則", text(lazy, R.id.Hint));

        touch(card, MotionEvent.ACTION_DOWN, 900);
        // The move covers half the screen height upward, far enough to throw the card away, after
        // which the title turns to the next card's.
        touch(card, MotionEvent.ACTION_MOVE, 900 - OlisNumber.getScreenHeight() / 2f);
        touch(card, MotionEvent.ACTION_UP, 900 - OlisNumber.getScreenHeight() / 2f);
        AppLauncher.waitFor(() -> "新手機省電功能上路".equals(text(lazy, R.id.Title)));
        // A card that is thrown away leaves the mask hidden; only reading shows it.
        assertEquals(View.GONE, lazy.findViewById(R.id.CardMask).getVisibility());

        // Reading page 2 reads one card: the counter goes from 4 to 3, and the hint reports 1 read
        // and 3 left.
        readCards(card, 2);
        assertEquals(View.VISIBLE, lazy.findViewById(R.id.CardMask).getVisibility());
        assertEquals("3", counter.getText().toString());
        assertEquals("完成閱讀 1 則，還有 3 則！", text(lazy, R.id.Hint));

        // Pages 3 and 4 read the rest of the pack, and page 1 is the card thrown away earlier, so
        // the pack completes with that card read last.
        readCards(card, 3, 4, 1);
        assertEquals("已完成閱讀", text(lazy, R.id.Hint));
        assertEquals(View.GONE, counter.getVisibility());
        // Once all four cards are read, the hint shows its done text, the counter is hidden and
        // the finished dialog is shown.
        AppLauncher.waitFor(() -> activity.getFragmentManager().findFragmentByTag(LazyFinishedDialog.class.getName()) != null);
        LazyFinishedDialog finished = (LazyFinishedDialog) activity.getFragmentManager().findFragmentByTag(LazyFinishedDialog.class.getName());
        assertNotNull(finished.getView());
        finished.getView().findViewById(R.id.OK).performClick();
        assertEquals("7", JAVATool.getRecord(activity).getString("lazy_7", ""));
    }
}
