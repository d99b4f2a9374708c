/*
 * Builds in code a vertical, horizontally centred column: a square icon of dimen x80, a
 * single-line title, and a smaller single-line subtitle below it. Callers fill it with setData and
 * may resize the icon or recolour the texts; both of those setters take resource ids and resolve
 * them on each call.
 */
package com.obnonex.vlog.me.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;

import com.obnonex.vlog.R;

/**
 * One VIP right: the icon above its title and a short description, centred.
 */
public class VipItemView extends LinearLayout {

    private ImageView iconView;
    private TextView titleView;
    private TextView subTitleView;

    public VipItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = getResources().getDimensionPixelOffset(R.dimen.x16);
        setPadding(0, padding, 0, padding);

        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int size = getResources().getDimensionPixelOffset(R.dimen.x80);
        // This is the default square size; setIconSize replaces it.
        addView(iconView, new LayoutParams(size, size));

        titleView = new TextView(context);
        // Single line, so a long title is cut rather than wrapped onto more lines.
        titleView.setSingleLine();
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.x26));
        // Wrap content, so the parent's centre gravity, not the text's own, centres the title.
        LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLp.topMargin = getResources().getDimensionPixelOffset(R.dimen.x12);
        addView(titleView, titleLp);

        subTitleView = new TextView(context);
        subTitleView.setSingleLine();
        subTitleView.setGravity(Gravity.CENTER);
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.x20));
        LayoutParams subLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        subLp.topMargin = getResources().getDimensionPixelOffset(R.dimen.x4);
        addView(subTitleView, subLp);
    }

    /**
     * Sizes are dimen resource ids.
     */
    public void setIconSize(@DimenRes int width, @DimenRes int height) {
        // The cast holds because the constructor added the icon with this class's LayoutParams.
        // setLayoutParams is needed so that the new size triggers a layout.
        LayoutParams lp = (LayoutParams) iconView.getLayoutParams();
        lp.width = getResources().getDimensionPixelOffset(width);
        lp.height = getResources().getDimensionPixelOffset(height);
        iconView.setLayoutParams(lp);
    }

    /**
     * Calling this again simply replaces the icon and both texts.
     */
    public void setData(@DrawableRes int icon, String title, String subTitle) {
        iconView.setImageResource(icon);
        titleView.setText(title);
        subTitleView.setText(subTitle);
    }

    /**
     * Colours are color resource ids.
     */
    public void setTextColor(@ColorRes int titleColor, @ColorRes int subTitleColor) {
        // No colour is set in the constructor, so until this is called both texts use the default
        // TextView colour.
        titleView.setTextColor(getResources().getColor(titleColor));
        subTitleView.setTextColor(getResources().getColor(subTitleColor));
    }
}
