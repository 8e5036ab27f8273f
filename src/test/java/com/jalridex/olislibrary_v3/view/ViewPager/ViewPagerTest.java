/*
 * Checks two pager views. DisableSwipeViewPager takes no touch itself yet still reports a drag
 * past its first or last page. CircleIndicator follows a plain ViewPager's selection and draws the
 * current page's dot in white and the others dimmed. The pages helper builds an adapter of blank
 * views, each added to its container.
 */
package com.jalridex.olislibrary_v3.view.ViewPager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jalridex.olislibrary_v3.tool.OlisNumber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerTest
{
    private final Context context = RuntimeEnvironment.getApplication();

    private static PagerAdapter pages(int count)
    {
        return new PagerAdapter()
        {
            @Override
            public int getCount()
            {
                return count;
            }

            @Override
            public boolean isViewFromObject(View view, Object object)
            {
                // instantiateItem returns the page view itself as the item's key, so an identity
                // comparison matches each page to its key.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position)
            {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }
        };
    }

    private static MotionEvent touch(int action, float x)
    {
        // Every event has down time and event time 0 and y at 10, so only x differs and each move
        // is purely horizontal.
        return MotionEvent.obtain(0, 0, action, x, 10, 0);
    }

    @Test
    public void aPagerWithSwipeOffTakesNoTouchButReportsSwipingOutAtItsEnds()
    {
        OlisNumber.init(context, 640, 1136);
        DisableSwipeViewPager pager = new DisableSwipeViewPager(context);
        pager.setAdapter(pages(2));
        List<String> outs = new ArrayList<>();
        pager.setOnSwipeOutListener(new DisableSwipeViewPager.OnSwipeOutListener()
        {
            public void onSwipeOutAtStart()
            {
                outs.add("start");
            }

            public void onSwipeOutAtEnd()
            {
                outs.add("end");
            }
        });

        // Both calls return false: the pager neither intercepts nor consumes the touch, so a
        // finger can't turn its pages.
        assertFalse(pager.onInterceptTouchEvent(touch(MotionEvent.ACTION_DOWN, 10)));
        assertFalse(pager.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10)));
        // On page 0, a move from x 10 to x 100 drags right past the first page and is reported as
        // start.
        pager.onInterceptTouchEvent(touch(MotionEvent.ACTION_MOVE, 100));
        // Touch can't change the page, so the test moves to the last of the two pages in code.
        pager.setCurrentItem(1);
        pager.onInterceptTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
        // On page 1, a drag from x 100 back to x 10 goes left past the end. The list order shows
        // each callback fired once, start before end.
        pager.onInterceptTouchEvent(touch(MotionEvent.ACTION_MOVE, 10));
        assertEquals(List.of("start", "end"), outs);
    }

    @Test
    public void theCircleIndicatorFollowsItsPager()
    {
        ViewPager pager = new ViewPager(context);
        pager.setAdapter(pages(3));
        CircleIndicator indicator = new CircleIndicator(context);
        indicator.setIndicatorSize(10, 7);
        // The page listener is set on the indicator, not the pager. Selecting page 2 reaches it
        // once, so the indicator passes selections on.
        indicator.setViewPager(pager);
        List<Integer> selected = new ArrayList<>();
        indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                selected.add(position);
            }
        });

        pager.setCurrentItem(2);
        assertEquals(List.of(2), selected);
        indicator.layout(0, 0, 100, 20);
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 20, Bitmap.Config.ARGB_8888));
        indicator.draw(canvas);
        // Circles are recorded in drawing order. The third is the selected page's dot in opaque
        // white, and the first an unselected dot in white at alpha 0x66.
        assertEquals(Color.WHITE, shadowOf(canvas).getDrawnCircle(2).paint.getColor());
        assertEquals(0x66FFFFFF, shadowOf(canvas).getDrawnCircle(0).paint.getColor());
    }
}
