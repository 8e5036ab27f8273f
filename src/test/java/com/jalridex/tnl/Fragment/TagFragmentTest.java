/*
 * Drives the home page's search bar: opening it, closing it with the back key, and sending a query
 * either with the search icon or with the keyboard's search action. results waits until a
 * TagFragment is on top and its list has an adapter, which this test takes as the point where the
 * answer has arrived. One query fills the list, and another shows only the empty view.
 */
package com.jalridex.tnl.Fragment;

import static com.jalridex.tnl.AppScreen.row;
import static com.jalridex.tnl.AppScreen.text;
import static com.jalridex.tnl.AppScreen.top;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.jalridex.olislibrary_v3.view.EditText.OlisEditText;
import com.jalridex.tnl.AppLauncher;
import com.jalridex.tnl.MainActivity;
import com.jalridex.tnl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Searching news from the home page's search bar. */
@RunWith(RobolectricTestRunner.class)
public class TagFragmentTest {
    private MainActivity activity;

    /** The result list opened for a search, once it has its answer. */
    private View results() {
        // A set adapter on the list is the sign used here that the search answer has arrived.
        AppLauncher.waitFor(() -> top(activity) instanceof TagFragment && top(activity).getView() != null
                && ((RecyclerView) top(activity).getView().findViewById(R.id.RecyclerView)).getAdapter() != null);
        return top(activity).getView();
    }

    @Test
    public void theSearchBarListsTheNewsFoundAndTheEmptyViewWhenNoneIs() {
        activity = AppLauncher.launchAfterIntro();
        View home = activity.getSupportFragmentManager().findFragmentByTag(HomePageFragment.class.getName()).getView();
        View bar = home.findViewById(R.id.NavSearchBarLayout);
        OlisEditText field = home.findViewById(R.id.NavSearchBar);

        // the bar slides in, and the back key in its field slides it away
        home.findViewById(R.id.NavSearch).performClick();
        // A translationY of 0 means the bar has finished sliding in.
        AppLauncher.waitFor(() -> bar.getTranslationY() == 0);
        // onKeyPreIme is called directly, as the input method would call it before the key reaches
        // the view.
        field.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppLauncher.waitFor(() -> bar.getVisibility() == View.GONE);

        // a query with results, sent by the search icon
        home.findViewById(R.id.NavSearch).performClick();
        AppLauncher.waitFor(() -> bar.getTranslationY() == 0);
        field.setText("預算");
        home.findViewById(R.id.NavSearchIcon).performClick();
        View found = results();
        // The title repeats the query, and the empty view stays hidden while results exist.
        assertEquals("預算", text(found, R.id.NavTitle));
        assertEquals(View.GONE, found.findViewById(R.id.Empty).getVisibility());
        RecyclerView list = found.findViewById(R.id.RecyclerView);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("市議會通過新年度預算", text(row(list, 1), R.id.Title));
        assertEquals("評論：預算該怎麼讀", text(row(list, 2), R.id.Title));
        // After sending, the bar hides and the field is cleared.
        AppLauncher.waitFor(() -> bar.getVisibility() == View.GONE);
        assertEquals("", field.getText().toString());
        activity.onBackPressed();

        // a query with none, sent by the keyboard's search key
        home.findViewById(R.id.NavSearch).performClick();
        // Waiting for MainFragment to be on top makes sure the back press has closed the earlier
        // results before the bar opens again.
        AppLauncher.waitFor(() -> top(activity) instanceof MainFragment && bar.getTranslationY() == 0);
        field.setText("不存在的字");
        // onEditorAction with IME_ACTION_SEARCH acts as a press of the keyboard's search key.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(View.VISIBLE, results().findViewById(R.id.Empty).getVisibility());
    }
}
