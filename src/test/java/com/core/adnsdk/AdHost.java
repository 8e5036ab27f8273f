package com.core.adnsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.AdServer;
import standin.KinesisSink;

/**
 * What the ad SDK tests share: the stand-in ad server and analytics sink (started once for the JVM), a host Activity
 * built by Robolectric, loading an ad, and waiting on the main looper for the SDK's callbacks.
 */
final class AdHost {
    private AdHost() {
    }

    /** Starts the stand-in ad server and analytics sink and returns a resumed host Activity. */
    static Activity start() throws IOException {
        AdServer.start();
        KinesisSink.running();
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The next load asks the config server again, as at the program's first load, so its answer chooses the provider anew. */
    static void forgetConfig(Context context) {
        ReflectionHelpers.setField(AdServerManager.getInstance(context), "configStatus", AdServerManager.ConfigStatus.INIT);
    }

    /** Loads one ad of the placement through an AdDelegator, as a host app does, and waits. */
    static Loaded load(Context context, String apiKey, String placement) throws InterruptedException {
        final Loaded loaded = new Loaded();
        AdDelegator delegator = new AdDelegator(context, apiKey, placement, AdViewType.CARD_VIDEO);
        delegator.setAdListener(loaded);
        delegator.loadAd();
        waitFor(() -> loaded.ad != null || loaded.error != null);
        return loaded;
    }

    /** What the listener heard: the loaded ad or the error. */
    static class Loaded extends AdListenerAdapter {
        volatile AdObject ad;
        volatile ErrorMessage error;

        @Override
        public void onAdLoaded(AdObject ad) {
            this.ad = ad;
        }

        @Override
        public void onError(ErrorMessage error) {
            this.error = error;
        }
    }

    /** Runs the main looper, its clock kept in step, until done holds, for at most 15 s. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** The first view of the type in the tree under view, depth first, or null. */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Lets the player play the ad's video as on a device: MediaPlayer (shadowed) knows the file
     * and its length, and the video view's surface is there. It starts once its window has focus.
     */
    static void playable(VideoPlayer player, AdObject ad) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ad.getAdVideoResource().getContentPath()),
                new ShadowMediaPlayer.MediaInfo((int) ad.getVideoLength(), 0));
        find(player, AdVideoView.class).onSurfaceTextureAvailable(new SurfaceTexture(0), 64, 36);
    }

    /** Whether the ad server heard of the event of the stand-in video ad (ctv-1) in the placement. */
    static boolean tracked(String placement, String event) {
        String query = "placementId=" + placement + "&campaignId=cmp-1&groupId=grp-1&creativeId=ctv-1&event=" + event;
        synchronized (AdServer.trackings) {
            return AdServer.trackings.stream().anyMatch(tracking -> tracking.endsWith(query) || tracking.contains(query + "\""));
        }
    }
}
