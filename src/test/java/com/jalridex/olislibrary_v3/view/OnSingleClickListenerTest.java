/*
 * Checks that OnSingleClickListener passes the first click to onSingleClick and drops a second one
 * at the same instant. It passes clicks again once a second of simulated time has gone by. Every
 * click carries a null view, so the guard has to work without one.
 */
package com.jalridex.olislibrary_v3.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class OnSingleClickListenerTest
{
    @Test
    public void dropsRapidRepeatsAndTakesANullView()
    {
        AtomicInteger clicks = new AtomicInteger();
        OnSingleClickListener listener = new OnSingleClickListener()
        {
            @Override
            public void onSingleClick(View v)
            {
                clicks.incrementAndGet();
            }
        };
        listener.onClick(null);
        listener.onClick(null);
        assertEquals(1, clicks.get());

        // Idling moves Robolectric's clock on by one second. The third click then counts, so the
        // guard reopens within that second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        listener.onClick(null);
        assertEquals(2, clicks.get());
    }
}
