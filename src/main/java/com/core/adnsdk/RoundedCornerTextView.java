package com.core.adnsdk;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

/**
 * A TextView on a rounded rectangle of a solid colour with a border (the call-to-action
 * buttons). Radius and stroke width are in dp.
 */
class RoundedCornerTextView extends TextView {
    private final GradientDrawable shape = new GradientDrawable();
    private int strokeWidth;
    private int strokeColor;

    public RoundedCornerTextView(Context context) {
        super(context);
        setBackground(shape);
    }

    public void setRadius(float radius) {
        shape.setCornerRadius(radius * CommonUtils.getDensity(getContext()));
    }

    public void setSolidColor(int color) {
        shape.setColor(color);
    }

    public void setStrokeWidth(float width) {
        strokeWidth = Math.round(width * CommonUtils.getDensity(getContext()));
        shape.setStroke(strokeWidth, strokeColor);
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        shape.setStroke(strokeWidth, strokeColor);
    }
}
