/*
 * A compound button built as a LinearLayout that may hold an ImageView for the icon and a TextView
 * for the label, both created once in the constructor from XML attributes. A child exists only if
 * its attribute was given: an icon drawable, or non-empty text. The iconPosition code picks the
 * orientation and the order in which the label is added next to the icon. The later setters change
 * only children made in the constructor and silently do nothing when the child is absent.
 * setEnabled passes the enabled state down to both children.
 */
package com.galrafen.you.libs.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;

import com.galrafen.you.libs.R;

/**
 * Holds the icon and label children; each stays null unless the constructor created it, which is
 * why every setter checks for null first.
 */
public class IconButton extends LinearLayout {

    private ImageView mIconView;
    private TextView mTextView;


    public IconButton(Context context) {
        this(context, null);
    }

    public IconButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Defaults used when no attributes are given or when reading stops early; -1 sizes mean
        // "not set" and position 0 puts the icon before the label in a horizontal row.
        CharSequence mText = null;
        int mTextSize = -1;
        int mTextStyle = 0;
        ColorStateList mTextColor = null;
        Drawable mIcon = null;
        int mIconWidth = -1;
        int mIconHeight = -1;
        int mIconPosition = 0;
        int mIconPadding = 0;
        ColorStateList mIconTint = null;
        boolean mEnabled = true;
        int mIconMarginLeft = 0;
        int mIconMarginRight = 0;
        int mIconMarginTop = 0;
        int mIconMarginBottom = 0;

        if (attrs != null) {
            TypedArray typedArray = null;
            try {
                typedArray = context.obtainStyledAttributes(attrs, R.styleable.IconButton);

                // Gravity and clickable are set only when attributes exist, with CENTER and true
                // as their defaults; a view built in code without attrs keeps LinearLayout's own
                // values.
                setGravity(typedArray.getInt(R.styleable.IconButton_android_gravity, Gravity.CENTER));

                mIcon = typedArray.getDrawable(R.styleable.IconButton_icon);
                mIconTint = typedArray.getColorStateList(R.styleable.IconButton_iconTint);
                mIconWidth = typedArray.getDimensionPixelOffset(R.styleable.IconButton_iconWidth, mIconWidth);
                mIconHeight = typedArray.getDimensionPixelOffset(R.styleable.IconButton_iconHeight, mIconHeight);

                mIconMarginLeft = typedArray.getDimensionPixelOffset(R.styleable.IconButton_iconMarginLeft, mIconMarginLeft);
                mIconMarginTop = typedArray.getDimensionPixelOffset(R.styleable.IconButton_iconMarginTop, mIconMarginTop);
                mIconMarginRight = typedArray.getDimensionPixelOffset(R.styleable.IconButton_iconMarginRight, mIconMarginRight);
                mIconMarginBottom = typedArray.getDimensionPixelOffset(R.styleable.IconButton_iconMarginBottom, mIconMarginBottom);

                mText = typedArray.getText(R.styleable.IconButton_android_text);
                mTextSize = typedArray.getDimensionPixelSize(R.styleable.IconButton_android_textSize, mTextSize);
                mTextColor = typedArray.getColorStateList(R.styleable.IconButton_android_textColor);
                mTextStyle = typedArray.getInt(R.styleable.IconButton_android_textStyle, mTextStyle);

                mIconPosition = typedArray.getInt(R.styleable.IconButton_iconPosition, mIconPosition);
                mIconPadding = typedArray.getDimensionPixelOffset(R.styleable.IconButton_iconPadding, mIconPadding);

                mEnabled = typedArray.getBoolean(R.styleable.IconButton_android_enabled, mEnabled);
                setClickable(typedArray.getBoolean(R.styleable.IconButton_android_clickable, true));
            } catch (Exception e) {
                // attributes not read yet keep their defaults
            } finally {
                if (typedArray != null) {
                    typedArray.recycle();
                }
            }
        }

        // Without an icon drawable no ImageView is created, so the icon setters and the icon side
        // of setEnabled do nothing.
        if (mIcon != null) {
            mIconView = new ImageView(context);
            if (mIconTint != null) {
                mIconView.setImageTintList(mIconTint);
            } else {
                mIconView.setImageTintList(null);
            }
            mIconView.setImageDrawable(mIcon);
            LayoutParams layoutParams;
            // A fixed size needs both dimensions positive, for example 24px by 24px stretched with
            // FIT_XY; if only width is given (height stays -1) the icon wraps its content and is
            // centred unscaled.
            if (mIconWidth > 0 && mIconHeight > 0) {
                mIconView.setScaleType(ImageView.ScaleType.FIT_XY);
                layoutParams = new LinearLayout.LayoutParams(mIconWidth, mIconHeight);
            } else {
                mIconView.setScaleType(ImageView.ScaleType.CENTER);
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }

            layoutParams.leftMargin = mIconMarginLeft;
            layoutParams.topMargin = mIconMarginTop;
            layoutParams.rightMargin = mIconMarginRight;
            layoutParams.bottomMargin = mIconMarginBottom;

            addView(mIconView, layoutParams);
        }

        // A null or empty label means no TextView is created, so setText cannot add a label later.
        if (!TextUtils.isEmpty(mText)) {
            mTextView = new TextView(context);
            mTextView.setText(mText);
            if (mTextSize > 0) {
                // The size was read as pixels, so it is applied in px to avoid being scaled again;
                // -1 keeps the TextView default.
                mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            }
            if (mTextColor != null) {
                mTextView.setTextColor(mTextColor);
            }
            if (mTextStyle != Typeface.NORMAL) {
                // The textStyle flag value is passed as a Typeface style on the default family.
                mTextView.setTypeface(null, mTextStyle);
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Position 1 adds the label after the icon in a vertical stack (icon above); 2 inserts
            // it at index 0 horizontally (icon right); 3 inserts it first vertically (icon below);
            // anything else appends it horizontally (icon left). iconPadding is the margin on the
            // label's side facing the icon, and it applies even if no icon exists.
            if (mIconPosition == 1) {
                setOrientation(LinearLayout.VERTICAL);
                layoutParams.topMargin = mIconPadding;
                addView(mTextView, layoutParams);
            } else if (mIconPosition == 2) {
                setOrientation(LinearLayout.HORIZONTAL);
                layoutParams.rightMargin = mIconPadding;
                addView(mTextView, 0, layoutParams);
            } else if (mIconPosition == 3) {
                setOrientation(LinearLayout.VERTICAL);
                layoutParams.bottomMargin = mIconPadding;
                addView(mTextView, 0, layoutParams);
            } else {
                setOrientation(LinearLayout.HORIZONTAL);
                layoutParams.leftMargin = mIconPadding;
                addView(mTextView, layoutParams);
            }
        }

        // Runs after the children exist so the overridden setEnabled reaches them too.
        setEnabled(mEnabled);
    }

    public void setIcon(int resid) {
        // Width and height of 0 keep the icon's current layout size.
        setIcon(resid, 0, 0);
    }

    public void setIcon(int resid, int width, int height) {
        if (mIconView == null) {
            return;
        }

        mIconView.setImageResource(resid);
        if (width > 0 && height > 0) {
            // The cast holds because the constructor always added the icon with
            // LinearLayout.LayoutParams; the scale type chosen there is not changed here.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mIconView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            mIconView.setLayoutParams(layoutParams);
        }
    }

    public void setIconVisibility(int visibility) {
        if (mIconView == null) {
            return;
        }

        mIconView.setVisibility(visibility);
    }

    public void setIconTintColorResource(int colorRes) {
        if (mIconView == null) {
            return;
        }
        // setColorFilter tints on top of any tint list set from XML, using SRC_ATOP blending.
        mIconView.setColorFilter(getContext().getResources().getColor(colorRes));
    }

    public void setIconTintColor(String color) {
        if (mIconView == null) {
            return;
        }
        // Color.parseColor throws IllegalArgumentException for strings it cannot parse, such as a
        // name it does not know.
        mIconView.setColorFilter(Color.parseColor(color));
    }

    public void setIconTintColor(int color) {
        if (mIconView == null) {
            return;
        }
        mIconView.setColorFilter(color);
    }

    public void setText(CharSequence text) {
        if (mTextView == null) {
            return;
        }

        mTextView.setText(text);
    }

    public void setTextColor(int color) {
        if (mTextView == null) {
            return;
        }
        mTextView.setTextColor(color);
    }

    public void setTextColorRes(@ColorRes int colorRes) {
        if (mTextView == null) {
            return;
        }
        mTextView.setTextColor(getResources().getColor(colorRes));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (mTextView != null) {
            mTextView.setEnabled(enabled);
        }
        if (mIconView != null) {
            mIconView.setEnabled(enabled);
        }
    }
}
