/*
 * Lists the users who liked one post, with refresh and load-more enabled. The post id comes from
 * the "id" int extra, and pages are fetched from daily_praise_list.
 */
package com.obnonex.vlog.say.activity;

import android.os.Bundle;

import com.galrafen.you.libs.base.BaseSimpleRefreshActivity;
import com.obnonex.vlog.me.model.UserVo;
import com.obnonex.vlog.say.adapter.SayPraisedAdapter2;

public class SayPraisedActivity2 extends BaseSimpleRefreshActivity<UserVo, SayPraisedAdapter2> {
    @Override
    protected boolean canLoadMore() {
        return true;
    }

    @Override
    protected boolean canRefresh() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int id = getIntent().getIntExtra("id", 0);
        // A missing extra defaults to 0, so an absent id and a non-positive id both close the
        // screen before any request is made.
        if (id <= 0) {
            finish();
            return;
        }
        super.setTitle("点赞");
        listHelper.initView(UserVo.class, SayPraisedAdapter2.class, //
                "v2/daily/daily_praise_list", "id", id);
        listHelper.fetchData();
    }
}
