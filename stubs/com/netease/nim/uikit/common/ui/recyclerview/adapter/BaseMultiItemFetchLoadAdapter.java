// Stand-in for the NetEase NIM UI kit (customised module, not available): written from the app's calls, not the vendor's code.
package com.netease.nim.uikit.common.ui.recyclerview.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;

import java.util.List;

/**
 * Multi-type adapter that fetches older rows when the first row comes into view (the message list
 * grows upwards).
 */
public abstract class BaseMultiItemFetchLoadAdapter<T, K extends BaseViewHolder> extends BaseMultiItemQuickAdapter<T, K> {

    public interface RequestFetchMoreListener {
        void onFetchMoreRequested();
    }

    private RequestFetchMoreListener fetchMoreListener;

    private boolean fetchMoreEnable = false;

    private boolean fetching = false;

    public BaseMultiItemFetchLoadAdapter(RecyclerView recyclerView, List<T> data) {
        super(recyclerView, data);
    }

    public void setOnFetchMoreListener(RequestFetchMoreListener listener) {
        this.fetchMoreListener = listener;
        this.fetchMoreEnable = true;
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        super.onBindViewHolder(holder, position);
        if (position == 0 && fetchMoreEnable && !fetching && fetchMoreListener != null) {
            fetching = true;
            // Not while RecyclerView is laying out.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    fetchMoreListener.onFetchMoreRequested();
                }
            });
        }
    }

    /**
     * Older rows arrived; more may follow.
     */
    public void fetchMoreComplete(List<T> data) {
        addData(0, data);
        fetching = false;
    }

    /**
     * The last older rows arrived (maybe none); no further fetches.
     */
    public void fetchMoreEnd(List<T> data) {
        if (data != null && data.size() > 0) {
            addData(0, data);
        }
        fetchMoreEnable = false;
        fetching = false;
    }
}
