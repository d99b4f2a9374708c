/*
 * Shows another user's album as a refreshable, pageable list. listHelper requests
 * "v2/user/get_pic_list" for the uid taken from the "target" extra, with limit 32, and binds the
 * items found under the "pic" key as AlbumVo through UserAlbumListAdapter.
 */
package com.obnonex.vlog.home.activity;

import android.os.Bundle;

import com.galrafen.you.libs.base.BaseSimpleRefreshActivity;
import com.obnonex.vlog.home.adapter.UserAlbumListAdapter;
import com.obnonex.vlog.me.model.AlbumVo;

public class UserAlbumActivity extends BaseSimpleRefreshActivity<AlbumVo, UserAlbumListAdapter> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTitle("相册");
        String id = getIntent().getStringExtra("target");

        listHelper.initView(AlbumVo.class, UserAlbumListAdapter.class,
                "v2/user/get_pic_list",
                "uid", id,
                "limit", 32);

        // The list key is set before fetchData so the first response is read from "pic".
        listHelper.setListKey("pic");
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
