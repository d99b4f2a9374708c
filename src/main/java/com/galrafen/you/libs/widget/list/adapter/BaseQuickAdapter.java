/*
 * RecyclerView adapter that lays out an optional header row, the data rows, an optional footer row
 * and an optional load-more row. With no data it shows an empty-view row instead, with optional
 * header and footer. Headers and footers each live in one LinearLayout container that becomes a
 * single row. Every count and position is recomputed from current state on each call, so methods
 * capture counts before a change and compare them after it to choose a narrow notify or a full
 * refresh. Binding a row near the end starts load-more.
 */
package com.galrafen.you.libs.widget.list.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager2.widget.ViewPager2;

import com.galrafen.you.libs.R;
import com.galrafen.you.libs.widget.list.empty.EmptyView;
import com.galrafen.you.libs.widget.list.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器：数据、头部、尾部、空视图、加载更多<br>
 * 条目顺序：头部(0或1) + 数据(getDataItemCount) + 尾部(0或1) + 加载更多(0或1)；无数据时为 [头部] + 空视图 + [尾部]。<br>
 * convertData 里的 position 都是数据位置（适配器位置减去头部数）。
 */
public abstract class BaseQuickAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * Reserved view types for the fixed rows; types returned by getDataItemViewType must differ
     * from all four.
     */
    public static final int HEADER_VIEW = 0x10000111;
    public static final int LOADING_VIEW = 0x10000222;
    public static final int FOOTER_VIEW = 0x10000333;
    public static final int EMPTY_VIEW = 0x10000555;

    // 加载更多状态
    private static final int STATUS_DEFAULT = 1;
    private static final int STATUS_LOADING = 2;
    private static final int STATUS_FAIL = 3;
    private static final int STATUS_END = 4;

    protected Context mContext;
    /**
     * Never null after construction or setData, which both swap in an empty list for null. The
     * list passed in is used directly, so changes made to it from outside need a notify.
     */
    protected List<T> mData;
    protected RecyclerView mRecyclerView;
    private int mLayoutResId;

    private LinearLayout mHeaderLayout;
    private LinearLayout mFooterLayout;
    private EmptyView mEmptyView;
    private boolean mUseEmpty = true;
    private boolean mHeadAndEmptyEnable = true;
    private boolean mFootAndEmptyEnable = true;

    private RequestLoadMoreListener mRequestLoadMoreListener;
    private boolean mLoadMoreEnable = false;
    /**
     * False after loadMoreEnd or after setData with an empty list; together with mLoadMoreEndGone
     * it removes the load-more row.
     */
    private boolean mNextLoadEnable = true;
    private boolean mLoadMoreEndGone = false;
    /**
     * True from the moment a request is posted until a load-more result, showError, setData or a
     * new listener clears it. This stops a second request from being posted meanwhile.
     */
    private boolean mLoading = false;
    /**
     * Binding near the end moves default to loading. loadMoreComplete returns to default,
     * loadMoreFail sets failed, showError sets failed only from loading, and loadMoreEnd sets
     * ended. A click on a failed row, setData and a new listener all go back to default.
     */
    private int mLoadMoreStatus = STATUS_DEFAULT;
    private int mAutoLoadMoreSize = 1;

    private SpanSizeLookup mSpanSizeLookup;

    public BaseQuickAdapter(RecyclerView recyclerView, @LayoutRes int layoutResId) {
        this(recyclerView, layoutResId, null);
    }

    public BaseQuickAdapter(RecyclerView recyclerView, @LayoutRes int layoutResId, List<T> data) {
        this.mRecyclerView = recyclerView;
        this.mContext = recyclerView.getContext();
        this.mLayoutResId = layoutResId;
        this.mData = data == null ? new ArrayList<>() : data;
    }

    /**
     * 绑定数据条目
     *
     * @param position 数据位置
     */
    protected abstract void convertData(VH holder, T item, int position, boolean payload);

    /**
     * 绑定头部
     */
    protected void convertHeader(VH holder) {
    }

    // ======================== 数据 ========================

    /**
     * 数据条目数，子类可加上额外的条目
     */
    public int getDataItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * 数据位置对应的数据，越界返回null
     */
    public T getItem(int position) {
        if (mData != null && position >= 0 && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    protected int getDataItemViewType(int position) {
        return 0;
    }

    public List<T> getData() {
        return mData;
    }

    /**
     * 设置新数据（null 为空），同时重置加载更多状态；空的第一页即没有更多（同 loadMoreEnd(true)），
     * 之后在前面插入的条目不再触发加载更多
     */
    public void setData(List<T> data) {
        this.mData = data == null ? new ArrayList<>() : data;
        mUseEmpty = true;
        // Resetting here keeps an earlier end or failure from carrying over to the new list.
        mNextLoadEnable = !mData.isEmpty();
        mLoadMoreEndGone = mData.isEmpty();
        mLoading = false;
        mLoadMoreStatus = STATUS_DEFAULT;
        notifyDataSetChanged();
    }

    /**
     * 追加数据，null或空列表不做处理
     */
    public void addData(List<T> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        if (mData == null) mData = new ArrayList<>();
        // Counts and the empty state are read before the insert, because every count is derived
        // from the live data.
        boolean wasEmpty = isEmptyShown();
        boolean plainBefore = getDataItemCount() == mData.size();
        int loadingBefore = getLoadingItemCount();
        int start = getHeaderItemCount() + mData.size();
        mData.addAll(data);
        // A narrow insert is correct only when no empty view was replaced, the subclass adds no
        // extra data rows, and the load-more row neither appeared nor vanished. Adding to a list
        // that was empty, for example, moves the loading count from 0 to 1 and takes the full
        // refresh.
        if (!wasEmpty && plainBefore && getDataItemCount() == mData.size() && getLoadingItemCount() == loadingBefore) {
            notifyItemRangeInserted(start, data.size());
        } else {
            // 有空视图或额外条目时位置对不上，整体刷新
            notifyDataSetChanged();
        }
    }

    public void addData(int index, T item) {
        if (mData == null) mData = new ArrayList<>();
        boolean wasEmpty = isEmptyShown();
        boolean plainBefore = getDataItemCount() == mData.size();
        int loadingBefore = getLoadingItemCount();
        // index follows List.add rules, so a value outside 0..size throws before any notify.
        mData.add(index, item);
        if (!wasEmpty && plainBefore && getDataItemCount() == mData.size() && getLoadingItemCount() == loadingBefore) {
            notifyItemInserted(getHeaderItemCount() + index);
        } else {
            notifyDataSetChanged();
        }
    }

    public void clearData() {
        if (mData != null) {
            mData.clear();
        }
        // A full refresh is used because clearing can turn the data rows into the empty-view row.
        notifyDataSetChanged();
    }

    /**
     * 按数据下标移除，越界忽略
     */
    public void remove(int position) {
        if (mData == null || position < 0 || position >= mData.size()) {
            return;
        }
        T item = mData.remove(position);
        if (isNotifyAll()) {
            notifyDataSetChanged();
        } else {
            // Data index 2 with one header row becomes adapter position 3.
            myNotifyItemRemoved(getHeaderItemCount() + position);
        }
        onRemove(item);
    }

    public void remove(T item) {
        if (mData == null) return;
        // indexOf gives -1 for an item not in the list, which the range check in remove ignores.
        remove(mData.indexOf(item));
    }

    /**
     * 移除动画（适配器位置），后面的数据条目重新绑定以更新位置（尾部和加载条目不在其中）
     */
    protected void myNotifyItemRemoved(int position) {
        if (getDataItemCount() == 0 || getDataItemCount() != mData.size()) {
            // 变为空视图，或有额外条目时条目数变化不止一条
            notifyDataSetChanged();
            return;
        }
        notifyItemRemoved(position);
        // Rebinds from the removed position to the last data row so bound positions stay current.
        // With one header and 5 data rows left, removing data index 2 rebinds positions 3, 4 and
        // 5.
        notifyItemRangeChanged(position, getHeaderItemCount() + getDataItemCount() - position);
    }

    /**
     * true：移除时整体刷新，不做移除动画
     */
    protected boolean isNotifyAll() {
        return false;
    }

    /**
     * remove 之后的回调
     */
    protected void onRemove(T item) {
    }

    // ======================== 头部 / 尾部 ========================

    protected View getItemView(@LayoutRes int layoutResId, ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(layoutResId, parent, false);
    }

    public void addHeaderView(View header) {
        addHeaderView(header, -1);
    }

    public void addHeaderView(View header, int index) {
        addHeaderView(header, index, LinearLayout.VERTICAL);
    }

    public void addHeaderView(View header, int index, int orientation) {
        if (mHeaderLayout == null) {
            mHeaderLayout = createContainer(orientation);
        }
        int count = mHeaderLayout.getChildCount();
        // An index outside 0..child count, such as the default -1, appends at the end.
        if (index < 0 || index > count) {
            index = count;
        }
        mHeaderLayout.addView(header, index);
        // Only the first child adds a row; later children grow the existing container. No insert
        // is sent while the empty view hides the header.
        if (mHeaderLayout.getChildCount() == 1 && getHeaderItemCount() == 1) {
            notifyItemInserted(0);
        }
    }

    public void addFooterView(View footer) {
        addFooterView(footer, -1);
    }

    public void addFooterView(View footer, int index) {
        addFooterView(footer, index, LinearLayout.VERTICAL);
    }

    public void addFooterView(View footer, int index, int orientation) {
        if (mFooterLayout == null) {
            mFooterLayout = createContainer(orientation);
        }
        int count = mFooterLayout.getChildCount();
        if (index < 0 || index > count) {
            index = count;
        }
        mFooterLayout.addView(footer, index);
        // Works as for headers; the footer row sits after the empty view or after the data rows.
        if (mFooterLayout.getChildCount() == 1 && getFooterItemCount() == 1) {
            notifyItemInserted(getFooterPosition());
        }
    }

    /**
     * Vertical containers span the list's width and wrap their height; horizontal ones wrap their
     * width and match the parent's height.
     */
    private LinearLayout createContainer(int orientation) {
        LinearLayout layout = new LinearLayout(mContext);
        if (orientation == LinearLayout.VERTICAL) {
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return layout;
    }

    /**
     * 空视图显示时，是否同时显示头部、尾部（默认都显示）
     */
    public void setHeaderFooterEmpty(boolean headerWithEmpty, boolean footerWithEmpty) {
        // Read before the flags change, since the flags only affect counts while the empty view is
        // shown.
        boolean emptyShown = isEmptyShown();
        mHeadAndEmptyEnable = headerWithEmpty;
        mFootAndEmptyEnable = footerWithEmpty;
        if (emptyShown) {
            notifyDataSetChanged();
        }
    }

    /**
     * The header row counts as one, however many views the container holds.
     */
    public int getHeaderItemCount() {
        if (mHeaderLayout == null || mHeaderLayout.getChildCount() == 0) {
            return 0;
        }
        if (isEmptyShown() && !mHeadAndEmptyEnable) {
            return 0;
        }
        return 1;
    }

    private int getFooterItemCount() {
        if (mFooterLayout == null || mFooterLayout.getChildCount() == 0) {
            return 0;
        }
        if (isEmptyShown() && !mFootAndEmptyEnable) {
            return 0;
        }
        return 1;
    }

    private int getFooterPosition() {
        if (isEmptyShown()) {
            // The empty view takes the one row after the header.
            return getHeaderItemCount() + 1;
        }
        return getHeaderItemCount() + getDataItemCount();
    }

    // ======================== 空视图 ========================

    /**
     * 没有数据时显示的视图，布局在创建条目时以列表为父布局加载
     */
    public void setEmptyView(EmptyView emptyView) {
        // With no data, replacing the empty view can change what the empty row shows or whether it
        // exists, so a full refresh follows.
        boolean changed = getDataItemCount() == 0;
        this.mEmptyView = emptyView;
        if (changed) {
            notifyDataSetChanged();
        }
    }

    /**
     * 是否使用空视图，setData / showError 会重新打开
     */
    public void useEmpty(boolean useEmpty) {
        boolean before = isEmptyShown();
        this.mUseEmpty = useEmpty;
        if (before != isEmptyShown()) {
            notifyDataSetChanged();
        }
    }

    private boolean isEmptyShown() {
        // Also false while a subclass reports extra data rows, even if mData is empty.
        return mEmptyView != null && mUseEmpty && getDataItemCount() == 0;
    }

    /**
     * 请求失败：结束加载，没有数据时显示空视图
     */
    public void showError() {
        mLoading = false;
        // Only a running load-more turns into a failed row; other states stay as they are.
        if (mLoadMoreStatus == STATUS_LOADING) {
            mLoadMoreStatus = STATUS_FAIL;
        }
        mUseEmpty = true;
        // mUseEmpty is forced on, so a first page that failed with no data shows the empty view.
        notifyDataSetChanged();
    }

    // ======================== 加载更多 ========================

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        int before = getLoadingItemCount();
        this.mRequestLoadMoreListener = listener;
        if (listener != null) {
            // Setting a listener re-enables load-more and clears any end or failure; passing null
            // keeps the flags but hides the row.
            mLoadMoreEnable = true;
            mNextLoadEnable = true;
            mLoading = false;
            mLoadMoreStatus = STATUS_DEFAULT;
        }
        notifyLoadingCountChanged(before);
    }

    public void setEnableLoadMore(boolean enable) {
        int before = getLoadingItemCount();
        mLoadMoreEnable = enable;
        notifyLoadingCountChanged(before);
    }

    /**
     * 距离末尾还有几个条目时开始加载更多（默认1，即加载条目出现时）
     */
    public void setAutoLoadMoreSize(int size) {
        // Values of 1 or less are ignored, leaving the previous size in place.
        if (size > 1) {
            mAutoLoadMoreSize = size;
        }
    }

    public int getLoadingItemCount() {
        if (mRequestLoadMoreListener == null || !mLoadMoreEnable) {
            return 0;
        }
        if (!mNextLoadEnable && mLoadMoreEndGone) {
            return 0;
        }
        // No load-more row exists while there are no data rows, so it never appears beside the
        // empty view.
        if (getDataItemCount() == 0) {
            return 0;
        }
        return 1;
    }

    /**
     * 本页加载完成，还有下一页
     */
    public void loadMoreComplete() {
        if (getLoadingItemCount() == 0) {
            return;
        }
        mLoading = false;
        mNextLoadEnable = true;
        mLoadMoreStatus = STATUS_DEFAULT;
        // When the loading count is 1 the empty view cannot be shown, so the last row is the
        // load-more row.
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * 没有更多数据
     *
     * @param gone true：不显示“没有更多了”
     */
    public void loadMoreEnd(boolean gone) {
        if (getLoadingItemCount() == 0) {
            return;
        }
        // The position is read before the state changes, because a gone end drops the loading
        // count to 0 and shrinks getItemCount.
        int position = getItemCount() - 1;
        mLoading = false;
        mNextLoadEnable = false;
        mLoadMoreEndGone = gone;
        mLoadMoreStatus = STATUS_END;
        if (gone) {
            notifyItemRemoved(position);
        } else {
            notifyItemChanged(position);
        }
    }

    /**
     * 加载失败，点击加载条目重试
     */
    public void loadMoreFail() {
        if (getLoadingItemCount() == 0) {
            return;
        }
        mLoading = false;
        mLoadMoreStatus = STATUS_FAIL;
        notifyItemChanged(getItemCount() - 1);
    }

    private void notifyLoadingCountChanged(int before) {
        int after = getLoadingItemCount();
        if (before == after) return;
        // An added row goes at the new last position. A removed row was the old last one, whose
        // index equals the new count: 21 rows become 20, and position 20 is removed.
        if (after == 1) {
            notifyItemInserted(getItemCount() - 1);
        } else {
            notifyItemRemoved(getItemCount());
        }
    }

    private void autoLoadMore(int position) {
        if (getLoadingItemCount() == 0) {
            return;
        }
        // With the default size 1, only the last row starts loading; size 5 on 22 rows starts at
        // position 17.
        if (position < getItemCount() - mAutoLoadMoreSize) {
            return;
        }
        // Only the default state starts a request, so a failed or ended row, or a request in
        // flight, does not start another.
        if (mLoadMoreStatus != STATUS_DEFAULT) {
            return;
        }
        // The status is set before the post, so the load-more row bound next in onBindViewHolder
        // already shows the loading text.
        mLoadMoreStatus = STATUS_LOADING;
        if (!mLoading) {
            mLoading = true;
            // 不在绑定过程中回调，避免回调里刷新列表
            mRecyclerView.post(() -> {
                if (mRequestLoadMoreListener != null) {
                    mRequestLoadMoreListener.onLoadMoreRequested();
                }
            });
        }
    }

    private View createLoadMoreView(ViewGroup parent) {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        if (parent.getParent() instanceof ViewPager2) {
            // ViewPager2 的页面必须占满
            layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    mContext.getResources().getDimensionPixelOffset(R.dimen.x88)));
        }
        int size = mContext.getResources().getDimensionPixelOffset(R.dimen.x32);
        ProgressBar progressBar = new ProgressBar(mContext);
        progressBar.setId(R.id.mLoadMoreProgress);
        layout.addView(progressBar, new LinearLayout.LayoutParams(size, size));
        TextView textView = new TextView(mContext);
        textView.setId(R.id.mLoadMoreText);
        textView.setTextColor(mContext.getResources().getColor(R.color.sy_w_text_hint));
        textView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelOffset(R.dimen.x24));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.x16);
        layout.addView(textView, params);
        return layout;
    }

    private void convertLoadMore(VH holder) {
        View progress = holder.$View(R.id.mLoadMoreProgress);
        TextView text = holder.$TextView(R.id.mLoadMoreText);
        switch (mLoadMoreStatus) {
            case STATUS_LOADING:
                progress.setVisibility(View.VISIBLE);
                text.setText("加载中…");
                break;
            case STATUS_FAIL:
                progress.setVisibility(View.GONE);
                text.setText("加载失败，点击重试");
                break;
            case STATUS_END:
                progress.setVisibility(View.GONE);
                text.setText("没有更多了");
                break;
            default:
                progress.setVisibility(View.GONE);
                text.setText("");
                break;
        }
    }

    // ======================== 其它 ========================

    /**
     * 关闭条目刷新时的闪烁动画
     */
    public void closeChangeAnimations() {
        // Only SimpleItemAnimator exposes the change-animation switch; other animators are left
        // alone.
        RecyclerView.ItemAnimator animator = mRecyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
    }

    /**
     * 网格布局时数据条目的跨列数（position 为数据位置）；头部、尾部、空视图与加载条目总是占满一行
     */
    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        this.mSpanSizeLookup = spanSizeLookup;
        applySpanSizeLookup(mRecyclerView.getLayoutManager());
    }

    private void applySpanSizeLookup(RecyclerView.LayoutManager manager) {
        if (!(manager instanceof GridLayoutManager)) {
            return;
        }
        final GridLayoutManager gridManager = (GridLayoutManager) manager;
        gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Fixed rows fill the whole row. Data rows get the caller's size with the header
                // removed from the position, so adapter position 4 with one header asks for data
                // position 3. Without a lookup, each data row takes 1 span.
                int type = getItemViewType(position);
                if (isFixedViewType(type)) {
                    return gridManager.getSpanCount();
                }
                if (mSpanSizeLookup != null) {
                    return mSpanSizeLookup.getSpanSize(gridManager, position - getHeaderItemCount());
                }
                return 1;
            }
        });
    }

    private boolean isFixedViewType(int type) {
        return type == HEADER_VIEW || type == FOOTER_VIEW || type == EMPTY_VIEW || type == LOADING_VIEW;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Also applied here, because the layout manager may not exist yet when setSpanSizeLookup
        // runs.
        applySpanSizeLookup(recyclerView.getLayoutManager());
    }

    // ======================== RecyclerView.Adapter ========================

    @Override
    public int getItemCount() {
        if (isEmptyShown()) {
            // Header and footer each count only if enabled alongside the empty view, so header,
            // empty view and footer give 3.
            return getHeaderItemCount() + 1 + getFooterItemCount();
        }
        return getHeaderItemCount() + getDataItemCount() + getFooterItemCount() + getLoadingItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        int headerCount = getHeaderItemCount();
        if (position < headerCount) {
            return HEADER_VIEW;
        }
        int adjPosition = position - headerCount;
        if (isEmptyShown()) {
            // Past the header, position 0 is the empty view, and the only other possible row is
            // the footer.
            return adjPosition == 0 ? EMPTY_VIEW : FOOTER_VIEW;
        }
        int dataCount = getDataItemCount();
        if (adjPosition < dataCount) {
            return getDataItemViewType(adjPosition);
        }
        adjPosition -= dataCount;
        if (adjPosition < getFooterItemCount()) {
            return FOOTER_VIEW;
        }
        // Whatever remains after the data and the footer is the load-more row.
        return LOADING_VIEW;
    }

    /**
     * 数据条目的布局
     */
    protected int getLayoutId(int viewType) {
        return mLayoutResId;
    }

    @SuppressWarnings("unchecked")
    protected VH createBaseViewHolder(View view) {
        // The cast is unchecked; subclasses that use their own holder type must override this
        // method.
        return (VH) new BaseViewHolder(view);
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case HEADER_VIEW:
                // Header and footer rows reuse their single container view rather than inflating a
                // new one.
                return createBaseViewHolder(detach(mHeaderLayout));
            case FOOTER_VIEW:
                return createBaseViewHolder(detach(mFooterLayout));
            case EMPTY_VIEW:
                return createBaseViewHolder(getItemView(mEmptyView.getLayoutId(), parent));
            case LOADING_VIEW: {
                VH holder = createBaseViewHolder(createLoadMoreView(parent));
                holder.itemView.setOnClickListener(v -> {
                    if (mLoadMoreStatus == STATUS_FAIL) {
                        // 重试：回到默认状态，重新绑定时触发加载
                        mLoadMoreStatus = STATUS_DEFAULT;
                        notifyItemChanged(getItemCount() - 1);
                    }
                });
                return holder;
            }
            default:
                // Data rows inflate the layout for their type against the list, without attaching
                // it.
                return createBaseViewHolder(getItemView(getLayoutId(viewType), parent));
        }
    }

    /**
     * 头部、尾部只有一个视图，重新创建条目时先从旧父布局移除
     */
    private View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // An empty payload list makes convertData receive payload false.
        onBindViewHolder(holder, position, new ArrayList<>());
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position, @NonNull List<Object> payloads) {
        // Runs for every bound row, so binding any row near the end, not just the load-more row,
        // can start a request.
        autoLoadMore(position);
        switch (holder.getItemViewType()) {
            case HEADER_VIEW:
                convertHeader(holder);
                break;
            case FOOTER_VIEW:
                break;
            case EMPTY_VIEW:
                mEmptyView.convert(holder);
                break;
            case LOADING_VIEW:
                convertLoadMore(holder);
                break;
            default:
                // Data rows get the data position; getItem returns null for positions past mData,
                // such as extra rows a subclass adds.
                int dataPosition = position - getHeaderItemCount();
                convertData(holder, getItem(dataPosition), dataPosition, !payloads.isEmpty());
                break;
        }
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public interface SpanSizeLookup {
        /**
         * @param position 数据位置
         */
        int getSpanSize(GridLayoutManager gridLayoutManager, int position);
    }
}
