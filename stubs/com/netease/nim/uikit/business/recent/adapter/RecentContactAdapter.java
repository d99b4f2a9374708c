// Stand-in for the NetEase NIM UI kit (customised module, not available): written from the app's calls, not the vendor's code.
package com.netease.nim.uikit.business.recent.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemQuickAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

/**
 * Adapter of a recent-contacts list. It shows the list instance it is given (the owner changes it
 * and notifies). Row types are registered by the subclass in addItemTypes(), which the subclass
 * calls itself once its own fields are set (this constructor does not call it).
 */
public class RecentContactAdapter extends BaseMultiItemQuickAdapter<RecentContact, BaseViewHolder> {

    /**
     * Row type of an ordinary conversation.
     */
    public static final int VIEW_TYPE_COMMON = 1;

    public RecentContactAdapter(RecyclerView recyclerView, List<RecentContact> data) {
        super(recyclerView, data);
    }

    protected void addItemTypes() {
    }

    @Override
    protected int getViewType(RecentContact recent) {
        return VIEW_TYPE_COMMON;
    }
}
