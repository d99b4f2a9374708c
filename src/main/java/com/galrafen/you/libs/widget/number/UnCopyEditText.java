/*
 * An edit text built on LimitedEditText with long-click turned off. In number-only mode, which is
 * the default, it swallows a touch-down that comes within 500 ms of the previous one and cancels
 * any pending long press on touch-up. Outside number-only mode, all touches go unchanged to the
 * parent's handling.
 */
package com.galrafen.you.libs.widget.number;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.galrafen.you.libs.widget.LimitedEditText;

/**
 * 限制长按复制的edit text
 */
public class UnCopyEditText extends LimitedEditText {
    /**
     * Time in ms of the last ACTION_DOWN, updated even for swallowed taps.
     */
    private long lastTime = 0L;
    /**
     * Only setNumberOnly changes the input type; the constructors leave whatever input type the
     * attributes give.
     */
    private boolean numberOnly = true;

    public UnCopyEditText(Context context) {
        this(context,null);
    }

    public UnCopyEditText(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public UnCopyEditText(Context context,AttributeSet attrs,int defStyle){
        super(context,attrs,defStyle);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setLongClickable(false);
    }

    public void setNumberOnly(boolean numberOnly) {
        this.numberOnly = numberOnly;
        if (numberOnly){
            setInputType(InputType.TYPE_CLASS_NUMBER);
        }else{
            setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (numberOnly) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    long time = System.currentTimeMillis();
                    long i = time - lastTime;
                    // swallow a second tap within 500 ms (double tap)
                    if (i < 500) {
                        // Because the time is refreshed here, a rapid series keeps being
                        // swallowed: downs at 1000, 1300 and 1700 ms swallow both the second (300
                        // ms gap) and the third (400 ms gap).
                        lastTime = time;
                        return true;
                    }
                    lastTime = time;
                    break;
                case MotionEvent.ACTION_UP:
                    // Lifting the finger drops any long press still pending, in addition to
                    // long-click being disabled in the constructor.
                    cancelLongPress();
                    break;
            }
        }
        return super.onTouchEvent(event);
    }
}
