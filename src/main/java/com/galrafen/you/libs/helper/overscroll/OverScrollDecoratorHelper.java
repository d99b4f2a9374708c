/*
 * Adds a rubber-band overscroll to scrolling views. Each setUp entry wraps the view in an adapter
 * that reports the axis and whether the view is at its start or end. It then installs
 * BounceTouchListener, which tracks the finger. Once a drag continues past an allowed end, the
 * listener consumes the moves and translates the view by a third of the finger travel. On release
 * the translation animates back to 0, and a new press during that animation resumes the drag from
 * where the view is.
 */
package com.galrafen.you.libs.helper.overscroll;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.galrafen.you.libs.helper.overscroll.adapters.IOverScrollDecoratorAdapter;

/**
 * 越界回弹：在开头或末尾继续拖动时，视图跟随手指平移（有阻尼），松手后弹回。<br>
 * 传入 {@link IOverScrollCallback} 时，只有视图已到开头（末尾）且回调也返回 true 的一端才会回弹。
 */
public class OverScrollDecoratorHelper {

    /**
     * These are the values accepted by the orientation parameter; RecyclerViewAdapter also uses -1
     * internally to mean "decided by the layout manager".
     */
    public static final int ORIENTATION_VERTICAL = 0;
    public static final int ORIENTATION_HORIZONTAL = 1;

    /**
     * 拖动距离与平移距离之比
     */
    private static final float TOUCH_DRAG_RATIO = 3f;
    private static final int BOUNCE_BACK_DURATION = 300;

    // ======================== RecyclerView ========================

    /**
     * 方向按布局管理器决定（水平布局为横向，其它为竖向）
     */
    public static void setUpOverScroll(RecyclerView recyclerView) {
        // Passing -1 defers the axis to the layout manager, which is read again on every query, so
        // replacing the layout manager later also changes the axis.
        setUp(new RecyclerViewAdapter(recyclerView, -1, null, true));
    }

    /**
     * @param orientation 0 竖向，1 横向
     */
    public static void setUpOverScroll(RecyclerView recyclerView, int orientation) {
        // Only 1 means horizontal; any other value except -1 is treated as vertical.
        setUp(new RecyclerViewAdapter(recyclerView, orientation, null, true));
    }

    /**
     * 下拉刷新的列表：顶部交给刷新控件，只有底部回弹
     */
    public static void setUpRefresh(RecyclerView recyclerView) {
        setUpRefresh(recyclerView, null);
    }

    public static void setUpRefresh(RecyclerView recyclerView, IOverScrollCallback callback) {
        // startEnabled false makes isInAbsoluteStart always false. Pulling down at the top is left
        // to the refresh control, while the bottom still bounces when the callback allows it.
        setUp(new RecyclerViewAdapter(recyclerView, ORIENTATION_VERTICAL, callback, false));
    }

    // ======================== ScrollView ========================

    public static void setUpOverScroll(ScrollView scrollView) {
        setUp(new VerticalAdapter(scrollView, null));
    }

    public static void setUpOverScroll(NestedScrollView scrollView) {
        setUp(new VerticalAdapter(scrollView, null));
    }

    public static void setUpOverScroll(NestedScrollView scrollView, IOverScrollCallback callback) {
        setUp(new VerticalAdapter(scrollView, callback));
    }

    // ======================== ViewPager2 ========================

    /**
     * 在 ViewPager2 内部的 RecyclerView 上回弹，方向同 ViewPager2
     */
    public static void setUpOverScroll(ViewPager2 viewPager) {
        // The pager's first child is expected to be its internal RecyclerView; if it is anything
        // else, nothing is installed.
        View child = viewPager.getChildAt(0);
        if (child instanceof RecyclerView) {
            int orientation = viewPager.getOrientation() == ViewPager2.ORIENTATION_HORIZONTAL
                    ? ORIENTATION_HORIZONTAL : ORIENTATION_VERTICAL;
            setUp(new RecyclerViewAdapter((RecyclerView) child, orientation, null, true));
        }
    }

    /**
     * 关闭 ViewPager2 的越界效果（包括系统的边缘光晕）
     */
    public static void setUpOverNo(ViewPager2 viewPager) {
        View child = viewPager.getChildAt(0);
        if (child != null) {
            child.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }

    // ======================== 实现 ========================

    @SuppressLint("ClickableViewAccessibility")
    private static void setUp(BounceAdapter adapter) {
        View view = adapter.getView();
        // The system edge glow is turned off so it is not drawn together with the translated view.
        view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // A view holds a single touch listener, so this replaces any touch listener set earlier on
        // the same view.
        view.setOnTouchListener(new BounceTouchListener(adapter));
    }

    /**
     * Adds the axis, which tells the touch listener which raw coordinate and which translation
     * property to use.
     */
    private static abstract class BounceAdapter implements IOverScrollDecoratorAdapter {
        abstract boolean isHorizontal();
    }

    private static class VerticalAdapter extends BounceAdapter {
        private final View view;
        private final IOverScrollCallback callback;

        VerticalAdapter(View view, IOverScrollCallback callback) {
            this.view = view;
            this.callback = callback;
        }

        @Override
        public View getView() {
            return view;
        }

        @Override
        boolean isHorizontal() {
            return false;
        }

        @Override
        public boolean isInAbsoluteStart() {
            // canScrollVertically(-1) returns false once the content cannot move further toward
            // the top.
            return !view.canScrollVertically(-1) && (callback == null || callback.isInAbsoluteStart());
        }

        @Override
        public boolean isInAbsoluteEnd() {
            return !view.canScrollVertically(1) && (callback == null || callback.isInAbsoluteEnd());
        }
    }

    private static class RecyclerViewAdapter extends BounceAdapter {
        private final RecyclerView recyclerView;
        /**
         * -1 表示按布局管理器决定
         */
        private final int orientation;
        private final IOverScrollCallback callback;
        private final boolean startEnabled;

        RecyclerViewAdapter(RecyclerView recyclerView, int orientation, IOverScrollCallback callback, boolean startEnabled) {
            this.recyclerView = recyclerView;
            this.orientation = orientation;
            this.callback = callback;
            this.startEnabled = startEnabled;
        }

        @Override
        public View getView() {
            return recyclerView;
        }

        @Override
        boolean isHorizontal() {
            if (orientation != -1) {
                return orientation == ORIENTATION_HORIZONTAL;
            }
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            // With no layout manager, or one that scrolls both ways, the view is treated as
            // vertical.
            return manager != null && manager.canScrollHorizontally() && !manager.canScrollVertically();
        }

        @Override
        public boolean isInAbsoluteStart() {
            // This check comes first, so the refresh variant never starts a start-side drag,
            // whatever the callback returns.
            if (!startEnabled) return false;
            boolean atStart = isHorizontal() ? !recyclerView.canScrollHorizontally(-1) : !recyclerView.canScrollVertically(-1);
            return atStart && (callback == null || callback.isInAbsoluteStart());
        }

        @Override
        public boolean isInAbsoluteEnd() {
            boolean atEnd = isHorizontal() ? !recyclerView.canScrollHorizontally(1) : !recyclerView.canScrollVertically(1);
            return atEnd && (callback == null || callback.isInAbsoluteEnd());
        }
    }

    /**
     * 跟踪拖动：到达一端后继续拖动时接管事件并平移视图，松手弹回
     */
    private static class BounceTouchListener implements View.OnTouchListener {
        /**
         * IDLE passes events through. DRAG_START means the view is pulled past its start with a
         * positive offset; DRAG_END means it is pulled past its end with a negative offset.
         */
        private static final int STATE_IDLE = 0;
        private static final int STATE_DRAG_START = 1;
        private static final int STATE_DRAG_END = 2;

        private final BounceAdapter adapter;
        private int state = STATE_IDLE;
        private float lastPosition;
        private boolean hasLast = false;
        /**
         * Current translation in pixels. It stays in step with the view while dragging and also,
         * through the animator's update listener, while bouncing back.
         */
        private float offset = 0;
        private ObjectAnimator animator;

        BounceTouchListener(BounceAdapter adapter) {
            this.adapter = adapter;
        }

        private float position(MotionEvent event) {
            // Raw screen coordinates are used because the view's own translation would shift
            // getX/getY and distort the delta.
            return adapter.isHorizontal() ? event.getRawX() : event.getRawY();
        }

        private void applyOffset(View view) {
            if (adapter.isHorizontal()) {
                view.setTranslationX(offset);
            } else {
                view.setTranslationY(offset);
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastPosition = position(event);
                    hasLast = true;
                    if (animator != null && animator.isRunning()) {
                        // 回弹中再次按下：从当前位置继续拖动
                        animator.cancel();
                        // The sign of the remaining offset shows which end was pulled. If exactly
                        // 0 is left, no drag resumes and the DOWN is not consumed.
                        state = offset > 0 ? STATE_DRAG_START : offset < 0 ? STATE_DRAG_END : STATE_IDLE;
                        return state != STATE_IDLE;
                    }
                    return false;
                case MotionEvent.ACTION_MOVE: {
                    float current = position(event);
                    if (!hasLast) {
                        // RecyclerView 拦截后才收到事件，可能没有收到按下
                        lastPosition = current;
                        hasLast = true;
                        return false;
                    }
                    // A positive delta means the finger moved down or right, which pulls the start
                    // edge into view.
                    float delta = current - lastPosition;
                    lastPosition = current;
                    if (state == STATE_IDLE) {
                        // A drag begins only when the finger moves away from the content at an end
                        // the adapter allows; otherwise the view scrolls normally.
                        if (delta > 0 && adapter.isInAbsoluteStart()) {
                            state = STATE_DRAG_START;
                        } else if (delta < 0 && adapter.isInAbsoluteEnd()) {
                            state = STATE_DRAG_END;
                        } else {
                            return false;
                        }
                    }
                    // Damping: a 90 px finger move shifts the view by 30 px.
                    offset += delta / TOUCH_DRAG_RATIO;
                    // 拖回原位后交还给视图滚动
                    if ((state == STATE_DRAG_START && offset <= 0) || (state == STATE_DRAG_END && offset >= 0)) {
                        // When the offset reaches or crosses 0, it is clamped to 0 and false is
                        // returned, so this move and later ones go back to the view's own
                        // scrolling.
                        offset = 0;
                        applyOffset(v);
                        state = STATE_IDLE;
                        return false;
                    }
                    applyOffset(v);
                    // Consuming the move keeps the view from scrolling while it is translated.
                    return true;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Clearing hasLast makes the next gesture's first MOVE only seed the position,
                    // in case its DOWN never reaches this listener.
                    hasLast = false;
                    // A release during a drag animates the view back and consumes the event; a
                    // release while idle is left to the view.
                    if (state != STATE_IDLE) {
                        state = STATE_IDLE;
                        bounceBack(v);
                        return true;
                    }
                    return false;
            }
            return false;
        }

        private void bounceBack(View view) {
            String property = adapter.isHorizontal() ? "translationX" : "translationY";
            animator = ObjectAnimator.ofFloat(view, property, offset, 0);
            animator.setDuration(BOUNCE_BACK_DURATION);
            animator.setInterpolator(new DecelerateInterpolator());
            // Keeping offset in step lets a press during the animation resume from the view's
            // actual position.
            animator.addUpdateListener(animation -> offset = (float) animation.getAnimatedValue());
            animator.start();
        }
    }
}
