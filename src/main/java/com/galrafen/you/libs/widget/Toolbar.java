/*
 * A fixed-height title bar built from XML attributes, with an optional back button on the left, an
 * action icon or text on the right, and a centred title. When the statusBar attribute is on, the
 * status bar height is added to the measured height, and every child added through addView is
 * pushed down by the same amount. The constructor sets that height before adding any children, so
 * the back, action and title views all receive the offset.
 */
package com.galrafen.you.libs.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrafen.you.libs.R;
import com.galrafen.you.libs.utils.StatusBarUtil;

public class Toolbar extends FrameLayout {

    /**
     * This stays 0 when no attributes are given or statusBar is false. onMeasure and addView both
     * read it.
     */
    private int statusBarHeight = 0;

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        String title = null, actionText = null;
        int titleTextColor = 0, backButton = 0, actionIcon = 0;
        ColorStateList actionTextColor = null;
        if (attrs != null) {
            TypedArray typedArray = null;
            try {
                typedArray = context.obtainStyledAttributes(attrs, R.styleable.Toolbar);
                if (typedArray.getBoolean(R.styleable.Toolbar_statusBar, true)) {
                    statusBarHeight = StatusBarUtil.getStatusBarHeight(context);
                }
                // 1 adds a light back icon and 2 a dark one. Any other value adds no back button.
                backButton = typedArray.getInt(R.styleable.Toolbar_backButton, 0);
                title = typedArray.getString(R.styleable.Toolbar_title);
                titleTextColor = typedArray.getColor(R.styleable.Toolbar_titleTextColor, 0);
                actionIcon = typedArray.getResourceId(R.styleable.Toolbar_actionIcon, 0);
                actionText = typedArray.getString(R.styleable.Toolbar_actionText);
                actionTextColor = typedArray.getColorStateList(R.styleable.Toolbar_actionTextColor);
            } catch (Exception e) {
            } finally {
                if (typedArray != null) typedArray.recycle();
            }
        }
        if (backButton == 1 || backButton == 2) addBackButton(backButton == 2);
        // An action icon takes precedence, and the action text is used only when no icon resource
        // is given. Both share the mActionButton id, so at most one exists.
        if (actionIcon != 0) addActionIcon(actionIcon);
        else if (actionText != null) addActionText(actionText, actionTextColor);
        // The title is added last, so FrameLayout draws it above the back and action views.
        if (title != null) addTitleView(title, titleTextColor);
    }

    private void addBackButton(boolean dark) {
        ImageButton button = new ImageButton(getContext());
        button.setId(R.id.mBackButton);
        button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Removing the default button background leaves only the icon and padding visible.
        button.setBackgroundResource(0);
        button.setImageResource(dark ? R.drawable.sy_w_icon_back_dark : R.drawable.sy_w_icon_back_light);

        int padding = getResources().getDimensionPixelOffset(R.dimen.x30);
        button.setPadding(padding, 0, padding, 0);

        // Full height makes the touch area span the whole bar, below the status bar offset.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.LEFT;
        addView(button, params);
    }

    private void addTitleView(String title, int titleTextColor) {
        TextView textView = new TextView(getContext());
        textView.setId(R.id.mTitleView);
        textView.setText(title);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.x36));
        textView.getPaint().setFakeBoldText(true);
        // A title colour of 0 falls back to black.
        textView.setTextColor(titleTextColor == 0 ? Color.BLACK : titleTextColor);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        addView(textView, params);
    }

    private void addActionText(String actionText, ColorStateList actionTextColor) {
        TextView textView = new TextView(getContext());
        textView.setId(R.id.mActionButton);
        textView.setText(actionText);
        textView.setGravity(Gravity.CENTER);
        int padding = getResources().getDimensionPixelOffset(R.dimen.x30);
        textView.setPadding(padding, 0, padding, 0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.x32));
        // Without an action text colour, the text is white.
        if (actionTextColor == null) textView.setTextColor(Color.WHITE);
        else textView.setTextColor(actionTextColor);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.RIGHT;
        addView(textView, params);
    }

    private void addActionIcon(int actionIcon) {
        ImageButton button = new ImageButton(getContext());
        button.setId(R.id.mActionButton);
        button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        button.setBackgroundResource(0);
        button.setImageResource(actionIcon);
        int padding = getResources().getDimensionPixelOffset(R.dimen.x30);
        button.setPadding(padding, 0, padding, 0);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.RIGHT;
        addView(button, params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Unless the parent fixes the height, the bar uses the x98 dimension. The status bar
        // height is then added on top, so an exact 100px spec with a 24px status bar measures
        // 124px.
        if (heightMode != MeasureSpec.EXACTLY) {
            heightSize = getResources().getDimensionPixelOffset(R.dimen.x98);
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightSize + statusBarHeight, MeasureSpec.EXACTLY));
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The top margin is increased in place, so adding a view again with the same params object
        // shifts it down a second time.
        if (params != null && params instanceof MarginLayoutParams) {
            ((MarginLayoutParams) params).topMargin += statusBarHeight;
        }
        super.addView(child, index, params);
    }
}
