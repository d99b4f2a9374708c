/*
 * Lays out a post's images inside a FrameLayout, placing each image with explicit sizes and
 * margins computed from the measured width. setList skips the work when the same id is passed
 * again. It defers the layout math to a posted runnable so the width is known. The id field ties
 * each posted runnable to the call that created it, so a stale runnable from an earlier id does
 * nothing. Tapping an image opens the preview screen at that image's position.
 */
package com.obnonex.vlog.say.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galrafen.you.libs.utils.ImageUtil;
import com.galrafen.you.libs.widget.image.ShapeImageView;
import com.obnonex.vlog.R;
import com.obnonex.vlog.me.activity.PreviewActivity;
import com.obnonex.vlog.say.model.SayImageVo;

import java.util.List;

public class SayImageLayout extends FrameLayout {
    /**
     * Id of the post currently shown; -1 means none yet, so the first setList always builds.
     */
    private int id = -1;

    public SayImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SayImageLayout(Context context) {
        super(context);
    }

    public void setList(int id, List<SayImageVo> list) {
        // Same id means the same post, so the rebuild is skipped even if the list passed differs.
        if (this.id == id) {
            return;
        }
        this.id = id;
        removeAllViews();
        if (list != null && list.size() > 0) {
            setVisibility(VISIBLE);
            final int margin = getResources().getDimensionPixelOffset(R.dimen.x10);
            final int count = list.size();
            // Posting waits until the view is laid out, so getMeasuredWidth returns a real width
            // instead of 0.
            post(() -> {
                // Drops this runnable if setList was called for another id before it ran, for
                // example when a recycled row is rebound quickly.
                if (this.id != id) {
                    return;
                }
                int width = getMeasuredWidth();
                int value;
                for (int i = 0; i < count; i++) {
                    final ImageView imageView = getImageView();
                    final SayImageVo item = list.get(i);

                    ImageUtil.display(imageView, item.getUrl());

                    imageView.setClickable(true);
                    final int position = i;
                    imageView.setOnClickListener(view -> {
                        PreviewActivity.preview3(getContext(), list, position, false);
                    });

                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    // One image takes 5/8 of the width and keeps its aspect ratio. With width 600
                    // that is 375; a 400x300 image gets height 300/400*375 = 281, and one without
                    // a known size is square.
                    if (count == 1) {
                        value = (int) (width * 5f / 8f);
                        params.width = value;
                        if (item.getWidth() > 0 && item.getHeight() > 0) {
                            params.height = (int) (item.getHeight() * 1f / item.getWidth() * value);
                        } else {
                            params.height = value;
                        }
                        params.leftMargin = 0;
                        params.topMargin = 0;
                    } else if (count == 2) {
                        value = (int) ((width - margin) * 1f / 2);
                        params.height = value;
                        params.width = value;
                        params.leftMargin = i == 0 ? 0 : value + margin;
                        params.topMargin = 0;
                    } else if (count == 3) {
                        value = margin * 2;
                        int value2 = (int) ((width - value) * 1f / 3);
                        params.height = i == 0 ? value2 * 2 + margin : value2;
                        params.width = params.height;
                        params.leftMargin = i == 0 ? 0 : value2 * 2 + value;
                        params.topMargin = i == 2 ? value2 + margin : 0;
                    } else {
                        value = margin * 2;
                        int value2 = (int) ((width - value) * 1f / 3);
                        params.height = value2;
                        params.width = value2;
                        params.leftMargin = (i % 3) * (value2 + margin);
                        params.topMargin = i / 3 * (value2 + margin);
                    }

                    addView(imageView, i, params);
                }
            });
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Each call returns a new rounded, centre-cropped image with a placeholder background.
     */
    private ImageView getImageView() {
        ShapeImageView imageView = new ShapeImageView.Builder(getContext()).setRadiusRes(R.dimen.x16).build();
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackgroundResource(R.drawable.sy_image_default);
        return imageView;
    }
}
