/*
 * Shows a fixed row of single-character boxes for a verification code, built from the maxLength,
 * text and item attributes in the constructor. setValue spreads a string over the boxes and passes
 * it to the registered callback. A touch listener keeps a copy of the last press so a long press
 * can open a small popup near the finger. The popup appears only when StringUtil.getCopyContent
 * returns exactly MAX digits, and tapping it feeds that text through setValue.
 */
package com.galrafen.you.libs.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrafen.you.libs.R;
import com.galrafen.you.libs.utils.ButtonClickUtil;
import com.galrafen.you.libs.utils.StringUtil;

import java.util.regex.Pattern;

public class VerifyCodeView extends FrameLayout {

    /**
     * Box count from android:maxLength. It must end up positive, and it is also the exact length
     * the paste text must have.
     */
    private int MAX;
    private OperateWindow operateWindow;

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // -1 and 0 act as "not set" markers that the checks below replace with defaults.
        int textSize = -1;
        int textColor = 0;
        int background = 0;
        int itemSpace = 0;

        if (attrs != null) {
            TypedArray ta = null;
            try {
                ta = context.obtainStyledAttributes(attrs, R.styleable.VerifyCodeView);
                MAX = ta.getInt(R.styleable.VerifyCodeView_android_maxLength, -1);
                textSize = ta.getDimensionPixelSize(R.styleable.VerifyCodeView_android_textSize, -1);
                textColor = ta.getColor(R.styleable.VerifyCodeView_android_textColor, 0);
                background = ta.getResourceId(R.styleable.VerifyCodeView_android_itemBackground, 0);
                itemSpace = ta.getDimensionPixelSize(R.styleable.VerifyCodeView_itemSpace, 0);
            } catch (Exception e) {
                // keep the defaults for attributes that could not be read
            } finally {
                if (ta != null) {
                    ta.recycle();
                }
            }
        }

        // With no attrs, MAX stays 0, so this throws whenever the view is built from code alone.
        if (MAX <= 0) {
            throw new RuntimeException("Please set item count in VerifyCodeView.");
        }
        if (textSize <= 0) {
            textSize = getResources().getDimensionPixelSize(R.dimen.x32);
        }
        // Because 0 means "not set", an explicit fully transparent color is also replaced by the
        // default.
        if (textColor == 0) {
            textColor = Color.parseColor("#1A1A1A");
        }

        LinearLayout container = new LinearLayout(getContext());
        LinearLayout.LayoutParams params;
        textViews = new TextView[MAX];
        for (int i = 0; i < textViews.length; i++) {
            textViews[i] = new TextView(getContext());
            textViews[i].setGravity(Gravity.CENTER);
            textViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textViews[i].setTextColor(textColor);
            textViews[i].getPaint().setFakeBoldText(true);
            if (background != 0) {
                textViews[i].setBackgroundResource(background);
            }

            // Width 0 with weight 1 splits the row evenly, and -1 is MATCH_PARENT height. For
            // example, 300px with 4 boxes and a 12px space gives 3 gaps of 12, so each box is
            // (300-36)/4 = 66px.
            params = new LinearLayout.LayoutParams(0, -1);
            params.weight = 1;
            // Only gaps between boxes get the space, so the first box stays flush with the left
            // edge.
            if (itemSpace > 0 && i > 0) {
                params.leftMargin = itemSpace;
            } else {
                params.leftMargin = 0;
            }
            container.addView(textViews[i], params);
        }
        addView(container, new LayoutParams(-1, -1));

        setListeners();
    }

    public int getMaxLength() {
        return MAX;
    }

    public void setCallback(OnInputResultCallback callback) {
        this.callback = callback;
    }

    private TextView[] textViews;
    private OnInputResultCallback callback;

    /**
     * Puts character i into box i and clears boxes past the end of content; null clears every box.
     * Characters beyond MAX are not shown, yet the callback still receives content unchanged,
     * including null.
     */
    public void setValue(String content) {
        for (int i = 0; i < textViews.length; i++) {
            TextView textView = textViews[i];
            if (content != null && i < content.length()) {
                textView.setText(String.valueOf(content.charAt(i)));
            } else {
                textView.setText("");
            }
        }

        if (callback != null) callback.onResult(content);
    }

    private void setListeners() {
        // Returning true consumes the long click once the paste check has run.
        setOnLongClickListener(v -> {
            checkShowPaste();
            return true;
        });

        // MotionEvent.obtain copies the press, since the framework reuses event objects after
        // dispatch; the previous copy is recycled first. Returning false leaves click and
        // long-click detection to run as usual.
        setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (mevent != null) mevent.recycle();
                mevent = MotionEvent.obtain(event);
            }
            return false;
        });
    }

    private MotionEvent mevent;

    /**
     * Offers paste only when the text has exactly MAX characters, all digits. For example, with
     * MAX 6, "123456" shows the popup, while "12345" and "12a456" return silently.
     */
    private void checkShowPaste() {
        String content = StringUtil.getCopyContent(getContext());
        if (content == null || content.length() != this.MAX) return;
        Pattern pattern = Pattern.compile("[0-9]*");
        if (!pattern.matcher(content).matches()) return;
        // Created once on first use and reused, so release() has a single popup to dismiss.
        if (operateWindow == null) operateWindow = new OperateWindow(getContext());
        operateWindow.show(content);
    }

    /**
     * Closes the paste popup if it is open, and does nothing otherwise.
     */
    public void release() {
        if (operateWindow != null && operateWindow.isShowing()) operateWindow.dismiss();
    }

    private class OperateWindow {

        private PopupWindow mWindow;
        private int mWidth, mHeight;
        private int[] mTempCoors;
        private String content;

        public OperateWindow(Context context) {
            mTempCoors = new int[2];
            // Measured up front at its natural size so show() can position the popup before it is
            // laid out.
            TextView customView = (TextView) LayoutInflater.from(context).inflate(R.layout.sy_layout_menu, null);
            customView.measure(View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED));
            mWidth = customView.getMeasuredWidth();
            mHeight = customView.getMeasuredHeight();
            mWindow = new PopupWindow(customView, 
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            // Lets the popup sit partly off-screen; show() clamps its position itself.
            mWindow.setClippingEnabled(false);
            ButtonClickUtil.setAlphaChange(customView);

            // Reads the field at click time, so it fills the boxes with the text from the most
            // recent show().
            customView.setOnClickListener(v -> {
                dismiss();
                String content1 = content == null ? "" : content;
                setValue(content1);
            });
        }

        public void show(String content) {
            this.content = content;
            VerifyCodeView.this.getLocationInWindow(mTempCoors);
            int x, y;
            if (mevent != null) {
                // Centers the popup on the last press: raw X 300 with popup width 120 gives x 240.
                // With no press recorded, it centers over this view.
                x = ((int) mevent.getRawX()) - (mWidth / 2);
            } else {
                x = getMeasuredWidth() / 2 - mWidth / 2;
            }
            // Places the popup just above the view, overlapping it by 16px: a view top of 500 and
            // popup height 80 give y 436.
            y = mTempCoors[1] - mHeight + 16;
            // These clamps keep a 16px margin from the left, top and right screen edges.
            if (x <= 0) x = 16;
            if (y < 0) y = 16;
            int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
            if (x + mWidth > screenWidth) x = screenWidth - mWidth - 16;
            mWindow.setFocusable(true);
            mWindow.setOutsideTouchable(true);
            // A background combined with focusable and outside-touchable lets a tap outside
            // dismiss the popup.
            mWindow.setBackgroundDrawable(new BitmapDrawable());
            mWindow.showAtLocation(VerifyCodeView.this, Gravity.NO_GRAVITY, x, y);
        }

        public void dismiss() {
            mWindow.dismiss();
        }

        public boolean isShowing() {
            return mWindow.isShowing();
        }
    }

    /**
     * Receives the exact argument of every setValue call, including taps on the paste popup.
     */
    public interface OnInputResultCallback {
        void onResult(String content);
    }

}
