/*
 * Checks that OlisScrollView passes each scroll offset to its scroll listener and calls its end
 * listener only when the bottom of the content is reached. A 300-pixel child in a 100-pixel view
 * gives a largest offset of 300 − 100 = 200.
 */
package com.jalridex.olislibrary_v3.view.ScrollView;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OlisScrollViewTest
{
    @Test
    public void reportsEveryScrollAndTheEndOfTheContent()
    {
        Context context = RuntimeEnvironment.getApplication();
        OlisScrollView scrollView = new OlisScrollView(context);
        View content = new View(context);
        content.setMinimumHeight(300);
        scrollView.addView(content);
        // Exact measure and layout give the view and its child real heights, so the scroll range
        // is known before scrollTo runs.
        scrollView.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        scrollView.layout(0, 0, 100, 100);
        List<Integer> scrolls = new ArrayList<>();
        List<Integer> ends = new ArrayList<>();
        scrollView.setOnScrollListener((l, t, oldl, oldt) -> scrolls.add(t));
        scrollView.setScrollEndListener((view, x, y, oldX, oldY) -> ends.add(y));

        // 150 is short of 200, so only the scroll listener hears it. At 200 the content's end is
        // reached and both listeners fire.
        scrollView.scrollTo(0, 150);
        scrollView.scrollTo(0, 200);
        assertEquals(List.of(150, 200), scrolls);
        assertEquals(List.of(200), ends);
    }
}
