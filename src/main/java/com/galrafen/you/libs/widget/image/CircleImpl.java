/*
 * Clips the host view to an oval through its outline, and optionally strokes a matching oval
 * border. The border is inset so the stroke stays inside the clip.
 */
package com.galrafen.you.libs.widget.image;

import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewOutlineProvider;

public class CircleImpl implements ImageViewImpl {

    /**
     * Skips views that are not measured yet, which leaves the outline unset until they are.
     */
    private ViewOutlineProvider outlineProvider = new ViewOutlineProvider() {
        @Override
        public void getOutline(View view, Outline outline) {
            if (view.getMeasuredWidth() <= 0 || view.getMeasuredHeight() <= 0) return;
            outline.setOval(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
    };

    @Override
    public void initialize(ImageViewDelegate delegate, 
                           float radius, float[] radii,
                           Paint borderPaint) {
        // The radius and radii arguments are ignored; only the border paint is kept.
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
        // A null border paint means no border is drawn.
        if (mBorderPaint == null) return;

        Rect bounds = canvas.getClipBounds();
        RectF targetRectF = new RectF();
        targetRectF.set(bounds);

        // Insetting by half the stroke width keeps the whole line inside the bounds: a 4px stroke
        // is inset 2px on each side.
        float radius = mBorderPaint.getStrokeWidth() / 2;
        targetRectF.inset(radius, radius);

        canvas.drawOval(targetRectF, mBorderPaint);
    }

    @Override
    public boolean isCircle() {
        return true;
    }

}
