/*
 * Glide bitmap transformation that shrinks the source by the sampling factor into a pooled
 * ARGB_8888 bitmap. It then blurs that bitmap in place with three rounds of horizontal and
 * vertical box passes. equals, hashCode and the disk cache key all include radius and sampling, so
 * Glide caches each setting separately.
 */
package com.galrafen.you.libs.utils.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide 高斯模糊变换：先按 sampling 缩小，再以 radius 做模糊（三次盒式模糊近似高斯）
 */
public class BlurTransformation extends BitmapTransformation {

    /**
     * Fixed prefix of the disk cache key; changing it stops earlier cached results of this
     * transformation from matching.
     */
    private static final String ID = "com.galrafen.you.libs.utils.image.BlurTransformation.1";

    private final int radius;
    private final int sampling;

    /**
     * @param radius   模糊半径（像素，缩小后的图上）
     * @param sampling 缩小倍数
     */
    public BlurTransformation(int radius, int sampling) {
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // sampling must be at least 1, since 0 throws ArithmeticException here. 1080x1920 with
        // sampling 4 gives 270x480, and max keeps a tiny source at 1 pixel per side.
        int scaledWidth = Math.max(1, width / sampling);
        int scaledHeight = Math.max(1, height / sampling);

        Bitmap bitmap = pool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        bitmap.setDensity(toTransform.getDensity());
        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas lets the full-size source, drawn at the origin, fit exactly into the
        // smaller bitmap. Bitmap filtering smooths the reduction.
        canvas.scale(1f / sampling, 1f / sampling);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0, 0, paint);

        blur(bitmap, radius);
        return bitmap;
    }

    /**
     * 在原图上模糊：横向、纵向各做三次盒式模糊
     */
    private static void blur(Bitmap bitmap, int radius) {
        // Below 1 the result is only the downscaled image.
        if (radius < 1) {
            return;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Three box passes with a third of the radius each come close to a gaussian of that radius.
        int r = Math.max(1, radius / 3);
        for (int i = 0; i < 3; i++) {
            // Each round blurs rows from pixels into temp, then columns from temp back into
            // pixels, so after every round the result sits in pixels again.
            boxBlur(pixels, temp, w, h, r, true);
            boxBlur(temp, pixels, w, h, r, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /**
     * 一维盒式模糊（滑动窗口求和），边缘像素向外延伸
     */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        int window = r * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int a = 0, red = 0, green = 0, blue = 0;
            // Primes the running sums with the window centred on position 0, repeating the edge
            // pixel for offsets outside the line.
            for (int k = -r; k <= r; k++) {
                int c = src[index(line, clamp(k, length), w, horizontal)];
                // The unsigned shift keeps alpha in 0..255, where a signed shift would make opaque
                // pixels negative.
                a += c >>> 24;
                red += (c >> 16) & 0xff;
                green += (c >> 8) & 0xff;
                blue += c & 0xff;
            }
            for (int pos = 0; pos < length; pos++) {
                dst[index(line, pos, w, horizontal)] = ((a / window) << 24) | ((red / window) << 16)
                        | ((green / window) << 8) | (blue / window);
                // Slides the window one step: it drops the pixel leaving on the left and adds the
                // one entering on the right. With r 1, the sum for position 0 holds pixels 0, 0
                // and 1, and the sum for position 1 holds 0, 1 and 2.
                int out = src[index(line, clamp(pos - r, length), w, horizontal)];
                int in = src[index(line, clamp(pos + r + 1, length), w, horizontal)];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                green += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                blue += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int index(int line, int pos, int w, boolean horizontal) {
        return horizontal ? line * w + pos : pos * w + line;
    }

    private static int clamp(int pos, int length) {
        return pos < 0 ? 0 : (pos >= length ? length - 1 : pos);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation
                && ((BlurTransformation) o).radius == radius
                && ((BlurTransformation) o).sampling == sampling;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius * 1000 + sampling * 10;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + radius + "," + sampling).getBytes(StandardCharsets.UTF_8));
    }
}
