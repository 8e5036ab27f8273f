/*
 * Checks that CircleProgressBar animates its progress to the target value, then draws an arc whose
 * sweep is that share of a full circle.
 */
package com.jalridex.olislibrary_v3.view.ProgressBar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CircleProgressBarTest
{
    @Test
    public void animatesToTheProgressAndDrawsItsShareOfTheRing()
    {
        CircleProgressBar bar = new CircleProgressBar(RuntimeEnvironment.getApplication());
        bar.setStrokeWidth(15);
        bar.setProgressWithAnimation(75);
        // Two simulated seconds let the animation reach its end; getProgress is compared within
        // 0.01.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(75, bar.getProgress(), 0.01);

        bar.layout(0, 0, 100, 100);
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        bar.draw(canvas);
        // Only the first arc recorded on the canvas is checked: 75 / 100 × 360 = 270 degrees.
        assertEquals(270, shadowOf(canvas).getDrawnArc(0).sweepAngle, 0.01);
    }
}
