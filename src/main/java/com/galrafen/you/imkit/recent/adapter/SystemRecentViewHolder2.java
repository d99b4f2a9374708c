/*
 * Row holder for P2P contacts whose "system" extension is false. It takes the preview text and
 * unread count from the contact's extension map instead of the message, and marks the row as
 * official.
 */
package com.galrafen.you.imkit.recent.adapter;

import android.view.View;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.netease.nimlib.sdk.msg.model.RecentContact;

public class SystemRecentViewHolder2 extends NormalRecentViewHolder {

    public SystemRecentViewHolder2(BaseQuickAdapter adapter) {
        super(adapter);
    }

    @Override
    protected String getContent(RecentContact recent) {
        // A missing extension map or "contentS" key gives an empty preview.
        if (recent.getExtension() != null && recent.getExtension().containsKey("contentS")) {
            return (String) recent.getExtension().get("contentS");
        }
        return "";
    }

    @Override
    protected void updateNewIndicator(RecentContact recent) {
        if (tvUnread != null) {
            int count = 0;
            // Without "unreadCountS" the count stays 0 and the badge is hidden; a count of 3 shows
            // the badge with the text from unreadCountShowRule(3).
            if (recent.getExtension() != null && recent.getExtension().containsKey("unreadCountS")) {
                count = (int) recent.getExtension().get("unreadCountS");
            }
            tvUnread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            tvUnread.setText(unreadCountShowRule(count));
        }
    }

    @Override
    protected void updateNickLabel(final RecentContact recent) {
        super.updateNickLabel(recent);
        mMarkGroup.setOfficial(recent.getContactId());
    }
}
