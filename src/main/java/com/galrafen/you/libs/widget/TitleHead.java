/*
 * Builds a horizontal row with a title label taking the spare width and, at its end, a square
 * holder whose size and corner radius come from XML. The holder is a transparent CardView with no
 * elevation that stacks an image view and a status label, the label starting hidden. Attributes
 * are read once in the constructor, with resource defaults only for the title text, sizes and
 * title color. After that, setters update the title, the image source and background, and the
 * status overlay.
 */
package com.galrafen.you.libs.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.galrafen.you.libs.R;
import com.galrafen.you.libs.utils.ImageUtil;

public class TitleHead extends LinearLayout {
    /**
     * Holds the last string passed to setHead so getHead can return it; it is never read back from
     * the image view.
     */
    private String head;

    private TextView titleView;
    private ImageView headView;
    private TextView statusView;

    public TitleHead(Context context) {
        this(context, null);
    }

    public TitleHead(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleHead(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        String title = null;
        // headSize and radius have no resource fallback, so without headSize in XML the card is
        // laid out at 0 by 0 pixels and neither the image nor the status label shows.
        int textSize = 0, textColor = 0, headSize = 0, radius = 0;
        String statusText = null;
        int statusTextSize = 0, statusTextColor = 0;
        Drawable statusBackground = null, headBackground = null;

        Drawable icon = null;
        int iconTint = 0;
        int iconPadding = 6;

        if (attrs != null) {
            TypedArray attributes = null;
            // Any exception while reading is swallowed, keeping the values read so far; the
            // finally block always recycles the TypedArray.
            try {
                attributes = context.obtainStyledAttributes(attrs, R.styleable.TitleHead);

                title = attributes.getString(R.styleable.TitleHead_android_title);
                textSize = attributes.getDimensionPixelSize(R.styleable.TitleHead_android_textSize, 0);
                textColor = attributes.getColor(R.styleable.TitleHead_android_textColor, 0);
                headSize = attributes.getDimensionPixelSize(R.styleable.TitleHead_headSize, 0);
                radius = attributes.getDimensionPixelSize(R.styleable.TitleHead_android_radius, 0);
                statusText = attributes.getString(R.styleable.TitleHead_statusText);
                statusTextSize = attributes.getDimensionPixelSize(R.styleable.TitleHead_statusTextSize, 0);
                statusTextColor = attributes.getColor(R.styleable.TitleHead_statusTextColor, 0);
                statusBackground = attributes.getDrawable(R.styleable.TitleHead_statusBackground);
                headBackground = attributes.getDrawable(R.styleable.TitleHead_headBackground);

                iconTint = attributes.getColor(R.styleable.TitleHead_iconTint, 0);
                icon = attributes.getDrawable(R.styleable.TitleHead_android_drawableLeft);
                iconPadding = attributes.getDimensionPixelOffset(R.styleable.TitleHead_android_drawablePadding, iconPadding);
            } catch (Exception e) {
            } finally {
                if (attributes != null) {
                    attributes.recycle();
                }
            }
        }

        if (title == null) {
            title = "";
        }
        if (textSize == 0) {
            textSize = context.getResources().getDimensionPixelSize(R.dimen.x32);
        }
        if (statusTextSize == 0) {
            statusTextSize = context.getResources().getDimensionPixelSize(R.dimen.x28);
        }
        if (textColor == 0) {
            textColor = context.getResources().getColor(R.color.sy_w_text_dark);
        }

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(textColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        if (icon != null) {
            titleView.setCompoundDrawablePadding(iconPadding);

            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            if (iconTint != 0) {
                icon.mutate().setTint(iconTint);
            }
            titleView.setCompoundDrawables(icon, null, null, null);
        }
        // Width 0 with weight 1 makes the title absorb all width the fixed-size card leaves,
        // pushing the card to the row's end.
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        addView(titleView, params);

        CardView headCardView = new CardView(context);
        // A transparent color and zero elevation leave only the rounded corner shape, so whatever
        // the image or its background draws is what shows.
        headCardView.setCardBackgroundColor(Color.TRANSPARENT);
        headCardView.setRadius(radius);
        headCardView.setCardElevation(0);
        addView(headCardView, new FrameLayout.LayoutParams(headSize, headSize));

        headView = new ImageView(context);
        headView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        headView.setBackground(headBackground);
        headCardView.addView(headView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The status label is added after the image, so when visible it is drawn over it inside
        // the card.
        statusView = new TextView(context);
        statusView.setText(statusText);
        // statusTextColor stays 0, fully transparent, unless XML sets it, since unlike the title
        // color it has no fallback.
        statusView.setTextColor(statusTextColor);
        statusView.setBackground(statusBackground);
        statusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, statusTextSize);
        statusView.setGravity(Gravity.CENTER);
        statusView.setVisibility(GONE);
        headCardView.addView(statusView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Marks the row clickable before registering, so the whole row receives touches for the
     * listener.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        setClickable(true);
        super.setOnClickListener(listener);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitle(int title) {
        titleView.setText(title);
    }

    /**
     * Sets the image view's background, not this row's; this int overload sits beside the
     * inherited setBackground(Drawable).
     */
    public void setBackground(int backgroundId) {
        headView.setBackgroundResource(backgroundId);
    }

    /**
     * The value is stored before ImageUtil.display runs, so getHead returns it even if displaying
     * throws.
     */
    public void setHead(String head) {
        this.head = head;
        ImageUtil.display(headView, head);
    }

    public String getHead() {
        return head;
    }

    /**
     * Takes VISIBLE, INVISIBLE or GONE; the label starts GONE, so text set by setStatusText stays
     * hidden until this makes it visible.
     */
    public void setStatusVisibility(int visibility) {
        statusView.setVisibility(visibility);
    }

    public void setStatusText(String text) {
        statusView.setText(text);
    }
}
