/*
 * Draws a vertical list of values around a selection band and settles on the row nearest the
 * centre after a drag, fling, tap or programmatic move. All motion goes through one int,
 * scrollOffset, where row k is centred at k * itemHeight. Touch handling changes it directly, the
 * Scroller animates it, computeScroll copies the Scroller value back, and onScrollFinished rounds
 * it to a row, folds it into the first lap when cyclic, stores currentPosition and calls the
 * listener. isSnapping tells computeScroll whether a finished animation is the final snap or a
 * fling that still needs snapping.
 */
package com.galrafen.you.libs.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.galrafen.you.libs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖直滚动，居中的条目为选中项，可循环，可在选中项右侧显示单位
 */
public class WheelPicker extends View {
    /**
     * 可见条目数（奇数）
     */
    private static final int VISIBLE_COUNT = 5;

    /**
     * Raw list: each item is drawn through String.valueOf and handed back unchanged to the
     * listener.
     */
    private List data = new ArrayList();
    private OnItemSelectedListener onItemSelectedListener;

    private boolean cyclic = false;
    private String unitText;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int selectedColor;
    private final int normalColor;
    /**
     * Row height in pixels, also the unit for scrollOffset and for all row arithmetic below.
     */
    private final int itemHeight;

    /**
     * 当前选中位置
     */
    private int currentPosition = 0;
    /**
     * 滚动距离：第 k 项居中时为 k * itemHeight
     */
    private int scrollOffset = 0;

    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private final int minimumVelocity;
    private final int maximumVelocity;
    private final int touchSlop;
    private float lastY;
    private float downY;
    private boolean isDragging = false;
    /**
     * True while the Scroller runs toward a row whose arrival should report a selection; false
     * during a fling.
     */
    private boolean isSnapping = false;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = getResources().getDimensionPixelOffset(R.dimen.x88);
        selectedColor = getResources().getColor(R.color.sy_w_text_dark);
        normalColor = getResources().getColor(R.color.sy_w_text_hint);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(getResources().getDimensionPixelOffset(R.dimen.x32));
        unitPaint.setTextAlign(Paint.Align.LEFT);
        unitPaint.setTextSize(getResources().getDimensionPixelOffset(R.dimen.x28));
        unitPaint.setColor(selectedColor);
        linePaint.setColor(getResources().getColor(R.color.sy_w_line));
        linePaint.setStrokeWidth(getResources().getDimensionPixelOffset(R.dimen.x1));
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minimumVelocity = configuration.getScaledMinimumFlingVelocity();
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
    }

    // ======================== 数据 ========================

    /**
     * 设置数据，null 为空；选中位置超出时回到第一项
     */
    public void setData(List data) {
        // The old position is kept if it still fits the new list, otherwise the first row is
        // selected; width depends on the item texts, so layout is requested again.
        this.data = data == null ? new ArrayList() : data;
        int position = currentPosition;
        if (position >= this.data.size()) {
            position = 0;
        }
        setSelectedItemPosition(position, false);
        requestLayout();
    }

    public void setData(List data, int selectedPosition) {
        this.data = data == null ? new ArrayList() : data;
        setSelectedItemPosition(selectedPosition, false);
        requestLayout();
    }

    public List getData() {
        return data;
    }

    public int getCurrentItemPosition() {
        return currentPosition;
    }

    public void setSelectedItemPosition(int position) {
        setSelectedItemPosition(position, true);
    }

    /**
     * 选中某项，超出范围（如 indexOf 得到的 -1）时选中第一项
     *
     * @param animated true：滚动过去，结束时回调选中；false：直接定位，不回调
     */
    public void setSelectedItemPosition(int position, boolean animated) {
        if (position < 0 || position >= data.size()) {
            position = 0;
        }
        // Any running fling or snap is dropped so it cannot finish later and override this
        // selection.
        scroller.forceFinished(true);
        // When animated, currentPosition only changes when the scroll ends in onScrollFinished,
        // which also calls the listener; an empty list takes the direct branch.
        if (animated && data.size() > 0) {
            int target = position * itemHeight;
            if (cyclic) {
                // 循环时就近滚动
                int base = floorDiv(scrollOffset, itemHeight * data.size()) * itemHeight * data.size();
                target = base + position * itemHeight;
            }
            isSnapping = true;
            scroller.startScroll(0, scrollOffset, 0, target - scrollOffset, 300);
            invalidate();
        } else {
            currentPosition = position;
            scrollOffset = position * itemHeight;
            invalidate();
        }
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        // Drops any extra laps so the offset matches currentPosition again.
        scrollOffset = currentPosition * itemHeight;
        invalidate();
    }

    /**
     * 选中项右侧显示的单位
     */
    public void setUnitText(String unitText) {
        this.unitText = unitText;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    // ======================== 绘制 ========================

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxTextWidth = 0;
        for (Object item : data) {
            maxTextWidth = Math.max(maxTextWidth, (int) textPaint.measureText(String.valueOf(item)));
        }
        // The (int) cast binds before the doubling, so the unit reserves twice its measured width.
        int unitWidth = TextUtils.isEmpty(unitText) ? 0 : (int) unitPaint.measureText(unitText) * 2;
        // One extra itemHeight is added as horizontal room beyond the widest text and the unit.
        int width = maxTextWidth + unitWidth + getPaddingLeft() + getPaddingRight() + itemHeight;
        int height = itemHeight * VISIBLE_COUNT + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = data.size();
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

        // 选中区域的上下分割线
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        if (size == 0) {
            return;
        }

        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // ascent is negative, so this moves the baseline down by half the text height and centres
        // the glyphs on y.
        float baselineOffset = -(metrics.ascent + metrics.descent) / 2f;
        // Row nearest the centre: with itemHeight 100 and scrollOffset 260, floorDiv(310, 100)
        // gives 3.
        int centerIndex = floorDiv(scrollOffset + itemHeight / 2, itemHeight);
        // Three rows are drawn each side of the centre, one more than the two visible, so rows
        // sliding in at the edges are already painted.
        int half = VISIBLE_COUNT / 2 + 1;
        for (int k = centerIndex - half; k <= centerIndex + half; k++) {
            int index = k;
            if (cyclic) {
                // floorMod wraps negative and oversized indices into the list, e.g. k = -1 with 10
                // items draws item 9.
                index = floorMod(k, size);
            } else if (k < 0 || k >= size) {
                continue;
            }
            // distance is in rows; a row within half a row of the centre counts as selected.
            float y = centerY + k * itemHeight - scrollOffset;
            float distance = Math.abs(y - centerY) / itemHeight;
            if (distance > half) continue;
            boolean selected = distance < 0.5f;
            // setColor also sets the alpha, so setAlpha must come after it; alpha drops 0.3 per
            // row with a floor of 0.2, e.g. 178 one row away and 51 three rows away.
            textPaint.setColor(selected ? selectedColor : normalColor);
            // 离中心越远越淡
            textPaint.setAlpha((int) (255 * Math.max(0.2f, 1 - distance * 0.3f)));
            String text = String.valueOf(data.get(index));
            canvas.drawText(text, centerX, y + baselineOffset, textPaint);
            if (selected && !TextUtils.isEmpty(unitText)) {
                float textWidth = textPaint.measureText(text);
                // The unit starts an eighth of a row to the right of the selected text's right
                // edge.
                canvas.drawText(unitText, centerX + textWidth / 2f + itemHeight / 8f, y + baselineOffset, unitPaint);
            }
        }
    }

    // ======================== 滚动 ========================

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false for a disabled or empty picker leaves the touch to other views.
        if (!isEnabled() || data.size() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps parents such as scroll views from taking over the vertical gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // A press halts any fling or snap in place so the finger carries on from the
                // current offset.
                scroller.forceFinished(true);
                isSnapping = false;
                lastY = downY = event.getY();
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement within touchSlop is not a drag, so a tap does not shift the wheel.
                if (!isDragging && Math.abs(event.getY() - downY) > touchSlop) {
                    isDragging = true;
                }
                if (isDragging) {
                    // Moving the finger down lowers the offset and brings earlier rows to the
                    // centre.
                    scrollOffset -= (int) (event.getY() - lastY);
                    clampOffset();
                    invalidate();
                }
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
                    int velocity = (int) velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minimumVelocity) {
                        // Cyclic flings get half the int range each way, leaving room for sums
                        // such as scrollOffset + itemHeight / 2 in onDraw.
                        int min = cyclic ? Integer.MIN_VALUE / 2 : 0;
                        int max = cyclic ? Integer.MAX_VALUE / 2 : (data.size() - 1) * itemHeight;
                        isSnapping = false;
                        // Velocity is negated because the offset grows opposite to the finger;
                        // with isSnapping false, computeScroll calls snap once the fling stops.
                        scroller.fling(0, scrollOffset, 0, -velocity, 0, 0, min, max);
                        invalidate();
                    } else {
                        snap();
                    }
                } else {
                    // 点击某一项时滚动到该项
                    float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
                    // A tap selects the row under it: with itemHeight 100, a tap 160 px below the
                    // centre rounds to delta 2, two rows after the current one.
                    int delta = Math.round((event.getY() - centerY) / itemHeight);
                    int target = Math.round(scrollOffset / (float) itemHeight) + delta;
                    if (!cyclic) {
                        // Without cycling the target is held between the first and last rows.
                        target = Math.max(0, Math.min(data.size() - 1, target));
                    }
                    isSnapping = true;
                    scroller.startScroll(0, scrollOffset, 0, target * itemHeight - scrollOffset, 250);
                    invalidate();
                }
                releaseVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture still settles on the nearest row.
                snap();
                releaseVelocityTracker();
                break;
        }
        return true;
    }

    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Cyclic mode allows any offset; otherwise it stays between 0 and the last row, and max(0, …)
     * keeps the upper bound at 0 for an empty list.
     */
    private void clampOffset() {
        if (cyclic) return;
        int max = Math.max(0, (data.size() - 1) * itemHeight);
        if (scrollOffset < 0) scrollOffset = 0;
        if (scrollOffset > max) scrollOffset = max;
    }

    /**
     * 停到最近的一项
     */
    private void snap() {
        // Rounds to the nearest row, e.g. 260 becomes 300 with itemHeight 100; an offset already
        // on a row finishes at once without animating.
        int target = Math.round(scrollOffset / (float) itemHeight) * itemHeight;
        isSnapping = true;
        if (target == scrollOffset) {
            onScrollFinished();
            return;
        }
        scroller.startScroll(0, scrollOffset, 0, target - scrollOffset, 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Runs on each redraw while the Scroller is active; the invalidate keeps frames coming
        // until it finishes.
        if (scroller.computeScrollOffset()) {
            scrollOffset = scroller.getCurrY();
            clampOffset();
            invalidate();
            if (scroller.isFinished()) {
                if (isSnapping) {
                    onScrollFinished();
                } else {
                    snap();
                }
            }
        }
    }

    private void onScrollFinished() {
        isSnapping = false;
        int size = data.size();
        if (size == 0) return;
        int k = Math.round(scrollOffset / (float) itemHeight);
        // Example: 10 rows and k = -3 give position 7 and offset 700, so the offset does not drift
        // across laps between gestures.
        int position = cyclic ? floorMod(k, size) : Math.max(0, Math.min(size - 1, k));
        // 循环时把滚动距离收回到第一圈
        scrollOffset = position * itemHeight;
        currentPosition = position;
        invalidate();
        // Fires after every settled scroll, even when the row is unchanged; moves made without
        // animation never reach here.
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(this, data.get(position), position);
        }
    }

    // Math.floorDiv / floorMod 需要 API 24
    private static int floorDiv(int x, int y) {
        // Java division truncates toward zero, so with a remainder and opposite signs the quotient
        // is lowered by one: -7 / 3 gives -3, not -2.
        int q = x / y;
        if ((x % y != 0) && ((x ^ y) < 0)) q--;
        return q;
    }

    private static int floorMod(int x, int y) {
        // The result takes the sign of y, e.g. floorMod(-7, 3) = -7 - (-9) = 2.
        return x - floorDiv(x, y) * y;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }
}
