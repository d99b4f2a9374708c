package com.obnonex.vlog.message.activity;

import android.os.Bundle;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.galrafen.you.libs.base.BaseSimpleRefreshActivity;
import com.obnonex.vlog.message.adapter.SayPraisedAdapter;
import com.obnonex.vlog.say.model.SayPraisedVo;

/**
 * 说说评论与点赞列表
 */
public class SayPraisedActivity extends BaseSimpleRefreshActivity<SayPraisedVo, SayPraisedAdapter> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setTitle("评论点赞");

        listHelper.initView(SayPraisedVo.class, SayPraisedAdapter.class,
                "v2/daily/daily_reply_praise_list");
        listHelper.setFirstPageResultListener(t -> {
            int lastId = t.getIntValue("last_id");
            listHelper.getAdapter().setLastId(lastId);
        });
        listHelper.fetchData();
    }

    @Override
    protected boolean canLoadMore() {
        return true;
    }

    @Override
    protected boolean canRefresh() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        NIMClient.getService(MsgService.class).setChattingAccount("100005", SessionTypeEnum.P2P);
    }

    @Override
    public void onPause() {
        super.onPause();
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE,
                SessionTypeEnum.None);
    }
}
