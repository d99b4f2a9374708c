/*
 * Lists bottle notification messages through the shared list helper of the base refresh screen,
 * loading from "v2/sad/sad_msg_list" with both pull-to-refresh and load-more enabled. While the
 * screen is in the foreground it sets account "100010" as the current P2P chatting account in the
 * NIM message service, and clears that again on pause.
 */
package com.obnonex.vlog.bottle.activity;

import android.os.Bundle;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.galrafen.you.libs.base.BaseSimpleRefreshActivity;
import com.obnonex.vlog.R;
import com.obnonex.vlog.bottle.adapter.BottleMessageAdapter;
import com.obnonex.vlog.bottle.model.BottleMessageVo;

public class BottleMessageActivity extends BaseSimpleRefreshActivity<BottleMessageVo, BottleMessageAdapter> {

    /*♣️ 接口方法 ♣️*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTitle("消息通知");

        // The helper must be set up with the item type, the adapter and the endpoint before the
        // first fetch.
        listHelper.initView(BottleMessageVo.class, BottleMessageAdapter.class, "v2/sad/sad_msg_list");
        listHelper.fetchData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume and undone in onPause, so it only applies while this screen is
        // visible.
        NIMClient.getService(MsgService.class).setChattingAccount("100010", SessionTypeEnum.P2P);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Resets to the service's "none" account and session type.
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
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
    protected int setBackgroundColor() {
        return R.color.sy_w_f5f5f5;
    }
}
