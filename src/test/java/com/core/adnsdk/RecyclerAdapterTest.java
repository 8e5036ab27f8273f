/*
 * Puts RecyclerAdapter around a ten-row app adapter on a RecyclerView, then checks that card ads
 * appear at the slots set by setFrequency, that the app's rows shift past them, and that onDestroy
 * releases the ad's views. As the slot test shows, setFrequency takes a start position and an
 * interval: an ad sits at the start and then after every interval plus one positions, or only at
 * the start when the interval is 0. Items are found through findViewHolderForAdapterPosition,
 * which gives null until a row is laid out, so each wait covers both loading and layout.
 */
package com.core.adnsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalridex.tnl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecyclerAdapterTest {

    /** The app's own list: ten rows of text. */
    static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
            // TextView.
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {};
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("row " + position);
        }

        @Override
        public int getItemCount() {
            return 10;
        }
    }

    /**
     * The layout manager is set before any adapter, because a RecyclerView without one lays out no
     * items.
     */
    private static RecyclerView list(Activity activity) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        return list;
    }

    private static View itemAt(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    @Test
    public void theFeedShowsItsCardAdAtPositionThreeKeepsTheRowsAndReleasesTheAdOnDestroy() throws Exception {
        Activity activity = AdHost.start();
        RecyclerView list = list(activity);
        // as FeedPage does for its first two tabs
        RecyclerCardViewBinder binder = new RecyclerCardViewBinder.Builder(R.layout.custom_video_ad_list_item)
                .loadingId(R.id.native_loading_image).mainImageId(R.id.native_main_image).titleId(R.id.native_title)
                .subTitleId(R.id.native_subtitle).videoPlayerId(R.id.native_video_layout).iconImageId(R.id.native_icon_image)
                .callToActionId(R.id.native_cta).countDownId(R.id.native_count_down).build();
        RecyclerAdapter adapter = new RecyclerAdapter(activity, list, new Rows(), "AD_ID_PLACEHOLDER_1", "AD_ID_PLACEHOLDER_2");
        adapter.setAdRenderer(new RecyclerCardAdRenderer(binder), AdViewType.CARD_VIDEO);
        // Start 3 with interval 0 gives a single ad, at position 3, in this ten-row list.
        adapter.setFrequency(3, 0);
        list.setAdapter(adapter);
        // A click listener on the title shows that the ad has been bound to the row, not merely
        // laid out.
        AdHost.waitFor(() -> itemAt(list, 3) != null && itemAt(list, 3).getTag() instanceof RecyclerCardViewHolder
                && itemAt(list, 3).findViewById(R.id.native_title).hasOnClickListeners());
        TextView title = itemAt(list, 3).findViewById(R.id.native_title);
        assertEquals("Stand-in video ad", title.getText().toString());
        assertTrue(title.hasOnClickListeners());
        // Ten app rows plus the one ad.
        assertEquals(11, adapter.getItemCount());

        // Scrolling brings position 4 into layout. With the ad at 3, that position holds app row
        // 3.
        list.scrollToPosition(5);
        AdHost.waitFor(() -> itemAt(list, 4) != null);
        assertEquals("row 3", ((TextView) itemAt(list, 4)).getText().toString());

        adapter.onDestroy();
        // The release may finish after onDestroy returns, so the test waits for the listener to
        // go.
        AdHost.waitFor(() -> !title.hasOnClickListeners());
        assertFalse(title.hasOnClickListeners());
    }

    @Test
    public void withoutItsOwnRendererTheAdapterDrawsTheDefaultCard() throws Exception {
        Activity activity = AdHost.start();
        RecyclerView list = list(activity);
        RecyclerAdapter adapter = new RecyclerAdapter(activity, list, new Rows(), "APP_KEY", "PLACEMENT_DEFAULT_CARD");
        // Start 1 with interval 0 places the single ad second in the list.
        adapter.setFrequency(1, 0);
        list.setAdapter(adapter);
        AdHost.waitFor(() -> itemAt(list, 1) != null && itemAt(list, 1).getTag() instanceof RecyclerCardViewHolder
                && ((RecyclerCardViewHolder) itemAt(list, 1).getTag()).callToActionTextView.length() > 0);
        assertEquals("Watch", ((RecyclerCardViewHolder) itemAt(list, 1).getTag()).callToActionTextView.getText().toString());
        adapter.onDestroy();
    }

    @Test
    public void adSlotsFollowTheStartPositionAndInterval() throws Exception {
        Activity activity = AdHost.start();
        RecyclerAdapter adapter = new RecyclerAdapter(activity, new RecyclerView(activity), new Rows(), "APP_KEY", "PLACEMENT_SLOTS");
        adapter.setFrequency(1, 5);
        // Start 1, interval 5: ads at 1 and then at 1 + 5 + 1 = 7.
        assertEquals("[false, true, false, false, false, false, false, true]", slots(adapter));
        adapter.setFrequency(1, 2);
        // Interval 2 gives 1, then 1 + 3 = 4, then 7.
        assertEquals("[false, true, false, false, true, false, false, true]", slots(adapter));
        adapter.setFrequency(3, 0);
        assertEquals("[false, false, false, true, false, false, false, false]", slots(adapter));
        try {
            // A negative interval must throw IllegalStateException. If it does not, the assertTrue
            // after it fails the test.
            adapter.setFrequency(2, -1);
            assertTrue("a negative interval is refused", false);
        } catch (IllegalStateException expected) {
        }
        adapter.onDestroy();
    }

    private static String slots(RecyclerAdapter adapter) {
        Boolean[] slots = new Boolean[8];
        for (int i = 0; i < slots.length; i++) {
            slots[i] = adapter.isAdSlot(i);
        }
        return java.util.Arrays.toString(slots);
    }
}
