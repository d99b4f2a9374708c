/*
 * Binds a recent-contact row on top of the library's common holder. It sets long-clickability from
 * the overridable isLongClickable hook and makes the avatar clickable. It keeps the row's
 * MarkGroup for subclasses to fill. It also swaps the preview text for one fixed contact id, and
 * uses one touch background whatever the selection state.
 */
package com.galrafen.you.imkit.recent.adapter;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.recent.holder.CommonRecentViewHolder;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.galrafen.you.libs.widget.MarkGroup;

public class NormalRecentViewHolder extends CommonRecentViewHolder {
    protected MarkGroup mMarkGroup;

    public NormalRecentViewHolder(BaseQuickAdapter adapter) {
        super(adapter);
    }

    @Override
    public void inflate(BaseViewHolder holder, RecentContact data) {
        holder.itemView.setLongClickable(isLongClickable());
        super.inflate(holder, data);
        holder.addOnClickListener(R.id.img_head);
        // mMarkGroup is assigned only here, so the updateNickLabel overrides in subclasses that
        // call into it rely on inflate having run for this holder.
        mMarkGroup = holder.getView(R.id.mMarkGroup);
    }

    @Override
    protected String getContent(RecentContact recent) {
        if (recent.getContactId().equals("100002")) {
            return "在线时间：工作日9:30~18:00";
        }
        return super.getContent(recent);
    }

    @Override
    protected void updateBackground(BaseViewHolder holder, boolean isSelected) {
        // The isSelected flag is ignored, so selected and unselected rows look the same.
        holder.getConvertView().setBackgroundResource(R.drawable.im_touch_bg);
    }

    /**
     * Defaults to false; subclasses return true to make their rows long-clickable.
     */
    protected boolean isLongClickable() {
        return false;
    }
}
