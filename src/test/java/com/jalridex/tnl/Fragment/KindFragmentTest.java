/*
 * Sets up a launch without the intro under the international edition and opens the categories
 * grid, which must show its two names. It then opens the second category and checks the list's
 * title bar and its first article rows. Scrolling to the end must shrink the adapter count from 4
 * to 3.
 */
package com.jalridex.tnl.Fragment;

import static com.jalridex.tnl.AppScreen.row;
import static com.jalridex.tnl.AppScreen.text;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalridex.olislibrary_v3.tool.JAVATool;
import com.jalridex.tnl.AppLauncher;
import com.jalridex.tnl.MainActivity;
import com.jalridex.tnl.NewAPI;
import com.jalridex.tnl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The categories grid as the edition's settings filter and name it, and a category's paged list. */
@RunWith(RobolectricTestRunner.class)
public class KindFragmentTest {
    @Test
    public void theEditionsCategoriesOpenTheirListsWithTheFirstArticleOnTop() {
        // Both settings are written to preferences before launch() so the activity starts with
        // them, which is why launchAfterIntro isn't used here.
        JAVATool.getRecordEditor(RuntimeEnvironment.getApplication()).putBoolean("intro", false).commit();
        NewAPI.setDomain(RuntimeEnvironment.getApplication(), "international");
        MainActivity activity = AppLauncher.launch();
        activity.findViewById(R.id.Kind).performClick();
        RecyclerView grid = activity.getSupportFragmentManager().findFragmentByTag(KindFragment.class.getName()).getView().findViewById(R.id.RecyclerView);
        AppLauncher.waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("Politics", text(row(grid, 0), R.id.Name));
        assertEquals("Tech", text(row(grid, 1), R.id.Name));

        // The second cell is tapped, so the category page must be titled with that cell's name.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppLauncher.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(KindCellFragment.class.getName()) != null);
        View cell = activity.getSupportFragmentManager().findFragmentByTag(KindCellFragment.class.getName()).getView();
        assertEquals("Tech", text(cell, R.id.NavTitle));
        RecyclerView list = cell.findViewById(R.id.RecyclerView);
        // The wait needs more than one item and a bound row 1, because articles arrive after the
        // page is shown; row 0 is not checked by title.
        AppLauncher.waitFor(() -> list.getAdapter().getItemCount() > 1 && list.findViewHolderForAdapterPosition(1) != null);
        assertEquals("Opinion: should apps cost money", text(row(list, 1), R.id.Title));
        assertEquals("Phones get a battery saver", text(row(list, 2), R.id.Title));
        assertEquals(4, list.getAdapter().getItemCount());

        // Scrolling to index 3 reaches the end of the list; afterwards the adapter reports 3
        // items, one fewer than before the scroll.
        list.smoothScrollToPosition(3);
        AppLauncher.waitFor(() -> list.getAdapter().getItemCount() == 3);
    }
}
