package com.core.adnsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdInterstitialTest {

    /** What the host app's listener heard, its impressions too. */
    static class Heard extends AdHost.Loaded {
        /**
         * Set from the listener callback and read by the polling loop, hence volatile.
         */
        volatile boolean impressed;

        @Override
        public void onAdImpressed() {
            impressed = true;
        }
    }

    private static Heard load(AdInterstitial interstitial) throws InterruptedException {
        Heard heard = new Heard();
        interstitial.setAdListener(heard);
        interstitial.loadAd();
        // Only a loaded ad ends the wait early; an error keeps it polling the full 15 s and leaves
        // ad null.
        AdHost.waitFor(() -> heard.ad != null);
        return heard;
    }

    @Test
    public void showAdOpensTheInterstitialActivityWhereTheAdIsShownAndImpressed() throws Exception {
        Activity host = AdHost.start();
        AdInterstitial interstitial = new AdInterstitial(host, "APP_KEY", "PLACEMENT_INTERSTITIAL");
        Heard heard = load(interstitial);
        interstitial.showAd(false);

        // showAd(false) only starts the activity; Robolectric records the Intent and the activity
        // is built from it below.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(InterstitialActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, which builds the player into the window.
        InterstitialActivity activity = Robolectric.buildActivity(InterstitialActivity.class, intent).setup().get();
        assertNotNull(AdHost.find(activity.getWindow().getDecorView(), VideoPlayer.class));
        // the placement's listener is still the host app's
        AdHost.waitFor(() -> heard.impressed);
        // Both the ad's own flag and the listener's callback must report the impression.
        assertTrue(heard.ad.isImpressed());
        assertTrue(heard.impressed);
    }

    @Test
    public void showAdInAppAddsTheFragmentWhichPausesTheShownAdWithItsHost() throws Exception {
        AdHost.start();
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        AdInterstitial interstitial = new AdInterstitial(controller.get(), "APP_KEY", "PLACEMENT_INTERSTITIAL");
        Heard heard = load(interstitial);
        interstitial.showAd(true);
        AdHost.waitFor(() -> heard.impressed);

        // The fragment is looked up by the tag the SDK adds it under.
        InterstitialFragment fragment = (InterstitialFragment) controller.get().getFragmentManager().findFragmentByTag("interstitial_dialog");
        assertNotNull(AdHost.find(fragment.getView(), VideoPlayer.class));
        assertTrue(ImpressionManager.getInstance().isObserving(heard.ad));
        // Pausing the host must end the impression observation of the shown ad.
        controller.pause();
        AdHost.waitFor(() -> !ImpressionManager.getInstance().isObserving(heard.ad));
        assertFalse(ImpressionManager.getInstance().isObserving(heard.ad));
    }

    @Test
    public void anInterstitialViewDrawsTheLoadedAdIntoItself() throws Exception {
        Activity host = AdHost.start();
        AdInterstitialView view = new AdInterstitialView(host, "APP_KEY", "PLACEMENT_INLINE", AdInterstitialType.INTERSTITIAL_VIDEO);
        host.setContentView(view);
        Heard heard = new Heard();
        view.setAdListener(heard);
        view.loadAd();
        // The wait needs both the load and the start of observation, since observation may begin
        // after onAdLoaded.
        AdHost.waitFor(() -> heard.ad != null && ImpressionManager.getInstance().isObserving(heard.ad));

        assertTrue(ImpressionManager.getInstance().isObserving(heard.ad));
        assertNotNull(AdHost.find(view, VideoPlayer.class));
    }

    /**
     * The ad SDK keeps the application context it was first given for the whole JVM (one per
     * process, as on a device), so what it starts from there is recorded by that application's
     * instrumentation.
     */
    private static Intent startedBySdk() {
        // Private fields are read by name, so renaming appContext or the framework's mMainThread
        // breaks this lookup.
        Application app = ReflectionHelpers.getField(CentralManager.getInstance(), "appContext");
        Instrumentation instrumentation = ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(app.getBaseContext(), "mMainThread"), "getInstrumentation");
        return ReflectionHelpers.callInstanceMethod(shadowOf(instrumentation), "getNextStartedActivity");
    }

    private static <T extends Activity> ActivityController<T> started(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Window focus is given because the player starts only once its window has focus.
        return Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true);
    }

    private static InterstitialActivity open(Activity host, Heard heard, String placement) throws InterruptedException {
        AdInterstitial interstitial = new AdInterstitial(host, "APP_KEY", placement);
        interstitial.setAdListener(heard);
        interstitial.loadAd();
        AdHost.waitFor(() -> heard.ad != null);
        interstitial.showAd(false);
        // The interstitial is started from the host, so its Intent is on the host's shadow, unlike
        // the later screens the SDK starts.
        return started(shadowOf(host).getNextStartedActivity(), InterstitialActivity.class).get();
    }

    @Test
    public void turningTheInterstitialToLandscapePlaysTheVideoFullScreenAndItsProgressComesBack() throws Exception {
        Activity host = AdHost.start();
        Heard heard = new Heard();
        InterstitialActivity activity = open(host, heard, "PLACEMENT_FULL_SCREEN");
        activity.onOrientationChange(OrientationManager.ScreenOrientation.LANDSCAPE);
        // The landscape change makes the SDK start the full-screen activity from its application
        // context, so its Intent is read there.
        ActivityController<FullScreenVideoActivity> fullScreen = started(startedBySdk(), FullScreenVideoActivity.class);
        // Only once the media info and the surface are set does the shadowed player play the video
        // to its end.
        AdHost.playable(AdHost.find(fullScreen.get().getWindow().getDecorView(), VideoPlayer.class), heard.ad);
        AdHost.waitFor(() -> AdHost.tracked("PLACEMENT_FULL_SCREEN", "video_percentage%3A100"));
        // Reaching 100 percent does not yet mark the ad watched; pausing the full-screen activity
        // does, and the last two asserts pin that order.
        assertFalse(heard.ad.isWatched());
        fullScreen.pause();
        assertTrue(heard.ad.isWatched());
    }

    @Test
    public void theExpandButtonOfThePlayerOpensTheExpandScreenWhoseCollapseEndsIt() throws Exception {
        Activity host = AdHost.start();
        Heard heard = new Heard();
        InterstitialActivity activity = open(host, heard, "PLACEMENT_EXPAND");
        // An ImageView is handed to the player as its expand button; clicking it runs the handler
        // the player puts on it.
        ImageView expand = new ImageView(activity);
        AdHost.find(activity.getWindow().getDecorView(), VideoPlayer.class).setExpandImageView(expand);
        expand.performClick();

        ExpandScreenVideoActivity expandScreen = started(startedBySdk(), ExpandScreenVideoActivity.class).get();
        // The expand screen's layout is the first child of the content frame.
        collapse((ViewGroup) ((ViewGroup) expandScreen.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue(expandScreen.isFinishing());
        // The wait is on leave_fullscreen, which follows the collapse; fullscreen is then checked
        // too.
        AdHost.waitFor(() -> AdHost.tracked("PLACEMENT_EXPAND", "leave_fullscreen"));
        assertTrue(AdHost.tracked("PLACEMENT_EXPAND", "fullscreen"));
        assertTrue(AdHost.tracked("PLACEMENT_EXPAND", "leave_fullscreen"));
    }

    @Test
    public void thePlayerOpensTheFullAndExpandScreensAsFragmentsOfItsActivity() throws Exception {
        Activity host = AdHost.start();
        Heard heard = new Heard();
        InterstitialActivity activity = open(host, heard, "PLACEMENT_FRAGMENTS");
        VideoPlayer player = AdHost.find(activity.getWindow().getDecorView(), VideoPlayer.class);
        // Called on the player inside InterstitialActivity, these add fragments tagged full_screen
        // and expand_screen to that activity.
        player.openFullScreen(true, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, false);
        player.openExpandScreen(true, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, false);
        AdHost.waitFor(() -> activity.getFragmentManager().findFragmentByTag("expand_screen") != null);
        DialogFragment full = (DialogFragment) activity.getFragmentManager().findFragmentByTag("full_screen");
        DialogFragment expand = (DialogFragment) activity.getFragmentManager().findFragmentByTag("expand_screen");
        // The full-screen fragment holds the player as its view's first child.
        assertTrue(((ViewGroup) full.getView()).getChildAt(0) instanceof VideoPlayer);
        collapse((ViewGroup) expand.getView());
        AdHost.waitFor(() -> !expand.isAdded());
        assertFalse(expand.isAdded());
        // Collapsing removes only the expand fragment; the full-screen one stays.
        assertTrue(full.isAdded());
    }

    @Test
    public void aFullOrExpandScreenWithoutItsAdClosesAndItsHostPausesOn() throws Exception {
        // getInstance with a started Activity gives the SDK its context before the fragments are
        // created.
        CentralManager.getInstance(AdHost.start());
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // Both configs are built with null, so neither screen has an ad.
        controller.get().getFragmentManager().beginTransaction()
                .add(android.R.id.content, FullScreenVideoFragment.newInstance(new FullScreenVideoConfig.FullScreenVideoConfigBuilder(null).build()), "full_screen")
                .add(android.R.id.content, ExpandScreenVideoFragment.newInstance(new ExpandScreenVideoConfig.Builder(null).build()), "expand_screen")
                .commitNow();
        controller.pause();
        // idle runs the removals posted on pause before the lookups.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(controller.get().getFragmentManager().findFragmentByTag("full_screen"));
        assertNull(controller.get().getFragmentManager().findFragmentByTag("expand_screen"));
    }

    /** Clicks the expand screen's collapse button: the clickable box beside its player. */
    private static void collapse(ViewGroup layout) {
        assertTrue(layout.getChildAt(0) instanceof VideoPlayer);
        // Walks from the last child down to index 1, skipping the player at 0, and clicks the
        // first clickable RelativeLayout; if none is found nothing is clicked and the caller's
        // later checks fail.
        for (int i = layout.getChildCount() - 1; i > 0; i--) {
            if (layout.getChildAt(i) instanceof RelativeLayout && layout.getChildAt(i).hasOnClickListeners()) {
                layout.getChildAt(i).performClick();
                return;
            }
        }
    }
}
