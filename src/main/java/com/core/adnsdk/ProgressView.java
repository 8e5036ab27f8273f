/*
 * An ImageView that plays an optional animation when its visibility really changes. It plays the
 * show animation on becoming visible and the hide animation on becoming invisible or gone, then
 * applies the new visibility.
 */
package com.core.adnsdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * Image view that plays an animation when it is shown or hidden.
 */

class ProgressView extends ImageView {

    private Animation showAnimation;
    private Animation hideAnimation;

    public ProgressView(Context context) {
        super(context);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowAnimation(Animation animation) {
        showAnimation = animation;
    }

    public void setHideAnimation(Animation animation) {
        hideAnimation =  animation;
    }

    @Override
    public void setVisibility(int visibility) {
        // Comparing with the current visibility stops repeated calls with the same value from
        // restarting an animation.
        if (getVisibility() != visibility) {
            if (visibility == VISIBLE) {
                if (showAnimation != null) startAnimation(showAnimation);
            }
            else if (visibility == INVISIBLE || visibility == GONE) {
                if (hideAnimation != null) startAnimation(hideAnimation);
            }
        }

        // Visibility is applied in every case, whether or not an animation was set or started.
        super.setVisibility(visibility);
    }
}
