/*
 * Builds a RecyclerView, wrapped in a SmartRefreshLayout when refreshing is allowed, and fills a
 * BaseQuickAdapter page by page from an HTTP GET endpoint. initView must run before any fetch: it
 * stores the path and key/value params, creates the adapter by reflection, and wires
 * pull-to-refresh to fetchRequest and load-more to loadMoreRequest. A first-page request replaces
 * the adapter data, and a load-more request appends to it. Each load-more sends the stored params
 * plus the cursor in lastKeys, which parseLastKeys rebuilds from the last item of every response.
 * Optional listeners run before a refresh, receive the first page's extra fields, adjust the
 * cursor, or react to each non-empty next page.
 */
package com.galrafen.you.libs.helper;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.galrafen.you.libs.R;
import com.galrafen.you.libs.helper.overscroll.IOverScrollCallback;
import com.galrafen.you.libs.helper.overscroll.OverScrollDecoratorHelper;
import com.galrafen.you.libs.http.HttpGoRequest;
import com.galrafen.you.libs.http.HttpRequest;
import com.galrafen.you.libs.http.api.HttpSubscriber;
import com.galrafen.you.libs.http.api.IJson;
import com.galrafen.you.libs.utils.JSONUtil;
import com.galrafen.you.libs.utils.ProgressUtil;
import com.galrafen.you.libs.utils.ToastUtil;
import com.galrafen.you.libs.widget.list.adapter.BaseQuickAdapter;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class SimpleRefreshListHelper<T extends IJson, A extends BaseQuickAdapter> {
    /**
     * Flat key/value array passed to every GET, for example {"type", 2}; initView rejects an odd
     * length.
     */
    private Object[] extraParams;
    private boolean canRefresh;
    private boolean canLoadMore;
    private Class<T> voClass;
    /**
     * Stays null when canRefresh is false, and the fetch paths then show and dismiss a
     * ProgressUtil dialog instead of the refresh animation.
     */
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private A adapter;
    private String apiPath;
    private boolean isGolang = false;

    /**
     * Cursor pairs appended to extraParams on load-more, normally {"key", <last item's key>}. It
     * is emptied after an empty or missing response array, so the next load-more sends extraParams
     * alone.
     */
    private List lastKeys = new ArrayList();
    private OnLastKeysListener lastKeysListener;
    private OnFirstPageResultListener firstPageResultListener;
    private OnNextPageResultListener nextPageResultListener;
    private OnBeforeRefreshListener beforeRefreshListener;

    /**
     * Name of the array field to read when the response data is a JSON object rather than a bare
     * array.
     */
    private String listKey = "list";

    public SimpleRefreshListHelper(Context context, boolean canRefresh, boolean canLoadMore) {
        this.canRefresh = canRefresh;
        this.canLoadMore = canLoadMore;
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setId(R.id.mRecyclerView);
        mRecyclerView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        // Without a refresh layout the RecyclerView has no parent here and is itself returned as
        // the content view.
        if (canRefresh) {
            mRefreshLayout = new SmartRefreshLayout(context);
            mRefreshLayout.setId(R.id.mSwipeRefreshLayout);
            mRefreshLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            mRefreshLayout.addView(mRecyclerView);
        }
    }

    public SmartRefreshLayout getRefreshLayout() {
        return mRefreshLayout;
    }

    public void setRefreshEnabled(boolean enabled) {
        if (mRefreshLayout != null) {
            mRefreshLayout.setEnabled(enabled);
        }
    }

    /**
     * Has effect only after initView has created the adapter; disabling also drops the load-more
     * listener.
     */
    public void setLoadMoreEnabled(boolean enabled) {
        if (adapter != null) {
            adapter.setEnableLoadMore(enabled);
            if (enabled) {
                adapter.setOnLoadMoreListener(() -> {
                    loadMoreRequest();
                });
            } else {
                adapter.setOnLoadMoreListener(null);
            }
        }
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        if (onScrollListener == null) {
            return;
        }
        mRecyclerView.addOnScrollListener(onScrollListener);
    }

    public View getContentView() {
        return getContentView(false);
    }

    public View getContentView(boolean isShowLine) {
        return getContentView(isShowLine, 0);
    }

    /**
     * color is a color resource id, and 0 means no background is set. With isShowLine the content
     * is placed under a 1-unit-high line inside a vertical LinearLayout, hidden at first and
     * toggled by ToolbarLineScrollListener. A view can have only one parent, so this wrapping form
     * can be used once per helper.
     */
    public View getContentView(boolean isShowLine, int color) {
        View contentView;
        if (canRefresh) {
            contentView = mRefreshLayout;
        } else {
            contentView = mRecyclerView;
        }
        Context context = contentView.getContext();
        if (!isShowLine) {
            if (color != 0) {
                contentView.setBackgroundColor(context.getResources().getColor(color));
            }
            return contentView;
        } else {
            LinearLayout layoutView = new LinearLayout(context);
            layoutView.setOrientation(LinearLayout.VERTICAL);
            layoutView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
            View lineView = new View(context);
            lineView.setBackgroundColor(context.getResources().getColor(R.color.sy_w_line));
            lineView.setVisibility(View.GONE);
            layoutView.addView(lineView, new LinearLayout.LayoutParams(-1, context.getResources().getDimensionPixelOffset(R.dimen.x1)));
            addOnScrollListener(new ToolbarLineScrollListener(lineView));
            layoutView.addView(contentView);
            if (color != 0) {
                layoutView.setBackgroundColor(context.getResources().getColor(color));
            }
            return layoutView;
        }
    }

    public void setGolang(boolean golang) {
        isGolang = golang;
    }

    public void initView(Class<T> clz, Class<A> adapterClz, String apiPath, Object... params) {
        initView(true, clz, adapterClz, apiPath, params);
    }

    public void initView(boolean isOverScroll, Class<T> clz, Class<A> adapterClz, String apiPath, Object... params) {
        // A null params passes this check; {"page", 1, "size"} has length 3 and throws.
        if (params != null && params.length % 2 != 0) {
            throw new IllegalArgumentException("params must be a valid list of key,value pairs");
        }
        this.apiPath = apiPath;
        extraParams = params;
        voClass = clz;
        if (canRefresh) {
            mRefreshLayout.setOnRefreshListener(refreshLayout -> {
                fetchRequest();
            });
        }
        try {
            // The adapter class needs a public constructor taking a RecyclerView; any reflection
            // error is printed and adapter is left unset.
            Constructor<A> constructor = adapterClz.getConstructor(RecyclerView.class);
            adapter = constructor.newInstance(mRecyclerView);
            adapter.setEnableLoadMore(canLoadMore);
            if (isOverScroll) {
                setOver(null);
            }
            if (canLoadMore) {
                adapter.setOnLoadMoreListener(() -> {
                    loadMoreRequest();
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fetchData() {
        fetchData(true);
    }

    /**
     * autoRefresh plays the refresh animation, which fires the listener set in initView and so
     * calls fetchRequest. Without a refresh layout a progress dialog is shown instead. With
     * isShowLoading false the request runs with no indicator.
     */
    public void fetchData(boolean isShowLoading) {
        if (!isShowLoading) {
            fetchRequest();
            return;
        }
        if (mRefreshLayout != null) {
            mRefreshLayout.autoRefresh();
        } else {
            ProgressUtil.show();
            fetchRequest();
        }
    }

    public void setListKey(String listKey) {
        this.listKey = listKey;
    }

    private void fetchRequest() {
        if (beforeRefreshListener != null) {
            beforeRefreshListener.beforeRefresh();
        }
        HttpSubscriber httpSubscriber = new HttpSubscriber() {
            @Override
            protected void onSuccess(Object data, String message) {
                JSONArray array;
                if (data instanceof JSONArray) {
                    array = (JSONArray) data;
                } else {
                    // Any non-array data is cast to a JSONObject. The list field is removed before
                    // the remaining fields go to firstPageResultListener, and only when that
                    // listener is set.
                    JSONObject temp = (JSONObject) data;
                    array = temp.getJSONArray(listKey);
                    if (firstPageResultListener != null) {
                        temp.remove(listKey);
                        firstPageResultListener.onGetFirstPageResult(temp);
                    }
                }
                // The first page resets the cursor, so a later load-more continues from the end of
                // this page.
                parseLastKeys(true, array);
                List<T> list = JSONUtil.getList(array, voClass);
                // Stops whichever indicator fetchData started: the refresh animation or the
                // progress dialog.
                if (mRefreshLayout != null) {
                    mRefreshLayout.finishRefresh(true);
                } else {
                    ProgressUtil.dismiss();
                }
                adapter.setData(list);
            }

            @Override
            protected void onFailure(int code, String message) {
                if (mRefreshLayout != null) {
                    mRefreshLayout.finishRefresh(false);
                } else {
                    ProgressUtil.dismiss();
                }
                adapter.showError();
                ToastUtil.show(message);
            }
        };
        // isGolang only chooses the request client; path, subscriber and params are the same in
        // both branches.
        if (isGolang) {
            HttpGoRequest.get(apiPath, httpSubscriber, extraParams);
        } else {
            HttpRequest.get(apiPath, httpSubscriber, extraParams);
        }
    }

    /**
     * Null or empty input is ignored, so existing params cannot be cleared here, and unlike
     * initView no even-length check is made.
     */
    public void setExtraParams(Object... params) {
        if (params == null || params.length <= 0) {
            return;
        }
        extraParams = params;
    }

    public void setApiPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        this.apiPath = path;
    }

    private void loadMoreRequest() {
        // Concatenates extraParams and lastKeys: {"type", 2} with {"key", "abc"} gives {"type", 2,
        // "key", "abc"}.
        Object[] params = new Object[extraParams.length + lastKeys.size()];
        for (int i = 0; i < extraParams.length; i++) {
            params[i] = extraParams[i];
        }
        for (int i = 0; i < lastKeys.size(); i++) {
            params[extraParams.length + i] = lastKeys.get(i);
        }

        HttpSubscriber httpSubscriber = new HttpSubscriber() {
            @Override
            protected void onSuccess(Object data, String message) {
                JSONArray array;
                if (data instanceof JSONArray) {
                    array = (JSONArray) data;
                } else {
                    // Here the other fields of the object are dropped and no listener receives
                    // them.
                    JSONObject temp = (JSONObject) data;
                    array = temp.getJSONArray(listKey);
                }
                parseLastKeys(false, array);
                List<T> list = JSONUtil.getList(array, voClass);
                // An empty or missing page ends load-more through loadMoreEnd(true); otherwise
                // loadMoreComplete lets the next scroll to the end request another page.
                if (list == null || list.size() == 0) {
                    adapter.loadMoreEnd(true);
                } else {
                    adapter.loadMoreComplete();
                    if (nextPageResultListener != null) {
                        nextPageResultListener.onGetNextPageResult();
                    }
                }
                adapter.addData(list);
            }

            @Override
            protected void onFailure(int code, String message) {
                adapter.loadMoreFail();
                ToastUtil.show(message);
            }
        };
        if (isGolang) {
            HttpGoRequest.get(apiPath, httpSubscriber, params);
        } else {
            HttpRequest.get(apiPath, httpSubscriber, params);
        }
    }

    /**
     * Each array item must be an object with a "key" field. The listener receives the live
     * lastKeys list, so it can add or replace pairs before the next load-more uses them.
     */
    protected void parseLastKeys(boolean isFirstPage, JSONArray data) {
        if (data == null || data.size() <= 0) {
            lastKeys.clear();
            return;
        }
        lastKeys.clear();
        // the last item's "key" is sent as the paging cursor for the next page
        JSONObject lastItem = data.getJSONObject(data.size() - 1);
        lastKeys.add("key");
        lastKeys.add(lastItem.getString("key"));
        if (lastKeysListener != null) {
            lastKeysListener.onParseLastKeys(isFirstPage, lastItem, lastKeys);
        }
    }

    public A getAdapter() {
        return adapter;
    }

    /**
     * Lets a caller supply the first page and its cursor directly; an empty or null list clears
     * the cursor, as parseLastKeys does.
     */
    public void setData(List<T> list, String lastKey) {
        adapter.setData(list);
        lastKeys.clear();
        if (list != null && list.size() > 0) {
            lastKeys.add("key");
            lastKeys.add(lastKey);
        }
    }

    public void setLastKeysListener(OnLastKeysListener lastKeysListener) {
        this.lastKeysListener = lastKeysListener;
    }

    public void setFirstPageResultListener(OnFirstPageResultListener firstPageResultListener) {
        this.firstPageResultListener = firstPageResultListener;
    }

    public void setNextPageResultListener(OnNextPageResultListener nextPageResultListener) {
        this.nextPageResultListener = nextPageResultListener;
    }

    public void setBeforeRefreshListener(OnBeforeRefreshListener beforeRefreshListener) {
        this.beforeRefreshListener = beforeRefreshListener;
    }

    /**
     * Installs over-scroll on the RecyclerView; initView calls this with a null callback unless
     * isOverScroll is false.
     */
    public void setOver(IOverScrollCallback callback) {
        OverScrollDecoratorHelper.setUpRefresh(mRecyclerView, callback);
    }

    public interface OnLastKeysListener {
        void onParseLastKeys(boolean isFirstPage, JSONObject lastItem, List keys);
    }

    public interface OnFirstPageResultListener {
        void onGetFirstPageResult(JSONObject data);
    }

    public interface OnNextPageResultListener {
        void onGetNextPageResult();
    }

    public interface OnBeforeRefreshListener {
        void beforeRefresh();
    }
}
