/*
 * Builds a horizontal row in code: a fixed-size icon, a hint-coloured label, and a dark value that
 * fills the rest of the row and hugs its right edge. setValue fills all three and hides the icon
 * when given 0.
 */
package com.obnonex.vlog.home.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.obnonex.vlog.R;

/**
 * One profile row: an optional icon, the label and its value on the right.
 */
public class InfoItemView extends LinearLayout {

    private ImageView iconView;
    private TextView keyView;
    private TextView valueView;

    public InfoItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = getResources().getDimensionPixelOffset(R.dimen.x24);
        // Only vertical padding is set, so the row's sides follow its parent.
        setPadding(0, padding, 0, padding);

        int iconSize = getResources().getDimensionPixelOffset(R.dimen.x36);
        iconView = new ImageView(context);
        LayoutParams iconLp = new LayoutParams(iconSize, iconSize);
        iconLp.rightMargin = getResources().getDimensionPixelOffset(R.dimen.x16);
        addView(iconView, iconLp);

        keyView = new TextView(context);
        keyView.setTextColor(getResources().getColor(R.color.sy_w_text_hint));
        // COMPLEX_UNIT_PX is used because the dimen is already in pixels; the default sp unit
        // would scale it a second time.
        keyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.x28));
        addView(keyView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        valueView = new TextView(context);
        valueView.setTextColor(getResources().getColor(R.color.sy_w_text_dark));
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.x28));
        valueView.setGravity(Gravity.END);
        // Width 0 with weight 1 gives the value all the space left after the icon and label, and
        // END gravity pushes its text to the right.
        LayoutParams valueLp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        valueLp.leftMargin = getResources().getDimensionPixelOffset(R.dimen.x24);
        addView(valueView, valueLp);
    }

    /**
     * An icon of 0 hides the icon.
     */
    public void setValue(@DrawableRes int icon, String key, String value) {
        if (icon == 0) {
            // GONE also drops the icon's right margin, so the label starts at the row's left edge.
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setImageResource(icon);
            iconView.setVisibility(View.VISIBLE);
        }
        keyView.setText(key);
        valueView.setText(value);
    }
}
