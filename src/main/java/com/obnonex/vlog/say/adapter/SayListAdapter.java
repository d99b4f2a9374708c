/*
 * A post list that sets a text empty-state view and fills the two hooks from
 * AbstractSayListAdapter. Avatar taps open the author's home page unless the post is anonymous,
 * and the more button opens a sheet whose single option reports the post.
 */
package com.obnonex.vlog.say.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.galrafen.you.libs.custom.dialog.SheetDialog;
import com.galrafen.you.libs.utils.ActivityUtil;
import com.galrafen.you.libs.utils.ButtonClickUtil;
import com.galrafen.you.libs.utils.ToastUtil;
import com.galrafen.you.libs.widget.list.empty.SimpleEmptyView;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.utils.JumpUtil;
import com.obnonex.vlog.me.activity.ReportActivity;
import com.obnonex.vlog.say.model.SayListVo;
import com.obnonex.vlog.say.model.SayVo;

public class SayListAdapter extends AbstractSayListAdapter {

    public SayListAdapter(RecyclerView mRecyclerView) {
        super(mRecyclerView);
        setEmptyView(new SimpleEmptyView("赶快去寻找喜欢的人吧！", R.drawable.sy_empty_data));
    }

    @Override
    protected void avatarClick(SayVo say) {
        // Rapid repeated taps are ignored, and anonymous authors cannot be opened.
        if (ButtonClickUtil.isFastClick()) return;
        if (say.isSecret()) {
            ToastUtil.show("无法查看匿名的用户");
            return;
        }
        JumpUtil.home(say.getUser().getUid());
    }

    @Override
    protected void moreClick(SayListVo item) {
        // The sheet is built on the top activity from ActivityUtil rather than on the adapter's
        // context.
        new SheetDialog.Builder(ActivityUtil.getOptions().getTopActivity())
                .addNormalItem("举报", (dialog, optionId) -> ReportActivity.sayReport(item.getSay().getId()))
                .create().show();
    }
}
