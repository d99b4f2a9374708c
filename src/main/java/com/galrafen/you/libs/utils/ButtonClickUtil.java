/*
 * Two unrelated view helpers. isFastClick throttles clicks using one global timestamp, and
 * setAlphaChange dims views while they are pressed.
 */
package com.galrafen.you.libs.utils;

import android.annotation.SuppressLint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * 按钮点击辅助：防连点、按下半透明效果
 */
public class ButtonClickUtil {

    /**
     * 两次有效点击的最小间隔（毫秒）
     */
    private static final long MIN_CLICK_DELAY_TIME = 500;
    private static final float PRESSED_ALPHA = 0.6f;

    /**
     * -1 marks that no click has been accepted yet, so the first call is never treated as a fast
     * click.
     */
    private static long lastClickTime = -1;

    private ButtonClickUtil() {
    }

    /**
     * 是否为连点：距上次有效点击不足 500ms 时返回 true（全局共用一个计时）
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // Example: for clicks at 1000 ms and 1300 ms, the second returns true and leaves
        // lastClickTime at 1000, so a click at 1600 is accepted. Rejected clicks never move the
        // timer.
        if (lastClickTime >= 0 && now - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * 按下时变为半透明，抬起或取消时恢复。The touch is not consumed, so click listeners still fire.
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void setAlphaChange(View... views) {
        for (View view : views) {
            // The alpha before the press is restored afterwards, so a view that was already
            // translucent keeps its own alpha.
            final float[] normalAlpha = {-1f};
            // Each view gets its own lambda and holder array; the one-element array lets the
            // lambda change the saved alpha. This replaces any touch listener already set on the
            // view.
            view.setOnTouchListener((v, event) -> {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // A disabled view is not dimmed, and the holder stays -1, so the release
                        // leaves its alpha alone.
                        if (v.isEnabled()) {
                            normalAlpha[0] = v.getAlpha();
                            // Example: alpha 1.0 dims to 0.6, and alpha 0.5 dims to 0.3.
                            v.setAlpha(normalAlpha[0] * PRESSED_ALPHA);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (normalAlpha[0] >= 0) {
                            v.setAlpha(normalAlpha[0]);
                            normalAlpha[0] = -1f;
                        }
                        break;
                }
                return false;
            });
        }
    }
}
