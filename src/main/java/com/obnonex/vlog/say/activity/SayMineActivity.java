/*
 * Lists the current user's own posts with refresh and load-more, through listHelper from the base
 * class. It queries the list endpoint with uid set to the account and type 0. It listens on
 * Dispatcher: each SayEvent goes to the adapter's changeData, and a SayAddEvent reloads the list
 * so a new post appears.
 */
package com.obnonex.vlog.say.activity;

import android.os.Bundle;

import com.galrafen.you.libs.base.BaseSimpleRefreshActivity;
import com.galrafen.you.libs.custom.Dispatcher;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.custom.event.SayEvent;
import com.obnonex.vlog.say.adapter.SayMineListAdapter;
import com.obnonex.vlog.say.event.SayAddEvent;
import com.obnonex.vlog.say.model.SayListVo;

import org.greenrobot.eventbus.Subscribe;

public class SayMineActivity extends BaseSimpleRefreshActivity<SayListVo, SayMineListAdapter> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTitle("我的说说");

        String account = UserHolder.get().getAccount();
        // Request parameters follow as name/value pairs: uid=account and type=0.
        listHelper.initView(SayListVo.class, SayMineListAdapter.class, "v2/daily/daily_list6", "uid", account, "type", 0);
        listHelper.fetchData();
        // The subscription is removed again in onDestroy.
        Dispatcher.getInstance().register(this);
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
    protected void onDestroy() {
        super.onDestroy();
        Dispatcher.getInstance().unRegister(this);
    }


    @Subscribe
    public void onSayEvent(SayEvent event) {
        if (listHelper == null) {
            return;
        }

        // The adapter applies praise, comment or delete changes to its own items.
        listHelper.getAdapter().changeData(event);
    }


    @Subscribe
    public void onSayAddEvent(SayAddEvent event) {
        if (listHelper == null) {
            return;
        }

        // The list is fetched again so the new post shows.
        listHelper.fetchData();
    }


}
