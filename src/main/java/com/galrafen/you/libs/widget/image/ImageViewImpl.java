/*
 * Contract for a shape behavior: set up once with a radius, per-corner radii and border paint,
 * then called during drawing.
 */
package com.galrafen.you.libs.widget.image;

import android.graphics.Canvas;
import android.graphics.Paint;

interface ImageViewImpl {

    void initialize(ImageViewDelegate delegate, 
                    float radius, float[] radii,
                    Paint borderPaint);

    boolean draw(ImageViewDelegate delegate, Canvas canvas);

    void onDraw(ImageViewDelegate delegate, Canvas canvas);

    boolean isCircle();

}
