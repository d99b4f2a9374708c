/*
 * Clips the host view to a rectangle with one corner radius through its outline, and optionally
 * strokes a border along that edge.
 */
package com.galrafen.you.libs.widget.image;

import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewOutlineProvider;

public class RoundImpl implements ImageViewImpl {

    private float radius;

    private ViewOutlineProvider outlineProvider = new ViewOutlineProvider() {
        @Override
        public void getOutline(View view, Outline outline) {
            if (view.getMeasuredWidth() <= 0 || view.getMeasuredHeight() <= 0) return;
            outline.setRoundRect(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight(), radius);
        }
    };

    @Override
    public void initialize(ImageViewDelegate delegate, 
                           float radius, float[] radii,
                           Paint borderPaint) {
        // Only the single radius is used; radii is ignored.
        this.radius = radius;
        mBorderPaint = borderPaint;

        delegate.getView().setOutlineProvider(outlineProvider);
        delegate.getView().setClipToOutline(true);
    }

    @Override
    public boolean draw(ImageViewDelegate delegate, Canvas canvas) {
        return false;
    }

    private Paint mBorderPaint;

    @Override
    public void onDraw(ImageViewDelegate delegate, Canvas canvas) {
        if (mBorderPaint == null) return;

        Rect bounds = canvas.getClipBounds();
        RectF targetRectF = new RectF();
        targetRectF.set(bounds);

        // Half the stroke width, used as the inset so the line stays inside the clip bounds.
        float radius = mBorderPaint.getStrokeWidth() / 2;
        targetRectF.inset(radius, radius);

        // Shrinking the corner radius by the inset keeps the stroke following the clipped curve.
        // For example, radius 20 with a 4px stroke gives inset 2 and corner 18; a radius of 2 or
        // less gives square corners.
        float round = this.radius - radius;
        if (round > 0) 
            canvas.drawRoundRect(targetRectF, round, round, mBorderPaint);
        else 
            canvas.drawRect(targetRectF, mBorderPaint);
    }

    @Override
    public boolean isCircle() {
        return false;
    }
}
