/*
 * Draws a two-page flip clock whose change of value is animated as a page folding down about the
 * horizontal middle line. The constructor adds two identical pages, each a text view with an
 * optional divider. The first layout binds child 0 as the behind page and child 1 as the front
 * page, and tells the listener it may fill both. play() drives a 0-to-1 animator whose updates
 * redraw the view. During a flip, dispatchDraw paints a rotated half-page bitmap over the
 * children. When a flip ends, the pages swap roles and the listener is asked for the next values.
 */
package com.galrafen.you.libs.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galrafen.you.libs.R;

public class FlipClockView extends FrameLayout {

    /**
     * Flip progress from 0 to 1, written by the animator update callback and read by drawFlip;
     * below 0.5 the turning page shows the front's upper half, from 0.5 on the behind's lower
     * half.
     */
    private volatile float    mRate;
    private ValueAnimator     mValueAnimator;
    /**
     * Upper and lower halves of the view, recomputed on every layout; for a 200x100 view, src is
     * (0,0,200,50) and dst is (0,50,200,100).
     */
    private Rect              mSrcRect, mDstRect;
    private Bitmap            mFlipBitmap;
    private Paint             mBitmapPaint;
    private Camera            mCamera;
    /**
     * The front page is always child index 1, drawn above child 0, the behind page; adjustLayer
     * swaps which child plays which role after each flip.
     */
    private FrameLayout       mFrontLayer, mBehindLayer;
    private OnFlipListener    flipListener;

    private boolean           isFlipping  = false;
    private int               mDuration   = 1000;
    private int               background  = 0;
    private int               divider     = 0;
    private int               textSize    = 0;
    private int               textColor   = 0;
    private String            typeface    = null;

    /**
     * Ensures the listener gets its initial setValue(true) call only once.
     */
    private boolean init = false;

    public FlipClockView( Context context ){
        this(context, null);
    }

    public FlipClockView( Context context, AttributeSet attrs ){
        super(context, attrs);
        TypedArray ta = null;
        try {
            ta = context.obtainStyledAttributes(attrs, R.styleable.FlipClockView);
            background = ta.getResourceId(R.styleable.FlipClockView_background, background);
            divider = ta.getResourceId(R.styleable.FlipClockView_divider, divider);
            textSize = ta.getDimensionPixelSize(R.styleable.FlipClockView_android_textSize, textSize);
            textColor = ta.getColor(R.styleable.FlipClockView_android_textColor, textColor);
            typeface = ta.getString(R.styleable.FlipClockView_typeface);
        } catch (Exception e) {
        } finally {
            if (ta != null)
                ta.recycle();
        }
        if (textSize == 0)
            textSize = 32;
        if (textColor == 0)
            textColor = 0xFF1A1A1A;
        // Two pages are needed, and their order matters: innerBehindLayer takes index 0 and
        // innerFrontLayer takes index 1.
        addView(getOneItemChildView());
        addView(getOneItemChildView());
    }

    /**
     * Builds one page filling the view, with a centered text view as child 0, which setValue
     * relies on, and, if a divider resource is set, a full-width line centered vertically, its
     * height coming from its background.
     */
    private FrameLayout getOneItemChildView(){
        FrameLayout flip = new FrameLayout(getContext());
        flip.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        flip.setBackgroundResource(background);

        TextView value = new TextView(getContext());
        value.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        value.setTextColor(textColor);
        value.setGravity(Gravity.CENTER);
        // A missing or unreadable font asset is swallowed and the text view keeps its default
        // typeface.
        if (!TextUtils.isEmpty(typeface))
            try {
                Typeface face = Typeface.createFromAsset(getContext().getAssets(), typeface);
                value.setTypeface(face);
            } catch (Exception e) {
            }
        LayoutParams valueLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        valueLp.gravity = Gravity.CENTER;
        flip.addView(value, valueLp);

        if (divider != 0) {
            View line = new View(getContext());
            line.setBackgroundResource(divider);
            LayoutParams lineLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lineLp.gravity = Gravity.CENTER;
            flip.addView(line, lineLp);
        }
        return flip;
    }

    @Override
    protected void onLayout( boolean changed, int left, int top, int right, int bottom ){
        // Created lazily here because the pages are looked up by child index; after release() the
        // next layout binds them again.
        if (mSrcRect == null)
            mSrcRect = new Rect();
        if (mDstRect == null)
            mDstRect = new Rect();
        if (mFrontLayer == null)
            mFrontLayer = innerFrontLayer();
        if (mBehindLayer == null)
            mBehindLayer = innerBehindLayer();
        // Fires only once a listener is set, so a listener set after the first layout is notified
        // at the next layout.
        if (this.flipListener != null && !init) {
            init = true;
            this.flipListener.setValue(true);
        }

        // Integer division splits an odd height unevenly: a height of 101 gives src rows 0..50 and
        // dst rows 50..101.
        mSrcRect.set(0, 0, getWidth(), getHeight() / 2);
        mDstRect.set(0, getHeight() / 2, getWidth(), getHeight());

        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Moving the front page to index 0 makes the former behind page, which now holds the new
     * value, index 1; re-reading both references swaps their roles. Does nothing before the first
     * layout or after release().
     */
    private void adjustLayer(){
        if (mFrontLayer == null || mBehindLayer == null)
            return;
        removeView(mFrontLayer);
        addView(mFrontLayer, 0);
        mFrontLayer = innerFrontLayer();
        mBehindLayer = innerBehindLayer();
    }

    @Override
    protected boolean drawChild( Canvas canvas, View child, long drawingTime ){
        // While flipping, the front page is drawn only in its lower half, so the upper half shows
        // the behind page's new value and the turning page is painted over both.
        if (isFlipping() && child == mFrontLayer) {
            canvas.save();
            canvas.clipRect(mDstRect);
            boolean result = super.drawChild(canvas, child, drawingTime);
            canvas.restore();
            return result;
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    protected void dispatchDraw( Canvas canvas ){
        super.dispatchDraw(canvas);
        // Drawn after the children so the turning half-page stays on top.
        if (isFlipping()) {
            drawFlip(canvas);
        }
    }

    private void drawFlip( Canvas canvas ){
        if (mCamera == null)
            mCamera = new Camera();
        // The pivot is the center of the middle line; pre- and post-translating by it makes the
        // rotation hinge on that line instead of the top-left corner.
        float x = mSrcRect.right / 2f;
        float y = getHeight() / 2;
        Matrix mMatrix = new Matrix();
        // Past halfway the flipping page shows the mirrored lower half of the behind layer,
        // before that the upper half of the front layer.
        if (mRate >= 0.5f) {
            mCamera.save();
            mCamera.rotateX(180);
            mCamera.getMatrix(mMatrix);
            mCamera.restore();
            // The drawing cache exists because innerBehindLayer and innerFrontLayer enabled it; a
            // new half-page bitmap is cut on every frame and recycled once drawn.
            Bitmap bitmap = mBehindLayer.getDrawingCache(true);
            // The 180-degree camera rotation, applied by createBitmap, turns the lower half upside
            // down, so the final -180-degree turn below brings its text upright again.
            mFlipBitmap = Bitmap.createBitmap(bitmap, mDstRect.left, mDstRect.top, mDstRect.right, mDstRect.bottom - mDstRect.top, mMatrix, false);
            mMatrix.reset();
        } else {
            Bitmap bitmap = mFrontLayer.getDrawingCache(true);
            mFlipBitmap = Bitmap.createBitmap(bitmap, mSrcRect.left, mSrcRect.top, mSrcRect.right, mSrcRect.bottom - mSrcRect.top);
        }
        mCamera.save();
        // Example: rate 0.25 gives -45 degrees with the upper half tipping toward the viewer, 0.5
        // is edge-on, and 1 lies folded over the lower half.
        mCamera.rotateX(-180 * mRate);
        mCamera.getMatrix(mMatrix);
        mCamera.restore();
        mMatrix.preTranslate(-x, -y);
        mMatrix.postTranslate(x, y);
        if (mBitmapPaint == null) {
            mBitmapPaint = new Paint();
            mBitmapPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        }
        canvas.drawBitmap(mFlipBitmap, mMatrix, mBitmapPaint);
        mFlipBitmap.recycle();
        mFlipBitmap = null;
    }

    /**
     * Dropped after each swap so the next flip captures the pages' current text instead of stale
     * images.
     */
    private void clearCache(){
        if (mFrontLayer != null)
            mFrontLayer.destroyDrawingCache();
        if (mBehindLayer != null)
            mBehindLayer.destroyDrawingCache();
    }

    private FrameLayout innerFrontLayer(){
        try {
            // If the child at this index is missing or is not a FrameLayout, the failure is turned
            // into a RuntimeException.
            FrameLayout front = (FrameLayout) getChildAt(1);
            front.setDrawingCacheEnabled(true);
            return front;
        } catch (Exception e) {
            throw new RuntimeException("Please do not add child view by yourself.");
        }
    }

    private FrameLayout innerBehindLayer(){
        try {
            FrameLayout behind = (FrameLayout) getChildAt(0);
            behind.setDrawingCacheEnabled(true);
            return behind;
        } catch (Exception e) {
            throw new RuntimeException("Please do not add child view by yourself.");
        }
    }

    private void setFlipping( boolean flipping ){
        isFlipping = flipping;
    }

    /**
     * True only from animation start until it ends or is cancelled, and while the layers are
     * bound.
     */
    public boolean isFlipping(){
        return isFlipping && mFrontLayer != null && mFrontLayer != null;
    }

    /**
     * Sets the duration of the flip animation.
     *
     * @param duration animation duration in milliseconds
     */
    public void setDuration( int duration ){
        mDuration = duration;
    }

    /**
     * The front text shows before a flip and the behind text after it. The call is ignored while
     * the layers are unbound, that is before the first layout or after release().
     */
    public void setValue( String front, String behind ){
        if (mFrontLayer != null)
            ((TextView) mFrontLayer.getChildAt(0)).setText(front);
        if (mBehindLayer != null)
            ((TextView) mBehindLayer.getChildAt(0)).setText(behind);
    }

    /**
     * Restarts the one reused animator from 0; its duration was fixed when it was first created.
     */
    public void play(){
        getValueAnimator().start();
    }

    public void cancel(){
        if (mValueAnimator != null)
            mValueAnimator.cancel();
    }

    /**
     * Unbinds everything; a later layout binds the pages again, and play() builds a new animator
     * with the current mDuration.
     */
    public void release(){
        setFlipping(false);
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
            mValueAnimator = null;
        }
        if (mBehindLayer != null) {
            mBehindLayer.setDrawingCacheEnabled(false);
            mBehindLayer.destroyDrawingCache();
            mBehindLayer = null;
        }
        if (mFrontLayer != null) {
            mFrontLayer.setDrawingCacheEnabled(false);
            mFrontLayer.destroyDrawingCache();
            mFrontLayer = null;
        }
        if (mFlipBitmap != null && !mFlipBitmap.isRecycled()) {
            mFlipBitmap.recycle();
            mFlipBitmap = null;
        }
    }

    /**
     * One listener object receives both the per-frame updates and the start, end and cancel
     * events.
     */
    private ValueAnimator getValueAnimator(){
        if (mValueAnimator == null) {
            mValueAnimator = ValueAnimator.ofFloat(0, 1).setDuration(mDuration);
            FlipClockAnimatorListener listener = new FlipClockAnimatorListener();
            mValueAnimator.addUpdateListener(listener);
            mValueAnimator.addListener(listener);
        }
        return mValueAnimator;
    }

    public void setFlipListener( OnFlipListener flipListener ){
        this.flipListener = flipListener;
    }

    /**
     * Called with true on the first layout and with false after each completed flip, each time
     * expecting setValue(front, behind) on the view.
     */
    public interface OnFlipListener {

        void setValue( boolean init );
    }


    private class FlipClockAnimatorListener extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {

        @Override
        public void onAnimationStart( Animator animation, boolean isReverse ){
            setFlipping(true);
        }

        @Override
        public void onAnimationUpdate( ValueAnimator animation ){
            // Each new progress value forces a redraw, so dispatchDraw renders the next frame.
            mRate = (float) animation.getAnimatedValue();
            invalidate();
        }

        @Override
        public void onAnimationEnd( Animator animation, boolean isReverse ){
            // cancel() reports onAnimationCancel before onAnimationEnd, so the flag is already
            // cleared here and a cancelled flip neither swaps the pages nor notifies the listener.
            if (!isFlipping())
                return;
            setFlipping(false);
            adjustLayer();
            clearCache();
            if (flipListener != null) {
                flipListener.setValue(false);
            }
        }

        @Override
        public void onAnimationCancel( Animator animation ){
            setFlipping(false);
        }
    }
}
