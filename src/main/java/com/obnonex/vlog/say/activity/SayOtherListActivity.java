/*
 * Shows a list of another user's posts that can be refreshed and paged. The list comes from the
 * daily_list6 endpoint for the uid in the "id" extra. Rows stay in sync with like, delete and
 * comment changes that arrive as SayEvent through Dispatcher.
 */
package com.obnonex.vlog.say.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.galrafen.you.libs.base.BaseSimpleRefreshActivity;
import com.galrafen.you.libs.custom.Dispatcher;
import com.galrafen.you.libs.custom.event.SayEvent;
import com.obnonex.vlog.say.adapter.SayOtherListAdapter;
import com.obnonex.vlog.say.model.SayListVo;

import org.greenrobot.eventbus.Subscribe;

public class SayOtherListActivity extends BaseSimpleRefreshActivity<SayListVo, SayOtherListAdapter> {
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
        // Registration happens before the uid check, so an early finish still reaches onDestroy,
        // which unregisters.
        Dispatcher.getInstance().register(this);
        String uid = getIntent().getStringExtra("id");
        if (TextUtils.isEmpty(uid)) {
            finish();
            return;
        }
        super.setTitle("Ta的说说");
        listHelper.initView(SayListVo.class, SayOtherListAdapter.class, //
                "v2/daily/daily_list6", "uid", uid + "", "type", 0);
        listHelper.fetchData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Dispatcher.getInstance().unRegister(this);
    }

    @Subscribe
    public void onSayEvent(SayEvent event) {
        if (listHelper == null) return;
        // The adapter finds the post by id and applies the like, delete or comment change in
        // place.
        listHelper.getAdapter().changeData(event);
    }
}
