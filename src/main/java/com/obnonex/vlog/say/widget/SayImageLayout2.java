/*
 * Shows a post's images as a vertical column, each at full width with its height set from the
 * image's own width and height ratio. Like the grid variant, it skips rebuilding when setList gets
 * the same id again. Images after the first are separated by a fixed top margin.
 */
package com.obnonex.vlog.say.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galrafen.you.libs.utils.ImageUtil;
import com.galrafen.you.libs.widget.image.ShapeImageView;
import com.obnonex.vlog.R;
import com.obnonex.vlog.say.model.SayImageVo;

import java.util.List;

public class SayImageLayout2 extends LinearLayout {
    /**
     * Id of the post currently shown; -1 lets the first setList through.
     */
    private int id = -1;

    public SayImageLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public SayImageLayout2(Context context) {
        this(context, null);
    }

    public void setList(int id, List<SayImageVo> list) {
        // A repeated id skips the rebuild, so new images under an old id are not shown.
        if (this.id == id) {
            return;
        }
        this.id = id;
        removeAllViews();
        if (list != null && list.size() > 0) {
            setVisibility(VISIBLE);
            int margin = getResources().getDimensionPixelOffset(R.dimen.x16);
            for (int i = 0; i < list.size(); i++) {
                ShapeImageView imageView = getImageView();
                SayImageVo item = list.get(i);
                // The ratio drives the height at full width; without a known width and height the
                // image falls back to square.
                if (item.getWidth() > 0 && item.getHeight() > 0) {
                    imageView.setRatio(item.getWidth(), item.getHeight());
                } else {
                    imageView.setRatio(1, 1);
                }

                ImageUtil.display(imageView, item.getUrl());

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // Spacing goes above every image except the first, so the column has no gap at the
                // top.
                params.topMargin = i == 0 ? 0 : margin;
                if (imageView.getParent() == null) {
                    addView(imageView, i, params);
                }
            }
        } else {
            setVisibility(GONE);
        }
    }

    private ShapeImageView getImageView() {
        ShapeImageView imageView = new ShapeImageView.Builder(getContext()).setRadiusRes(R.dimen.x16).build();
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackgroundResource(R.drawable.sy_image_default);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return imageView;
    }
}
