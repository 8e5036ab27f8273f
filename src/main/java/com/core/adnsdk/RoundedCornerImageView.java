/*
 * Draws the image clipped to a rounded rectangle and then strokes a border along that same
 * rectangle. The setters convert dp to px with the screen density and call invalidate, so onDraw
 * rebuilds the path from the current size, radius and stroke on every draw.
 */
package com.core.adnsdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn inside a rounded rectangle with an optional border. Radius and stroke width
 * are in dp.
 */
public class RoundedCornerImageView extends ImageView {
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private float radius;

    public RoundedCornerImageView(Context context) {
        super(context);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    public RoundedCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * For example, 8 dp at density 2 stores 16 px. Before any call the radius is 0 and the corners
     * are square.
     */
    public void setRadius(float radius) {
        this.radius = radius * CommonUtils.getDensity(getContext());
        invalidate();
    }

    public void setStrokeWidth(float width) {
        strokePaint.setStrokeWidth(width * CommonUtils.getDensity(getContext()));
        invalidate();
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke is centred on its path, so insetting by half its width keeps the border inside
        // the view; a 4 px stroke gives bounds from 2 to width - 2.
        float inset = strokePaint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        clipPath.reset();
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        // Restoring before the border is drawn keeps the stroke out of the clip. With no stroke
        // width set the width is 0, so only the clipped image shows.
        canvas.restore();
        if (strokePaint.getStrokeWidth() > 0) {
            canvas.drawRoundRect(bounds, radius, radius, strokePaint);
        }
    }
}
