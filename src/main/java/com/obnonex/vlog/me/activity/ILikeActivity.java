/*
 * Shows a refreshable, pageable list of users from v2/user/star_list2 with type 2, titled by the
 * user's gender.
 */
package com.obnonex.vlog.me.activity;

import android.os.Bundle;

import com.galrafen.you.libs.base.BaseSimpleRefreshActivity;
import com.galrafen.you.libs.custom.UserHolder;
import com.obnonex.vlog.me.adapter.ILikeUserAdapter;
import com.obnonex.vlog.me.model.ActionUserVo;

public class ILikeActivity extends BaseSimpleRefreshActivity<ActionUserVo, ILikeUserAdapter> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setTitle(UserHolder.get().getGender() == 1 ? "我喜欢" : "我关注");

        // initView must run before fetchData. Type 2 is what separates this list from
        // LikeMeActivity's type 1 request to the same endpoint.
        listHelper.initView(ActionUserVo.class, ILikeUserAdapter.class,
                "v2/user/star_list2",
                "type", 2);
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
}
