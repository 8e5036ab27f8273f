package com.jalridex.tnl;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.jalridex.olislibrary_v3.tool.JAVATool;
import com.jalridex.tnl.Dialog.TNLDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import butterknife.internal.DebouncingOnClickListener;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.AdServer;
import standin.KinesisSink;
import standin.NewsServer;

/**
 * For the app's tests: the stand-in news backend (started once for the whole run), MainActivity as the
 * host builds it, and waiting for the HTTP answers while the main looper runs.
 */
public final class AppLauncher {
    private AppLauncher() {
    }

    /** The stand-in news backend, started on first use. */
    public static NewsServer server() {
        try {
            return NewsServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Builds MainActivity up to resumed and visible, as in a fresh process (no dialog left from an earlier test,
     * and ButterKnife's one-tap-a-frame guard open: a test's last tap left it closed when its frame never ran),
     * with every server it talks to up: the news backend, and the ad server and analytics sink of the home feed's
     * ad card (else its card came or not as an earlier test had left the ad server).
     */
    public static MainActivity build() {
        server();
        try {
            AdServer.start();
            KinesisSink.running();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        TNLDialog.dialog = null;
        try {
            Field tapsEnabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            tapsEnabled.setAccessible(true);
            tapsEnabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Builds MainActivity and waits until its landing is done (the first screen shows). */
    public static MainActivity launch() {
        MainActivity activity = build();
        waitFor(() -> activity.mLanding.getVisibility() == View.GONE);
        return activity;
    }

    /** Starts the app as a reader who has seen the intro. */
    public static MainActivity launchAfterIntro() {
        JAVATool.getRecordEditor(RuntimeEnvironment.getApplication()).putBoolean("intro", false).commit();
        return launch();
    }

    /** Runs the main looper, with its clock (animations, delayed posts), until done holds; fails after 20 s. */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        if (!done.getAsBoolean()) throw new AssertionError("timed out waiting");
    }
}
