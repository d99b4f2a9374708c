/*
 * Shows the refreshable, pageable list of users returned by "v2/sad/praise_list" for one bottle
 * id.
 */
package com.obnonex.vlog.bottle.activity;

import android.os.Bundle;

import com.galrafen.you.libs.base.BaseSimpleRefreshActivity;
import com.obnonex.vlog.bottle.adapter.AlikeListAdapter;
import com.obnonex.vlog.me.model.UserVo;

public class BottleAlikeActivity extends BaseSimpleRefreshActivity<UserVo, AlikeListAdapter> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int id = getIntent().getIntExtra("ID", 0);
        // A missing or non-positive "ID" extra closes the screen before any list setup.
        if (id <= 0){
            finish();
            return;
        }

        super.setTitle("共鸣");
        // The id is sent as the "id" request parameter.
        listHelper.initView(UserVo.class, AlikeListAdapter.class, "v2/sad/praise_list", "id", id);
        listHelper.fetchData();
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
