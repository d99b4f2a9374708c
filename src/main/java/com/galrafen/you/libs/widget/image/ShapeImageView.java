/*
 * ImageView that can draw as a rounded rectangle or a circle with an optional border, and can size
 * itself from a width-to-height ratio. Shape, radius and border come from XML attributes or from
 * the Builder, and are handed once to a drawing strategy. The strategy's draw may replace the
 * view's normal drawing, and its onDraw runs after the image is drawn. A delegate gives the
 * strategy the view and a way to run the base draw.
 */
package com.galrafen.you.libs.widget.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.appcompat.widget.AppCompatImageView;

import com.galrafen.you.libs.R;

/**
 * 形状图片：矩形（可圆角）或圆形，可加边框，可按宽高比测量
 */
public class ShapeImageView extends AppCompatImageView {

    /**
     * Values for the shape attribute and for Builder.setShape; any value other than CIRCLE selects
     * the rectangular strategy.
     */
    public static final int RECTANGLE = 0;
    public static final int CIRCLE = 1;

    /**
     * 比例参照：0 以宽度为准计算高度，1 以高度为准计算宽度
     */
    private static final int REFER_WIDTH = 0;

    /**
     * Parts of the ratio; the ratio applies only while both are positive.
     */
    private int ratioWidth = 0;
    private int ratioHeight = 0;
    private int ratioReferTo = REFER_WIDTH;

    /**
     * Assigned in init, which every constructor calls, so it is null only before that point.
     */
    private ImageViewImpl impl;

    /**
     * Created with the other field initialisers, which run after the super constructor and before
     * the constructor body, so init can pass it on. superDraw calls the base draw directly, which
     * avoids re-entering this class's draw override.
     */
    private final ImageViewDelegate delegate = new ImageViewDelegate() {
        @Override
        public ShapeImageView getView() {
            return ShapeImageView.this;
        }

        @Override
        public void superDraw(Canvas canvas) {
            ShapeImageView.super.draw(canvas);
        }
    };

    public ShapeImageView(Context context) {
        this(context, (AttributeSet) null);
    }

    public ShapeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShapeImageView);
        ratioWidth = a.getInt(R.styleable.ShapeImageView_ratioWidth, 0);
        ratioHeight = a.getInt(R.styleable.ShapeImageView_ratioHeight, 0);
        ratioReferTo = a.getInt(R.styleable.ShapeImageView_ratioReferTo, REFER_WIDTH);
        int shape = a.getInt(R.styleable.ShapeImageView_shape, RECTANGLE);
        float radius = a.getDimension(R.styleable.ShapeImageView_android_radius, 0);
        int borderWidth = a.getDimensionPixelSize(R.styleable.ShapeImageView_borderWidth, 0);
        int borderColor = a.getColor(R.styleable.ShapeImageView_borderColor, 0);
        // The TypedArray is recycled only after the last attribute has been read from it.
        a.recycle();
        init(shape, radius, borderWidth, borderColor);
    }

    private ShapeImageView(Context context, Builder builder) {
        super(context);
        init(builder.shape, builder.radius, builder.borderWidth, builder.borderColor);
    }

    private void init(int shape, float radius, int borderWidth, int borderColor) {
        Paint borderPaint = null;
        // A border paint exists only for a positive width; otherwise null goes to the strategy.
        if (borderWidth > 0) {
            borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setColor(borderColor);
        }
        impl = shape == CIRCLE ? new CircleImpl() : new RoundImpl();
        impl.initialize(delegate, radius, null, borderPaint);
    }

    /**
     * 按宽高比测量（如图片原始宽高）
     */
    public void setRatio(int width, int height) {
        this.ratioWidth = width;
        this.ratioHeight = height;
        requestLayout();
    }

    public void clearRatio() {
        setRatio(0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Zero or negative parts fall back to normal measuring, which clearRatio relies on.
        if (ratioWidth <= 0 || ratioHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Only the size part of the spec is used, whatever its mode. A 16:9 ratio with a width of
        // 1080 gives a height of 607, truncated from 607.5.
        if (ratioReferTo == REFER_WIDTH) {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            int height = (int) (width * 1f * ratioHeight / ratioWidth);
            setMeasuredDimension(width, height);
        } else {
            int height = View.MeasureSpec.getSize(heightMeasureSpec);
            int width = (int) (height * 1f * ratioWidth / ratioHeight);
            setMeasuredDimension(width, height);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The base draw runs when no strategy exists yet or when the strategy reports that it did
        // not draw.
        if (impl == null || !impl.draw(delegate, canvas)) {
            super.draw(canvas);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (impl != null) {
            impl.onDraw(delegate, canvas);
        }
    }

    public static class Builder {
        private final Context context;
        private int shape = RECTANGLE;
        private float radius = 0;
        private int borderWidth = 0;
        private int borderColor = 0;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * @param shape {@link #RECTANGLE} 或 {@link #CIRCLE}
         */
        public Builder setShape(int shape) {
            this.shape = shape;
            return this;
        }

        /**
         * @param width 边框宽度（px）
         * @param color 边框颜色值
         */
        public Builder setBorder(int width, int color) {
            this.borderWidth = width;
            this.borderColor = color;
            return this;
        }

        /**
         * @param radius 圆角（px）
         */
        public Builder setRadius(int radius) {
            this.radius = radius;
            return this;
        }

        public Builder setRadiusRes(@DimenRes int radiusRes) {
            // The dimension is converted to whole pixels by truncation.
            this.radius = context.getResources().getDimensionPixelOffset(radiusRes);
            return this;
        }

        /**
         * Views from the Builder have no ratio until setRatio is called.
         */
        public ShapeImageView build() {
            return new ShapeImageView(context, this);
        }
    }
}
