/*
 * Adapter for the recent-contacts list that maps each RecentContact to one of five custom view
 * types, or to the base adapter's type. The ads and top rows take their layout and holder class
 * from the Callback, so topCallback must be set before addItemTypes runs. The constructor also
 * attaches a vertical linear layout manager and this adapter to the given RecyclerView.
 */
package com.galrafen.you.imkit.recent.adapter;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.recent.adapter.RecentContactAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.RecyclerViewHolder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public class RecentAdapter extends RecentContactAdapter {

    private Callback topCallback;

    public RecentAdapter(RecyclerView recyclerView, List<RecentContact> items, Callback topCallback) {
        super(recyclerView, items);

        // Assigned before addItemTypes because registering the ads and top rows reads their
        // layouts and holder classes from this callback.
        this.topCallback = topCallback;
        addItemTypes();

        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(this);
    }

    public Callback getTopCallback() {
        return topCallback;
    }

    @Override
    protected void addItemTypes() {
        addItemType(ViewType.VIEW_SYSTEM_ADS, topCallback.getAdsItemLayout(), topCallback.getAdsItemViewHolderClass());
        addItemType(ViewType.VIEW_SYSTEM_TOP, topCallback.getTopItemLayout(), topCallback.getTopItemViewHolderClass());
        // Normal P2P rows and true-flagged system rows share a layout, while false-flagged system
        // rows use a separate system layout.
        addItemType(ViewType.VIEW_TYPE_COMMON_CUSTOM, R.layout.im_recent_contact_list_item, NormalRecentViewHolder2.class);
        addItemType(ViewType.VIEW_SYSTEM_CUSTOM, R.layout.im_recent_contact_list_item, SystemRecentViewHolder.class);
        addItemType(ViewType.VIEW_SYSTEM_CUSTOM_2, R.layout.im_recent_contact_list_item_system, SystemRecentViewHolder2.class);
    }

    @Override
    protected int getViewType(RecentContact recent) {
        // Placeholder entries are recognised by the contact ids "topItem" and "ads" before the
        // session type is looked at.
        if ("topItem".equals(recent.getContactId())) {
            return ViewType.VIEW_SYSTEM_TOP;
        }
        if ("ads".equals(recent.getContactId())) {
            return ViewType.VIEW_SYSTEM_ADS;
        }
        if (recent.getSessionType() == SessionTypeEnum.P2P) {
            // For P2P contacts, a "system" extension key chooses the holder: true gives
            // SystemRecentViewHolder and false gives SystemRecentViewHolder2. P2P contacts without
            // the key get NormalRecentViewHolder2.
            if (recent.getExtension() != null && recent.getExtension().containsKey("system")) {
                if ((Boolean) recent.getExtension().get("system")) {
                    return ViewType.VIEW_SYSTEM_CUSTOM;
                }
                return ViewType.VIEW_SYSTEM_CUSTOM_2;
            }
            return ViewType.VIEW_TYPE_COMMON_CUSTOM;
        }
        // Sessions that are not P2P fall back to the base adapter's view type.
        return super.getViewType(recent);
    }


    /**
     * View type ids registered in addItemTypes; each must stay distinct from the others.
     */
    interface ViewType {
        int VIEW_SYSTEM_ADS = 79;
        int VIEW_SYSTEM_TOP = 78;
        int VIEW_SYSTEM_CUSTOM = 77;
        int VIEW_SYSTEM_CUSTOM_2 = 76;

        int VIEW_TYPE_COMMON_CUSTOM = 1;
    }

    // view item 回调
    public interface Callback {

        /**
         * Together with getAdsItemViewHolderClass, read once during addItemTypes to register the
         * "ads" row.
         */
        int getAdsItemLayout();

        Class<? extends RecyclerViewHolder> getAdsItemViewHolderClass();

        /**
         * Together with getTopItemViewHolderClass, read once during addItemTypes to register the
         * "topItem" row.
         */
        int getTopItemLayout();

        Class<? extends RecyclerViewHolder> getTopItemViewHolderClass();

        FragmentActivity getActivity();
    }
}
