/*
 * Shows a card holding a horizontal RecyclerView with one image per page, where a PagerSnapHelper
 * settles each fling on a single page and an optional row of dots marks the current one. setData
 * fills the adapter and dots and jumps to a start position. With auto-play on and more than one
 * item, the adapter reports Integer.MAX_VALUE items and maps positions back by modulo, so play()
 * can keep scrolling forward. play() posts a delayed smooth scroll to oldPosition + 1; when
 * scrolling goes idle on a new page, the scroll listener updates oldPosition and the dots and
 * calls play() again. Touches, attach and detach pause or restart that loop.
 */
package com.galrafen.you.libs.widget.list;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.galrafen.you.libs.R;
import com.galrafen.you.libs.utils.ImageUtil;
import com.galrafen.you.libs.widget.list.holder.BaseViewHolder;
import com.galrafen.you.libs.widget.list.nested.NestedFrameLayout;

import java.util.List;

/**
 * 轮播图
 */
public class CarouselRecyclerView extends CardView {

    /**
     * Holds the pages; its layout manager and the snap helper make it behave like a pager.
     */
    private RecyclerView mViewPager;// 轮播viewpager
    /**
     * Besides snapping, it tells the scroll listener which page is showing once scrolling stops.
     */
    private PagerSnapHelper pagerSnapHelper;
    /**
     * Exists only when both dot drawables are set; otherwise it stays null, and every dot step
     * checks for that and skips.
     */
    private LinearLayout mDotLayout;// 轮播图下面的小圆点布局

    /**
     * The adapter first parses the returned string as an int resource id and otherwise passes it
     * on as an image string.
     */
    public interface ICarousel {
        String getImage();
    }

    /** 本地图片，如R.drawable.xxxx */
    public static class CarouselLocalItem implements ICarousel {

        private int iconRes;

        public CarouselLocalItem(int iconRes) {
            this.iconRes = iconRes;
        }

        @Override
        public String getImage() {
            // Turns the resource id into its decimal string, e.g. 42 becomes "42", which the
            // adapter's Integer.valueOf parses back to 42.
            return iconRes + "";
        }
    }

    public interface Callback<T extends ICarousel> {
        void onItemClick(@NonNull T data);
    }

    /**
     * Raw type, so onItemClick receives whichever ICarousel item the clicked page was bound to.
     */
    private Callback callback;
    private List<? extends ICarousel> data = null;
    /**
     * Adapter position of the current or target page, not a data index; in auto-play it can exceed
     * data.size(), so dot indices are oldPosition % data.size(), and -1 means no page is known.
     */
    private int oldPosition = -1;
    /**
     * Width, height and side margins of each dot in pixels; 16 unless the dotSize attribute
     * overrides it.
     */
    private int dotSize = 16;
    /**
     * Drawable resource ids; 0 means the attribute was not set.
     */
    private int dotSelected = 0, dotNormal = 0;
    /**
     * Set only from attributes; it also decides whether the adapter reports an endless item count.
     */
    private boolean carousel = false;// 是否自动轮播

    // 轮播状态
    private final long pagerScrollDuration = 2000;
    /**
     * Created lazily and reused, so stop() can remove exactly the instance that play() posted.
     */
    private Runnable runnable = null;
    /**
     * When false, the pager gets no touch listener and sits inside a NoScrollableHost, so it
     * receives no touches at all.
     */
    private boolean touchable = true;

    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;

    public CarouselRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Reads the CarouselViewPager2 attributes, builds the pager and its wrapper, and adds the dot
     * row last so it draws over the bottom of the pager.
     */
    public CarouselRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        boolean nested = false;
        int dotLayoutBg = 0, dotLayoutHeight = 0;
        if (attrs != null) {
            TypedArray typedArray = null;
            // If reading throws, fields not yet read keep their defaults, and the finally block
            // still recycles the array.
            try {
                typedArray = context.obtainStyledAttributes(attrs, R.styleable.CarouselViewPager2);

                carousel = typedArray.getBoolean(R.styleable.CarouselViewPager2_carousel, false);
                nested = typedArray.getBoolean(R.styleable.CarouselViewPager2_nested, false);
                dotLayoutBg = typedArray.getResourceId(R.styleable.CarouselViewPager2_dotLayoutBg, 0);
                dotLayoutHeight = typedArray.getDimensionPixelOffset(R.styleable.CarouselViewPager2_dotLayoutHeight, 0);

                // The field's current value is the default, so the dot size stays 16 px when the
                // attribute is absent.
                dotSize = typedArray.getDimensionPixelOffset(R.styleable.CarouselViewPager2_dotSize, dotSize);
                dotSelected = typedArray.getResourceId(R.styleable.CarouselViewPager2_dotSelected, dotSelected);
                dotNormal = typedArray.getResourceId(R.styleable.CarouselViewPager2_dotNormal, dotNormal);
                touchable = typedArray.getBoolean(R.styleable.CarouselViewPager2_touchable, touchable);
            } catch (Exception e) {
            } finally {
                if (typedArray != null) typedArray.recycle();
            }
        }

        mViewPager = new RecyclerView(context);
        // Horizontal layout manager whose smooth scrolls use a fixed deceleration time.
        mViewPager.setLayoutManager(new ProxyLinearLayoutManager(context));
        mViewPager.setOverScrollMode(OVER_SCROLL_NEVER);// 隐藏默认滑动到尽头发光效果
        mViewPager.addOnScrollListener(new ViewPagerScrollListener());
        mViewPager.setItemViewCacheSize(3);

        pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(mViewPager);

        mViewPager.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Three arrangements: touchable and nested wraps the pager in a NestedFrameLayout,
        // touchable alone adds it directly, and non-touchable wraps it in a NoScrollableHost.
        if (touchable) {
            // Pauses auto-play while a finger is down and resumes it on lift or cancel.
            mViewPager.setOnTouchListener(new ViewPagerTouchListener());
            if (nested) {
                NestedFrameLayout nestedParent = new NestedFrameLayout(context);
                nestedParent.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                nestedParent.addView(mViewPager);
                addView(nestedParent);
            } else {
                addView(mViewPager);
            }
        } else {
            NoScrollableHost nestedParent = new NoScrollableHost(context);
            nestedParent.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            nestedParent.addView(mViewPager);
            addView(nestedParent);
        }

        // 选中和未选中圆点都设置了才显示圆点
        if (dotSelected != 0 && dotNormal != 0) {
            mDotLayout = new LinearLayout(context);
            mDotLayout.setBackgroundResource(dotLayoutBg);
            mDotLayout.setOrientation(LinearLayout.HORIZONTAL);
            mDotLayout.setGravity(Gravity.CENTER);
            // 0 means the attribute was absent, so the row wraps its dots instead.
            dotLayoutHeight = dotLayoutHeight == 0 ? LayoutParams.WRAP_CONTENT : dotLayoutHeight;
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dotLayoutHeight);
            params.gravity = Gravity.BOTTOM;
            mDotLayout.setLayoutParams(params);
            // 没有数据默认不显示小圆点
            mDotLayout.setVisibility(GONE);
            addView(mDotLayout);
        }
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    /**
     * Gives the dot at position the selected look and every other dot the normal one; callers must
     * reduce position modulo data.size() first.
     */
    private void setItemSelected(int position) {
        if (mDotLayout == null) return;
        for (int i = 0; i < mDotLayout.getChildCount(); i++) {
            if (i == position) {
                if (dotSelected == 0) {
                    mDotLayout.getChildAt(i).setBackgroundColor(Color.BLACK);
                } else {
                    mDotLayout.getChildAt(i).setBackgroundResource(dotSelected);
                }
            } else {
                if (dotNormal == 0) {
                    mDotLayout.getChildAt(i).setBackgroundColor(Color.WHITE);
                } else {
                    mDotLayout.getChildAt(i).setBackgroundResource(dotNormal);
                }
            }
        }
    }

    /**
     * Each dot is dotSize square with dotSize margins on each side, so with 16 px one dot takes 48
     * px of row width.
     */
    private View getDotView() {
        View ret = new View(getContext());
        ret.setBackgroundResource(dotNormal);
        LinearLayout.LayoutParams params;
        params = new LinearLayout.LayoutParams(dotSize, dotSize);
        params.leftMargin = params.rightMargin = dotSize;
        ret.setLayoutParams(params);
        return ret;
    }

    public void setCallback(@NonNull Callback callback) {
        this.callback = callback;
    }

    /**
     * Keeps oldPosition in step, so the next auto-play step and the idle check start from this
     * page.
     */
    public void scrollToPosition(int position) {
        oldPosition = position;
        mViewPager.scrollToPosition(position);
    }

    public void setData(@Nullable List<? extends ICarousel> data) {
        setData(data, 0);
    }

    /**
     * Stops auto-play, rebuilds one dot per item, installs the adapter on first use, then jumps to
     * position and marks its dot. With a dot row and null or empty data, it only stores the data
     * and refreshes an existing adapter with oldPosition set to -1. Example: five items and
     * position 7 select dot 7 % 5 = 2. It does not restart auto-play.
     */
    public void setData(@Nullable List<? extends ICarousel> data, int position) {
        stop();
        oldPosition = position;
        if (mDotLayout != null) {
            mDotLayout.removeAllViews();
            if (data != null && data.size() > 0) {
                // A single item gets no dots, since there is nothing to page between.
                if (data.size() > 1) {
                    mDotLayout.setVisibility(VISIBLE);
                    for (int i = 0; i < data.size(); i++) {
                        mDotLayout.addView(getDotView());
                    }
                } else {
                    mDotLayout.setVisibility(GONE);
                }
            } else {
                mDotLayout.setVisibility(GONE);
                this.data = data;
                if (mViewPager.getAdapter() != null) {
                    oldPosition = -1;
                    mViewPager.getAdapter().notifyDataSetChanged();
                }
                return;
            }
        }

        if (mViewPager.getAdapter() == null) {
            mViewPager.setAdapter(new CarouselAdapter());
        }

        this.data = data;
        mViewPager.getAdapter().notifyDataSetChanged();
        // position is an adapter position; with auto-play it may be larger than data.size().
        mViewPager.scrollToPosition(oldPosition);
        if (data != null && data.size() > 0) {
            setItemSelected(oldPosition % data.size());
        }
    }

    // 循环播放
    public void play() {
        // Auto-play runs only when carousel is set and the list size is not 1. It cancels any
        // pending step and posts one smooth scroll to the next adapter position after 2000 ms,
        // which the idle listener turns into the next play() call. Without a handler, nothing is
        // posted until onAttachedToWindow calls play() again.
        if (data == null) return;
        if (carousel && data != null && data.size() != 1) {
            if (runnable == null) {
                // Reads oldPosition when it runs, not when it is created, so one instance serves
                // every step.
                runnable = () -> mViewPager.smoothScrollToPosition(oldPosition + 1);
            }
            stop();
            if (getHandler() != null) {
                getHandler().postDelayed(runnable, pagerScrollDuration);
            }
        } else {
            stop();
            runnable = null;
        }
    }

    /**
     * Removes only the pending step and does nothing while data is null.
     */
    public void stop() {
        if (data == null) return;
        if (runnable != null && getHandler() != null) {
            getHandler().removeCallbacks(runnable);
        }
    }

    private class CarouselAdapter extends RecyclerView.Adapter<BaseViewHolder> {

        // 非轮播时只显示实际数量；只有1条数据时不循环显示
        @Override
        public int getItemCount() {
            if (data == null) {
                return 0;
            } else if (!carousel) {
                return data.size();
            } else if (data.size() <= 1) {
                return data.size();
            } else {
                // Effectively endless; onBindViewHolder maps each position to an item by modulo.
                return Integer.MAX_VALUE;
            }
        }

        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each page is a full-size ImageView with a placeholder background.
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setBackgroundResource(R.drawable.sy_image_default);
            imageView.setScaleType(scaleType);
            imageView.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));// 宽高占满
            return new BaseViewHolder(imageView);
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
            // Example: with three items, position 7 binds item 7 % 3 = 1.
            int index = position % data.size();
            ICarousel carousel = data.get(index);
            /** 兼容本地图片资源 */
            try {
                // Strings that parse as an int are shown as drawable resources; an exception from
                // parsing or displaying falls through to the string overload.
                int iconRes = Integer.valueOf(carousel.getImage());
                ImageUtil.display((ImageView) holder.itemView, iconRes);
            } catch (Exception e) {
                ImageUtil.display((ImageView) holder.itemView, carousel.getImage(), false);
            }
            // The click listener is set only if a callback exists at bind time, so holders bound
            // before setCallback get none until they are bound again.
            if (callback != null) {
                holder.setOnRootClickListener(false, v -> callback.onItemClick(carousel));
            }
        }
    }

    // 水平布局，固定平滑滚动时长
    private class ProxyLinearLayoutManager extends LinearLayoutManager {

        public ProxyLinearLayoutManager(Context context) {
            super(context, RecyclerView.HORIZONTAL, false);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
            LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                protected int calculateTimeForDeceleration(int dx) {
                    return 1328;
                }
            };
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }
    }

    /**
     * Closes the auto-play loop: when scrolling stops on a page other than oldPosition, it records
     * that page, updates the dots and schedules the next step.
     */
    private class ViewPagerScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    if (pagerSnapHelper != null) {
                        int position = -1;
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        // position stays -1 if the snap helper finds no view.
                        View snapView = pagerSnapHelper.findSnapView(layoutManager);
                        if (snapView != null) {
                            position = layoutManager.getPosition(snapView);
                        }

                        // Settling back on the starting page, e.g. a drag released without a page
                        // change, does not reschedule from here.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE && oldPosition != position) {
                            oldPosition = position;
                            setItemSelected(oldPosition % data.size());
                            play();
                        }
                    }
                    break;
            }
        }
    }

    private class ViewPagerTouchListener implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                stop();
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                play();
            }
            return false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        play();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the pending step so no further scroll is posted after detaching.
        super.onDetachedFromWindow();
        stop();
    }
}
