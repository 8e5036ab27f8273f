package com.jalridex.tnl;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jalridex.olislibrary_v3.tool.JAVATool;
import com.jalridex.tnl.Fragment.NewsDetailMainFragment;
import com.jalridex.tnl.Model.News;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/** What the app-job tests read and do on MainActivity's screen, beside AppLauncher: pages, rows, drags, drawn frames. */
public final class AppScreen {
    private AppScreen() {
    }

    /**
     * A rule putting the screen in touch mode for the test, as a finger's taps do (no view then takes the focus
     * when a page shows), and out of it after: it outlives the test in the run's shared instrumentation.
     */
    public static TestRule touchMode() {
        return new ExternalResource() {
            @Override
            protected void before() {
                InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
            }

            @Override
            protected void after() {
                InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
            }
        };
    }

    /** The top page of the back stack. */
    public static Fragment top(MainActivity activity) {
        return (Fragment) JAVATool.getLastFragmentFromBackEntry(activity.getSupportFragmentManager());
    }

    /** The article page on top: the top page itself, or the current page of the top article pager. */
    public static Fragment article(MainActivity activity) {
        Fragment top = top(activity);
        if (!(top instanceof NewsDetailMainFragment)) return top;
        ViewPager pager = top.getView().findViewById(R.id.NewsViewPager);
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    /** The article an article page was opened on. */
    public static News news(Fragment page) {
        return page.getArguments().getParcelable("news");
    }

    /** The row at the adapter position, scrolled into view. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        AppLauncher.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A tap on a view, then the main looper runs (ButterKnife takes one tap a frame). */
    public static void click(View parent, int id) {
        parent.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags a finger over the view from one height to another, and lets go. */
    public static void drag(View view, int from, int to) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 20; i++)
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 20f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, to, 0));
    }

    /**
     * Runs the main looper while the screen draws a frame each step, until done holds: what moves only as it
     * is drawn (a pager's or drawer's settling scroll, a view animation such as the refresh spinner) then moves.
     */
    public static void drawUntil(MainActivity activity, BooleanSupplier done) {
        View screen = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        AppLauncher.waitFor(() -> {
            ReflectionHelpers.setField(ReflectionHelpers.getField(screen, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
            screen.draw(canvas);
            return done.getAsBoolean();
        });
    }
}
