/*
 * Image view that displays the sy_loading drawable and starts or stops it as an AnimationDrawable.
 * play and cancel check the running state first, so repeated calls have no further effect, and
 * reset is the same as cancel.
 */
package com.galrafen.you.libs.custom.dialog;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.galrafen.you.libs.R;

public class ProgressView extends AppCompatImageView {

    public ProgressView(Context ctx) {
        this(ctx, null);
    }

    public ProgressView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        this.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // play and cancel cast this drawable to AnimationDrawable.
        this.setImageResource(R.drawable.sy_loading);
    }

    public void reset() {
        cancel();
    }

    public void play() {
        AnimationDrawable drawable = (AnimationDrawable) getDrawable();
        if (drawable != null && !drawable.isRunning()) {
            drawable.start();
        }
    }

    public void cancel() {
        AnimationDrawable drawable = (AnimationDrawable) getDrawable();
        if (drawable != null && drawable.isRunning()) {
            drawable.stop();
        }
    }
}
