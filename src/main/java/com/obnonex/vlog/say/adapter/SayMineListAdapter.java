/*
 * A post list whose more button offers only deletion, and whose avatar taps do nothing. Deleting
 * passes through a choice sheet, then a confirmation dialog, then a POST request carrying the post
 * id. On success it broadcasts a SayEvent and removes the row; on failure it shows the server
 * message. The empty view offers a button that opens the publish screen.
 */
package com.obnonex.vlog.say.adapter;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galrafen.you.libs.custom.Dispatcher;
import com.galrafen.you.libs.custom.dialog.AlertDialog;
import com.galrafen.you.libs.custom.dialog.SheetDialog;
import com.galrafen.you.libs.custom.event.SayEvent;
import com.galrafen.you.libs.http.HttpRequest;
import com.galrafen.you.libs.http.api.HttpSubscriber;
import com.galrafen.you.libs.utils.ActivityUtil;
import com.galrafen.you.libs.utils.ToastUtil;
import com.galrafen.you.libs.widget.list.empty.ButtonEmptyView;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.utils.JumpUtil;
import com.obnonex.vlog.say.activity.SayPublishActivity;
import com.obnonex.vlog.say.model.SayListVo;
import com.obnonex.vlog.say.model.SayVo;

public class SayMineListAdapter extends AbstractSayListAdapter {


    public SayMineListAdapter(RecyclerView mRecyclerView) {
        super(mRecyclerView);
        // The empty-state button opens SayPublishActivity.
        setEmptyView(new ButtonEmptyView(R.drawable.sy_empty_data, "暂无说说", "发布说说", v -> JumpUtil.enter(SayPublishActivity.class)));
    }

    /**
     * Left empty, so avatar taps in this list do nothing.
     */
    @Override
    protected void avatarClick(SayVo say) {

    }

    @Override
    protected void moreClick(SayListVo item) {
        new SheetDialog.Builder(ActivityUtil.getOptions().getTopActivity())
                .addNormalItem("删除", (dialog, optionId) -> removeOne(item))
                .create().show();
    }

    /**
     * Deletes only after the user confirms, and the row is removed only once the server reports
     * success.
     */
    private void removeOne(final SayListVo item) {
        new AlertDialog.Builder(mContext)
                .setContentMessage("确定要删除这条说说吗？")
                .setButtonText("取消", "确定")
                .setDialogButtonClickListener(new AlertDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onPositiveClick(View v, Bundle bundle) {
                        HttpRequest.post("v1/daily/del_daily", new HttpSubscriber() {
                            @Override
                            protected void onSuccess(Object data, String msg) {
                                // 推送更新
                                Dispatcher.getInstance().postMsg(new SayEvent(item.getSay().getId(), 2));
                                SayMineListAdapter.this.remove(item);
                            }

                            @Override
                            protected void onFailure(int errCode, String msg) {
                                // On failure the row stays and the server's message is shown.
                                ToastUtil.show(msg);
                            }
                        }, "id", item.getSay().getId());
                    }

                    @Override
                    public void onNegativeClick(View v, Bundle bundle) {
                    }
                })
                .build().show();
    }
}
