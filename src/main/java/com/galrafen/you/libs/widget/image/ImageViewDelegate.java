/*
 * Gives shape implementations their ShapeImageView and a superDraw call that takes a canvas.
 */
package com.galrafen.you.libs.widget.image;

import android.graphics.Canvas;

interface ImageViewDelegate {

    ShapeImageView getView();

    void superDraw(Canvas canvas);

}
