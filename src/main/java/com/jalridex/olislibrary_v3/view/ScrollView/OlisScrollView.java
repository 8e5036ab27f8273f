/*
 * ScrollView that passes every scroll change to one listener. It also calls a second listener on
 * each downward move that leaves the bottom of its last child visible. The second listener can
 * fire several times in a row while the user keeps scrolling at the bottom.
 */
package com.jalridex.olislibrary_v3.view.ScrollView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that reports every scroll change, and the scroll reaching the bottom of its content.
 */
public class OlisScrollView extends ScrollView {

    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    public interface ScrollEndListener {
        void onScrollEnded(OlisScrollView scrollView, int x, int y, int oldX, int oldY);
    }

    /**
     * Gets every change, in any direction.
     */
    private OnScrollChangedListener mOnScrollChangedListener;
    /**
     * Gets only downward changes that end with the content's bottom in view.
     */
    private ScrollEndListener mScrollEndListener;

    public OlisScrollView(Context context) {
        super(context);
    }

    public OlisScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollChangedListener listener) {
        mOnScrollChangedListener = listener;
    }

    public void setScrollEndListener(ScrollEndListener listener) {
        mScrollEndListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedListener != null) {
            mOnScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
        // With no child the index is -1 and getChildAt gives null, which the test below allows
        // for.
        View content = getChildAt(getChildCount() - 1);
        // The end is reached when the bottom of the content is inside the visible area.
        if (mScrollEndListener != null && content != null && t > oldt && content.getBottom() <= t + getHeight()) {
            // Example: content bottom 2000 and height 800 fire once t reaches 1200, since 2000 <=
            // 1200 + 800.
            mScrollEndListener.onScrollEnded(this, l, t, oldl, oldt);
        }
    }
}
