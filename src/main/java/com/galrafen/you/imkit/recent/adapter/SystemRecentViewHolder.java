/*
 * Row holder for P2P contacts whose "system" extension is true: it keeps the normal binding, then
 * marks the row as official for its contact id.
 */
package com.galrafen.you.imkit.recent.adapter;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.netease.nimlib.sdk.msg.model.RecentContact;

public class SystemRecentViewHolder extends NormalRecentViewHolder {

    public SystemRecentViewHolder(BaseQuickAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void updateNickLabel(final RecentContact recent) {
        super.updateNickLabel(recent);
        mMarkGroup.setOfficial(recent.getContactId());
    }
}
