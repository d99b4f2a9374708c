/*
 * Builds a horizontal row with a title label on the left and a single-line edit field filling the
 * rest, creating both children in code inside the constructor. Values read from the layout's XML
 * attributes fall back to resource defaults when they are missing or zero, and the same text size
 * and color are applied to both children. After construction the public setters forward to one
 * child, mostly the edit field, so callers set input rules, hints, limits and listeners on the row
 * itself.
 */
package com.galrafen.you.libs.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.galrafen.you.libs.R;

public class TitleEditText extends LinearLayout {
    private TextView titleView;
    private LimitedEditText valueView;

    public TitleEditText(Context context) {
        this(context, null);
    }

    public TitleEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        String title = null, hint = null;
        // Zero and -1 mark "not set"; a zero size or color is replaced by a resource default
        // below, so an explicit size of 0 or the fully transparent color 0 cannot be chosen from
        // XML.
        int textSize = 0, textColor = 0, hintTextColor = 0, maxLength = -1;
        int paddingHorizontal = -1, paddingLeft = -1, paddingRight = -1;

        Drawable icon = null;
        int iconTint = 0;
        int iconPadding = 6;

        if (attrs != null) {
            TypedArray attributes = null;
            // Any exception while reading is swallowed, keeping the values read so far and the
            // sentinels for the rest; the finally block recycles the pooled TypedArray whether or
            // not reading failed.
            try {
                attributes = context.obtainStyledAttributes(attrs, R.styleable.TitleEditText);

                title = attributes.getString(R.styleable.TitleEditText_android_title);
                hint = attributes.getString(R.styleable.TitleEditText_android_hint);
                textSize = attributes.getDimensionPixelSize(R.styleable.TitleEditText_android_textSize, 0);
                textColor = attributes.getColor(R.styleable.TitleEditText_android_textColor, 0);
                hintTextColor = attributes.getColor(R.styleable.TitleEditText_android_textColorHint, 0);
                maxLength = attributes.getInt(R.styleable.TitleEditText_android_maxLength, -1);

                // Left takes paddingLeft, else paddingHorizontal, else -1; right takes
                // paddingRight, else paddingHorizontal. For example, paddingHorizontal 10 with
                // paddingLeft 4 gives left 4 and right 10.
                paddingLeft = paddingHorizontal = attributes.getDimensionPixelOffset(R.styleable.TitleEditText_android_paddingHorizontal, -1);
                paddingLeft = attributes.getDimensionPixelOffset(R.styleable.TitleEditText_android_paddingLeft, paddingLeft);
                paddingRight = attributes.getDimensionPixelOffset(R.styleable.TitleEditText_android_paddingRight, paddingHorizontal);

                iconTint = attributes.getColor(R.styleable.TitleEditText_iconTint, 0);
                icon = attributes.getDrawable(R.styleable.TitleEditText_android_drawableLeft);
                iconPadding = attributes.getDimensionPixelOffset(R.styleable.TitleEditText_android_drawablePadding, iconPadding);
            } catch (Exception ignored) {
            } finally {
                if (attributes != null) {
                    attributes.recycle();
                }
            }
        }

        if (title == null) {
            title = "";
        }
        if (hint == null) {
            hint = "";
        }
        if (textSize == 0) {
            textSize = context.getResources().getDimensionPixelSize(R.dimen.x32);
        }
        if (textColor == 0) {
            textColor = context.getResources().getColor(R.color.sy_w_text_dark);
        }
        if (hintTextColor == 0) {
            hintTextColor = context.getResources().getColor(R.color.sy_w_text_hint);
        }

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // With neither left nor horizontal padding given, left falls back to a dimension resource
        // and a missing right then copies the final left. Top and bottom are always set to 0,
        // replacing any vertical padding from the view's own attributes.
        if (paddingLeft < 0) {
            paddingLeft = context.getResources().getDimensionPixelOffset(R.dimen.x32);
        }
        if (paddingRight < 0) {
            paddingRight = paddingLeft;
        }
        setPadding(paddingLeft, 0, paddingRight, 0);

        titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(textColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        if (icon != null) {
            titleView.setCompoundDrawablePadding(iconPadding);

            // setCompoundDrawables uses the drawable's current bounds, so they are set here to its
            // minimum size; without this the icon could draw with empty bounds.
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            if (iconTint != 0) {
                // mutate() keeps the tint from changing other drawables that share the same state
                // loaded from resources.
                icon.mutate().setTint(iconTint);
            }
            titleView.setCompoundDrawables(icon, null, null, null);
        }
        // The same minimum width applies to every instance, so rows with short titles start their
        // field at the same offset.
        titleView.setMinWidth(context.getResources().getDimensionPixelOffset(R.dimen.x180));
        addView(titleView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        valueView = new LimitedEditText(context);
        valueView.setSingleLine();
        // Resource id 0 removes the edit field's default background.
        valueView.setBackgroundResource(0);
        // maxLength stays -1 unless XML sets it, and only positive limits are passed on, so zero
        // or a missing value leaves the field as it was created.
        if (maxLength > 0) {
            valueView.setMaxLength(maxLength);
        }
        valueView.setTextColor(textColor);
        valueView.setHint(hint);
        valueView.setHintTextColor(hintTextColor);

        valueView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        // Weight 1 gives the field all width left after the title and the left margin; with right
        // gravity the typed text sits against the row's right edge.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.x16);
        addView(valueView, params);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitle(int title) {
        titleView.setText(title);
    }

    public void setValue(CharSequence value) {
        valueView.setText(value);
    }

    public String getValue() {
        return valueView.getText().toString();
    }

    public void setHint(CharSequence hint) {
        valueView.setHint(hint);
    }

    public CharSequence getHint() {
        return valueView.getHint();
    }

    public void setHint(int hint) {
        valueView.setHint(hint);
    }

    /**
     * Colors both title and value, while setValueColor colors only the field.
     */
    public void setTextColor(@ColorInt int color) {
        titleView.setTextColor(color);
        valueView.setTextColor(color);
    }

    public void setValueColor(@ColorInt int color) {
        valueView.setTextColor(color);
    }

    public final void setHintTextColor(@ColorInt int color) {
        valueView.setHintTextColor(color);
    }

    public void setInputType(int type) {
        valueView.setInputType(type);
    }

    /**
     * Replaces the field's key listener so only characters in chars are accepted.
     */
    public void setDigits(String chars) {
        valueView.setKeyListener(DigitsKeyListener.getInstance(chars));
    }

    public void setMaxLength(int maxLength) {
        setMaxLength(maxLength, false);
    }

    /**
     * Non-positive limits are ignored, so an existing limit cannot be cleared here; transCode is
     * passed through unchanged.
     */
    public void setMaxLength(int maxLength, boolean transCode) {
        if (maxLength <= 0) {
            return;
        }
        valueView.setMaxLength(maxLength, transCode);
    }

    public void setFilters(InputFilter[] filters) {
        valueView.setFilters(filters);
    }

    public void setOnChangedListener(LimitedEditText.OnFilterChangedListener listener) {
        valueView.setOnChangedListener(listener);
    }

    /**
     * The listener goes to the edit field, not this container, so it reports the field's focus
     * changes rather than the row's.
     */
    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener listener) {
        valueView.setOnFocusChangeListener(listener);
    }

    public void setImeOptions(int options) {
        valueView.setImeOptions(options);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        valueView.setOnEditorActionListener(listener);
    }

    /**
     * The container's enabled state does not reach its children by itself, so the field is
     * disabled explicitly; the title view is left as it is.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        valueView.setEnabled(enabled);
    }
}
