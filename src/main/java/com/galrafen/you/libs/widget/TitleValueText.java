/*
 * A horizontal row that shows a title on the left and a value on the right, with a light hint when
 * the value is empty. The constructor reads the XML attributes and treats zero, null or -1 as
 * "unset", replacing those with resource defaults. It then builds two child TextViews: the title,
 * with an optional left icon, and a weighted value view, with an optional trailing arrow. The
 * setters only change those two children, so they work only after the constructor has added them.
 */
package com.galrafen.you.libs.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrafen.you.libs.R;

/**
 * 左侧标题，右侧值，值为空时显示浅色提示
 */
public class TitleValueText extends LinearLayout {

    /**
     * Both views are created in the three-argument constructor. The other constructors chain into
     * it, so these fields are never null once construction has finished.
     */
    private TextView titleView, valueView;

    public TitleValueText(Context context) {
        this(context, null);
    }

    public TitleValueText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleValueText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        String title = null, hint = null;
        // Zero marks a size or colour as unset, and -1 marks a padding as unset. The later
        // fallbacks test for exactly these values.
        int titleTextSize = 0, valueTextSize = 0, titleTextColor = 0, hintTextColor = 0, padding = -1, paddingLeft = -1, paddingRight = -1, defDrawablePadding = 6,
                arrowIcon = 0, arrowTint = 0xff999999, iconTint = 0;
        Drawable defDrawableLeft = null;
        boolean arrow = true;
        if (attrs != null) {
            TypedArray typedArray = null;
            try {
                typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleValueText);
                defDrawableLeft = typedArray.getDrawable(R.styleable.TitleValueText_android_drawableLeft);
                defDrawablePadding = typedArray.getDimensionPixelOffset(R.styleable.TitleValueText_android_drawablePadding, 6);
                title = typedArray.getString(R.styleable.TitleValueText_android_title);
                hint = typedArray.getString(R.styleable.TitleValueText_android_hint);
                titleTextSize = typedArray.getDimensionPixelSize(R.styleable.TitleValueText_android_textSize, 0);
                valueTextSize = typedArray.getDimensionPixelSize(R.styleable.TitleValueText_textSizeValue, 0);
                titleTextColor = typedArray.getColor(R.styleable.TitleValueText_android_textColor, 0);
                hintTextColor = typedArray.getColor(R.styleable.TitleValueText_android_textColorHint, 0);
                arrow = typedArray.getBoolean(R.styleable.TitleValueText_arrow, true);
                // The arrow icon is read only when arrow is true. With arrow="false", arrowIcon
                // stays 0 and the block that adds the trailing drawable is skipped.
                if (arrow) arrowIcon = typedArray.getResourceId(R.styleable.TitleValueText_arrowIcon, R.drawable.sy_w_icon_arrow_right);
                arrowTint = typedArray.getColor(R.styleable.TitleValueText_android_tint, 0xff999999);
                iconTint = typedArray.getColor(R.styleable.TitleValueText_iconTint, 0);
                padding = typedArray.getDimensionPixelOffset(R.styleable.TitleValueText_android_paddingHorizontal, -1);
                // 单侧读取失败时沿用水平内边距
                paddingLeft = paddingRight = padding;
                // Each side falls back to paddingHorizontal, and then to -1 if that is missing
                // too. For example, paddingLeft=10 alone gives left 10 and right -1, and the right
                // side later copies the left.
                paddingLeft = typedArray.getDimensionPixelOffset(R.styleable.TitleValueText_android_paddingLeft, padding);
                paddingRight = typedArray.getDimensionPixelOffset(R.styleable.TitleValueText_android_paddingRight, padding);
            } catch (Exception e) {
            } finally {
                // Any exception while reading attributes is swallowed, so values not yet read keep
                // their defaults. The array is still recycled here.
                if (typedArray != null) typedArray.recycle();
            }
        }
        // Without attributes, the arrow is still shown with the default icon, because arrow starts
        // as true.
        if (attrs == null) arrowIcon = R.drawable.sy_w_icon_arrow_right;
        if (title == null) title = "";
        if (hint == null) hint = "";
        // A size of 0 cannot be requested, since it is replaced by the x32 dimension. The value
        // size then copies the title size when it was not given.
        if (titleTextSize == 0) titleTextSize = context.getResources().getDimensionPixelSize(R.dimen.x32);
        if (valueTextSize == 0) valueTextSize = titleTextSize;
        // A colour of 0 (fully transparent) is treated as unset and replaced with the resource
        // colour.
        if (titleTextColor == 0) {
            titleTextColor = context.getResources().getColor(R.color.sy_w_text_dark);
        }
        if (hintTextColor == 0) hintTextColor = context.getResources().getColor(R.color.sy_w_text_hint);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Top and bottom keep the view's own padding, and only left and right are overridden here.
        if (paddingLeft < 0) paddingLeft = context.getResources().getDimensionPixelOffset(R.dimen.x32);
        if (paddingRight < 0) paddingRight = paddingLeft;
        setPadding(paddingLeft, getPaddingTop(), paddingRight, getPaddingBottom());
        titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(titleTextColor);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        if (defDrawableLeft != null) {
            titleView.setCompoundDrawablePadding(defDrawablePadding);
            // setCompoundDrawables draws using the drawable's bounds, so bounds must be set first
            // or the icon has no size.
            defDrawableLeft.setBounds(0, 0, defDrawableLeft.getMinimumWidth(), defDrawableLeft.getMinimumHeight());
            // mutate() gives this view its own drawable state, so the tint does not spread to
            // other users of the same resource.
            if (iconTint != 0) defDrawableLeft.mutate().setTint(iconTint);
            titleView.setCompoundDrawables(defDrawableLeft, null, null, null);
        }
        // Titles shorter than the x180 dimension still take that width.
        titleView.setMinWidth(context.getResources().getDimensionPixelOffset(R.dimen.x180));
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        valueView = new TextView(context);
        // The value text uses the title colour, while only the hint gets the hint colour.
        valueView.setTextColor(titleTextColor);
        valueView.setHint(hint);
        valueView.setHintTextColor(hintTextColor);
        valueView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueTextSize);
        if (arrowIcon != 0) {
            valueView.setCompoundDrawablePadding(context.getResources().getDimensionPixelOffset(R.dimen.x16));
            Drawable drawable = getResources().getDrawable(arrowIcon).mutate();
            if (arrowTint != 0) drawable.setTint(arrowTint);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            valueView.setCompoundDrawables(null, null, drawable, null);
        }
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the value view fill the remaining width, so its right gravity and trailing
        // arrow sit at the row's right edge.
        layoutParams.weight = 1;
        layoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.x16);
        addView(valueView, layoutParams);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The row is marked clickable before the listener is registered.
        setClickable(true);
        super.setOnClickListener(l);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitle(int title) {
        titleView.setText(title);
    }

    public void setValue(CharSequence s) {
        valueView.setText(s);
    }

    /**
     * Returns only the typed value, never the hint, so it gives an empty string when no value is
     * set.
     */
    public String getValue() {
        return valueView.getText().toString();
    }

    public void setHint(CharSequence s) {
        valueView.setHint(s);
    }

    /**
     * Takes a string resource id.
     */
    public void setHint(int hint) {
        valueView.setHint(hint);
    }

}
