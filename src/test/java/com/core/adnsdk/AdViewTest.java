/*
 * Exercises the ad view classes under Robolectric: a rotating banner, the card, banner and custom
 * views side by side, a paused video resuming, and moving a view between parents. Whether an ad is
 * drawn is read from a container's first child: its tag holds a CardViewHolder or
 * BannerViewHolder, and that holder's loading image becomes GONE once the ad is shown. Loads
 * finish asynchronously, so each check waits through AdHost.waitFor before asserting. Each view is
 * destroyed at the end of its test.
 */
package com.core.adnsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdViewTest {

    /** The view holder of the ad view in the container, or null. */
    private static Object holderIn(ViewGroup container) {
        // Only the first child is examined. An empty container gives null, which drawn treats as
        // not drawn.
        return container.getChildCount() == 0 ? null : container.getChildAt(0).getTag();
    }

    /** Whether the ad view in the container shows an ad: its loading image is gone. */
    private static boolean drawn(ViewGroup container) {
        Object holder = holderIn(container);
        // Any other tag, null included, leaves loading null, so drawn returns false instead of
        // throwing.
        View loading = holder instanceof CardViewHolder ? ((CardViewHolder) holder).loadingImageView
                : holder instanceof BannerViewHolder ? ((BannerViewHolder) holder).loadingImageView : null;
        return loading != null && loading.getVisibility() == View.GONE;
    }

    /**
     * Turns the checked IllegalAccessException into an AssertionError, so that the reflective read
     * fits inside an expression such as a waitFor condition.
     */
    private static Object get(Field field, Object owner) {
        try {
            return field.get(owner);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aBannerShowsItsAdAndRotatesToTheNextAfterItsInterval() throws Exception {
        Activity activity = AdHost.start();
        FrameLayout content = new FrameLayout(activity);
        activity.setContentView(content);
        AdView banner = new AdView(activity, "APP_KEY", "PLACEMENT_BANNER", AdViewType.BANNER);
        banner.setRotationTimeUnit(TimeUnit.SHORT);
        final List<AdObject> loaded = new ArrayList<>();
        banner.setAdListener(new AdListenerAdapter() {
            @Override
            public void onAdLoaded(AdObject ad) {
                loaded.add(ad);
            }
        });
        banner.setViewParent(content);
        banner.loadAd();
        AdHost.waitFor(() -> drawn(banner));
        assertTrue(holderIn(banner) instanceof BannerViewHolder);

        // once the next ad waits in the placement's pool, a banner back in focus rotates after its interval
        Field placeId = AdView.class.getDeclaredField("adKey");
        placeId.setAccessible(true);
        AdHost.waitFor(() -> CentralManager.getInstance().isAdReady((String) get(placeId, banner)));
        banner.setReloadAd(false);
        // Focus is dropped and then given back, so the banner goes through its return-to-focus
        // path with the next ad already pooled.
        banner.onWindowFocusChanged(false);
        banner.onWindowFocusChanged(true);
        // The number of ads loaded so far. A rotation shows up as a further onAdLoaded call beyond
        // it.
        final int shown = loaded.size();
        // SHORT rotates every 30 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        AdHost.waitFor(() -> loaded.size() > shown);
        assertTrue(loaded.size() > shown);
        banner.onDestroy();
        // onDestroy takes the banner out of its parent and leaves the container empty.
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void eachViewDrawsItsKindOfAd() throws Exception {
        Activity activity = AdHost.start();
        LinearLayout content = new LinearLayout(activity);
        activity.setContentView(content);
        AdCardView card = new AdCardView(activity, "APP_KEY", "PLACEMENT_CARD");
        AdBannerView banner = new AdBannerView(activity, "APP_KEY", "PLACEMENT_BANNER_VIDEO");
        FrameLayout customParent = new FrameLayout(activity);
        content.addView(customParent);
        AdCustom custom = new AdCustom(activity, "APP_KEY", "PLACEMENT_CUSTOM", AdViewType.CARD);
        card.setViewParent(content);
        banner.setViewParent(content);
        // The custom view draws into the parent it is given, so its drawn state and holder are
        // read from customParent rather than from the view itself.
        custom.setViewParent(customParent);
        card.loadAd();
        banner.loadAd();
        custom.loadAd();
        AdHost.waitFor(() -> drawn(card) && drawn(banner) && drawn(customParent));
        assertTrue(holderIn(card) instanceof CardViewHolder);
        assertTrue(holderIn(banner) instanceof BannerViewHolder);
        // A custom view of type CARD ends up with the same CardViewHolder as the card view.
        assertTrue(holderIn(customParent) instanceof CardViewHolder);
        card.onDestroy();
        banner.onDestroy();
        custom.onDestroy();
        // a static card is reloaded when shown again, as a video card is not
        assertTrue(new AdCardView(activity, "APP_KEY", "PLACEMENT_CARD", AdCardType.CARD).isReloadAd());
    }

    @Test
    public void aVideoThatItsWindowPausedPlaysOnWhenTheWindowIsBack() {
        CustomVideoView video = new CustomVideoView(Robolectric.buildActivity(Activity.class).setup().get());
        // Playback starts first, so the window turning INVISIBLE has a playing video to pause.
        video.startWithDataSource(new AdVideo("clip", "video", "video/mp4", 320, 180, 0, "", "", 1, false, false), true, 0);
        video.dispatchWindowVisibilityChanged(View.INVISIBLE);
        assertFalse(video.isPlaying());
        video.dispatchWindowVisibilityChanged(View.VISIBLE);
        // The resume is not immediate: 200 ms of main-looper time are idled before isPlaying is
        // expected to be true again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(video.isPlaying());
    }

    @Test
    public void aViewMovedToAnotherParentGoesThere() throws Exception {
        Activity activity = AdHost.start();
        LinearLayout content = new LinearLayout(activity);
        activity.setContentView(content);
        FrameLayout first = new FrameLayout(activity);
        FrameLayout second = new FrameLayout(activity);
        content.addView(first);
        content.addView(second);
        AdCustom custom = new AdCustom(activity, "APP_KEY", "PLACEMENT_MOVED", AdViewType.CARD);
        custom.setViewParent(first);
        custom.loadAd();
        AdHost.waitFor(() -> drawn(first));
        // The ad is redrawn in the new parent right away, because no wait comes before the check.
        custom.setViewParent(second);
        assertTrue(drawn(second));
        AdCardView card = new AdCardView(activity, "APP_KEY", "PLACEMENT_MOVED_CARD");
        card.setViewParent(first);
        // A view can have only one parent in Android, so the second call must move the card out of
        // first and into second.
        card.setViewParent(second);
        assertEquals(second, card.getParent());
        custom.onDestroy();
        card.onDestroy();
    }
}
