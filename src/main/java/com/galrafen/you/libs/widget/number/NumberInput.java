/*
 * A vertical keypad view that inflates its key layout, registers itself as the click listener for
 * ten digit keys and a delete key, and forwards presses to one OnNumberInputCallback. A tap
 * vibrates briefly and then reports either onInput with the key's digit or onDelete. A long press
 * on the delete key reports onClear. With no callback set, taps do nothing and the long press is
 * not consumed. onDestroy cancels any vibration started here.
 */
package com.galrafen.you.libs.widget.number;

import android.content.Context;
import android.graphics.Color;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.galrafen.you.libs.R;
import com.galrafen.you.libs.utils.ButtonClickUtil;

/**
 * 数字键盘
 */
public class NumberInput extends LinearLayout implements View.OnClickListener {
    private OnNumberInputCallback callback;
    private Vibrator vibrator;

    public NumberInput(Context context) {
        this(context,null);
    }

    public NumberInput(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public NumberInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as the root attaches the layout's keys as children, so every
        // findViewById call below depends on this step running first.
        LayoutInflater.from(context).inflate(R.layout.sy_layout_number_input,this);
        setBackgroundColor(Color.parseColor("#CCCED3"));
        setOrientation(LinearLayout.VERTICAL);
        // The same dimension resource pads all four sides equally.
        int p = getResources().getDimensionPixelOffset(R.dimen.x12);
        setPadding(p,p,p,p);
        setOnClick(R.id.mInput1);
        setOnClick(R.id.mInput2);
        setOnClick(R.id.mInput3);
        setOnClick(R.id.mInput4);
        setOnClick(R.id.mInput5);
        setOnClick(R.id.mInput6);
        setOnClick(R.id.mInput7);
        setOnClick(R.id.mInput8);
        setOnClick(R.id.mInput9);
        setOnClick(R.id.mInput0);
        setOnClick(R.id.mInputDelete);
        // Returning false when no callback is set leaves the long press unconsumed; otherwise the
        // whole field is cleared through onClear.
        findViewById(R.id.mInputDelete).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (callback == null){
                    return false;
                }
                callback.onClear();
                return true;
            }
        });
    }

    /**
     * Looks up one key, passes it to ButtonClickUtil.setAlphaChange and routes its clicks to
     * onClick; the id must exist in the inflated layout or v is null.
     */
    private void setOnClick(int res){
        View v = findViewById(res);
        ButtonClickUtil.setAlphaChange(v);
        v.setOnClickListener(this);
    }

    public void setCallback(OnNumberInputCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if (callback == null){
            return;
        }
        vibrator();
        // Each key's tag must parse as an integer; -1 means delete, and any other value is passed
        // on as the digit.
        int keyValue = Integer.valueOf(v.getTag().toString());
        if (keyValue == -1){
            callback.onDelete();
        }else {
            callback.onInput(keyValue);
        }
    }

    /**
     * The Vibrator is fetched on the first tap and cached; every tap then vibrates for 30 ms.
     */
    private void vibrator(){
        if (vibrator == null){
            vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        }
        vibrator.vibrate(30);
    }

    public interface OnNumberInputCallback{
        void onInput(int number);
        void onDelete();
        void onClear();
    }

    /**
     * If no key was ever tapped, vibrator is still null and nothing is cancelled.
     */
    public void onDestroy() {
        if (vibrator != null){
            vibrator.cancel();
        }
    }
}
