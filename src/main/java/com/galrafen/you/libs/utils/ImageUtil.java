/*
 * Wraps Glide loads for ImageViews, custom bitmap targets and view backgrounds, with optional
 * placeholder, error image, square override, center crop, one-shot GIF playback and blur. Most
 * load methods first check that the context is not a destroyed Activity and return silently if it
 * is, since Glide refuses a load for a destroyed activity. Animations are turned off on every
 * load. Other helpers clear the disk cache off the main thread, pause and resume requests for a
 * context, and add resize query parameters to image URLs.
 */
package com.galrafen.you.libs.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.galrafen.you.libs.utils.image.BlurTransformation;

public class ImageUtil {

    /**
     * Returns true when loading may proceed: for any non-Activity context, or for an Activity not
     * yet destroyed.
     */
    private static boolean checkDestroy(Context context) {
        return !(context instanceof Activity) || !((Activity) context).isDestroyed();
    }

    public static void display(ImageView iv, String url) {
        // Shorthand overloads pass no placeholder or error image and delegate to the six-argument
        // display.
        display(iv, url, 0, 0, true, 0);
    }

    public static void display(ImageView iv, String url, int override) {
        display(iv, url, 0, 0, true, override);
    }

    public static void display(ImageView iv, String url, boolean isCenterCrop) {
        display(iv, url, 0, 0, isCenterCrop, 0);
    }

    public static void display(ImageView iv, String url, RequestListener listener) {
        if (!checkDestroy(iv.getContext())) {
            return;
        }
        RequestBuilder<Drawable> requestBuilder = Glide.with(iv.getContext())
                .load(url)
                .dontAnimate();
        // The caller's listener sees load results; returning true from it stops Glide from setting
        // the image itself.
        requestBuilder.addListener(listener)
                .into(iv);
    }

    public static void display(ImageView iv, int res) {
        if (!checkDestroy(iv.getContext())) {
            return;
        }
        RequestBuilder<Drawable> requestBuilder = Glide.with(iv.getContext())
                .load(res)
                .dontAnimate();
        requestBuilder.into(iv);
    }

    public static void display(ImageView iv, String url, int placeHolder,
                               int error, boolean isCenterCrop, int override) {
        // An empty URL shows the placeholder directly without Glide, and placeholder 0 clears the
        // image; this runs before the destroyed check.
        if (TextUtils.isEmpty(url)) {
            iv.setImageResource(placeHolder);
            return;
        }
        if (!checkDestroy(iv.getContext())) {
            return;
        }
        RequestOptions requestOptions = new RequestOptions();
        RequestBuilder<Drawable> requestBuilder = Glide.with(iv.getContext())
                .load(url);
        if (isCenterCrop) {
            requestOptions.centerCrop();
        }
        // Zero means no placeholder or error image, so those settings are skipped.
        if (placeHolder != 0)
            requestOptions.placeholder(placeHolder);
        if (error != 0)
            requestOptions.error(error);
        if (override > 0) {
            // Override asks for a square size, e.g. 200 loads at 200x200 whatever the view's size.
            requestOptions.override(override, override);
        }

        requestBuilder.apply(requestOptions).dontAnimate()
                .into(iv);
    }

    public static void display(Context context, String url,
                               ImageViewTarget<Bitmap> imageViewTarget) {
        if (!checkDestroy(context)) {
            return;
        }
        // Decodes to a Bitmap so the caller's ImageViewTarget receives a Bitmap rather than a
        // Drawable.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .dontAnimate()
                .into(imageViewTarget);
    }

    public static void displayGif(ImageView iv, String url) {
        if (!checkDestroy(iv.getContext())) {
            return;
        }
        Glide.with(iv.getContext())
                .load(url)
                .dontAnimate()
                .listener(new RequestListener() {
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        // Animated results play once; returning false lets Glide still put the
                        // resource into the view.
                        if (resource instanceof GifDrawable) {
                            ((GifDrawable) resource).setLoopCount(1);
                        }
                        return false;
                    }

                    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(iv);
    }

    public static void clear(final Context context) {
        try {
            // Glide's clearDiskCache must not run on the main thread, so on the main looper it is
            // handed to a ThreadUtils worker; exceptions are printed, not thrown.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                //只能在后台线程调用
                ThreadUtils.runOnSubThread(() -> Glide.get(context)
                        .clearDiskCache());
            } else {
                Glide.get(context)
                        .clearDiskCache();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds resize parameters to URLs starting with http; empty or other URLs and zero sizes return
     * the URL unchanged.
     */
    public static String resizeUrl(String url, int width, int height) {
        String isStyle = "";
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (!url.startsWith("http")) {
            return url;
        }
        // Example: width 100, height 0 builds the style /resize,limit_0,m_fill,w_100 with no h_
        // part.
        if (width > 0 || height > 0) {
            isStyle += "/resize,limit_0,m_fill";
            if (width > 0) {
                isStyle += ",w_" + width;
            }
            if (height > 0) {
                isStyle += ",h_" + height;
            }
        }
        if ("".equals(isStyle)) {
            return url;
        }
        // A URL with no query gets ?x-oss-process=image plus the style; one with another query
        // gets it after &; one that already carries that parameter just gets the style appended,
        // chaining a further step.
        if (url.indexOf("?x-oss-process=image") > -1) {
            return url + isStyle;
        } else if (url.indexOf('?') > -1) {
            return url + "&x-oss-process=image" + isStyle;
        } else {
            return url + "?x-oss-process=image" + isStyle;
        }
    }

    public static void pause(Context context) {
        // Pauses the requests Glide tracks for this context until resume is called.
        Glide.with(context).pauseRequests();
    }

    public static void resume(Context context) {
        Glide.with(context).resumeRequests();
    }

    public static void displayBlur(View view, String url) {
        displayBlur(view, url, true);
    }

    public static void displayBlur(View view, String url, boolean isBlur) {
        if (!checkDestroy(view.getContext())) {
            return;
        }
        // An empty URL clears the image or background so a reused view does not keep earlier
        // content.
        if (TextUtils.isEmpty(url)) {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(0);
            } else {
                view.setBackgroundResource(0);
            }
            return;
        }
        RequestBuilder<Drawable> builder = Glide
                .with(view.getContext())
                .load(url)
                .dontAnimate();
        if (isBlur) {
            builder.apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 3)));
        }
        if (view instanceof ImageView) {
            builder.into(((ImageView) view));
        } else {
            // Views that are not ImageViews get the loaded drawable as their background through a
            // CustomTarget; onLoadCleared does nothing, so the background stays after the request
            // is cleared.
            builder.into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(
                        @NonNull Drawable resource,
                        @Nullable Transition<? super Drawable> transition
                ) {
                    view.setBackground(resource);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        }
    }

    /**
     * Same flow as the URL version, for a drawable resource id and without the empty-input branch.
     */
    public static void displayBlur(View view, int res, boolean isBlur) {
        if (!checkDestroy(view.getContext())) {
            return;
        }
        RequestBuilder<Drawable> builder = Glide
                .with(view.getContext())
                .load(res)
                .dontAnimate();
        if (isBlur) {
            builder.apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 3)));
        }
        if (view instanceof ImageView) {
            builder.into(((ImageView) view));
        } else {
            builder.into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(
                        @NonNull Drawable resource,
                        @Nullable Transition<? super Drawable> transition
                ) {
                    view.setBackground(resource);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        }
    }

}
