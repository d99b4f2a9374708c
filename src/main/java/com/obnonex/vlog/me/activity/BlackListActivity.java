/*
 * Shows the blocked-user list from "v2/user/my_blak_list" as BlackUserVo rows, with refresh and
 * paging through the base listHelper. The adapter's delete callback posts the row's uid to
 * "v1/user/be_friend".
 */
package com.obnonex.vlog.me.activity;

import android.os.Bundle;

import com.galrafen.you.libs.base.BaseSimpleRefreshActivity;
import com.galrafen.you.libs.http.HttpRequest;
import com.galrafen.you.libs.http.api.SimpleSubscriber;
import com.obnonex.vlog.me.adapter.BlackListAdapter;
import com.obnonex.vlog.me.model.BlackUserVo;

public class BlackListActivity extends BaseSimpleRefreshActivity<BlackUserVo, BlackListAdapter> implements BlackListAdapter.OnCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTitle("黑名单");
        listHelper.initView(BlackUserVo.class, BlackListAdapter.class, "v2/user/my_blak_list");
        listHelper.getAdapter().setCallback(this);
        listHelper.fetchData();
    }

    /**
     * The row is removed only after the server reports success; super.onSuccess keeps
     * SimpleSubscriber's own handling.
     */
    @Override
    public void onDelete(BlackUserVo vo) {
        HttpRequest.post("v1/user/be_friend", new SimpleSubscriber(true) {
            @Override
            protected void onSuccess(Object it, String msg) {
                super.onSuccess(it, msg);
                listHelper.getAdapter().remove(vo);
            }
        }, "uid", vo.getUid());
    }

    @Override
    protected boolean canRefresh() {
        return true;
    }

    @Override
    protected boolean canLoadMore() {
        return true;
    }
}
