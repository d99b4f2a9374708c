/*
 * Visitor list built on AbstractActionUserActivity with VisitAdapter, loading from
 * "v2/user/visit_list2" and using "v2/user/set_visit_read3" as the second URL. totalCount holds
 * the unread count and enables the action button only when it is above zero. The screen is
 * registered with Dispatcher from onCreate to onDestroy. While registered, it refetches on
 * VisitNewEvent when the list is empty and redraws on PaySuccessEvent.
 */
package com.obnonex.vlog.me.activity;

import android.os.Bundle;

import com.galrafen.you.libs.custom.Dispatcher;
import com.galrafen.you.libs.custom.event.ActionUserCountEvent;
import com.galrafen.you.libs.custom.event.PaySuccessEvent;
import com.galrafen.you.libs.custom.event.VisitNewEvent;
import com.obnonex.vlog.custom.utils.RequestUtil;
import com.obnonex.vlog.me.adapter.VisitAdapter;

import org.greenrobot.eventbus.Subscribe;

//曾经来访
public class VisitActivity extends AbstractActionUserActivity<VisitAdapter> {

    private int totalCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTitle("来访");
        // totalCount is still 0 at this point, so the button starts disabled until countChanged
        // reports a count.
        super.setActionButtonEnabled(totalCount > 0);
        Dispatcher.getInstance().register(this);
        listHelper.fetchData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Dispatcher.getInstance().unRegister(this);
    }

    @Override
    protected Class getAdapterClass() {
        return VisitAdapter.class;
    }

    @Override
    protected void onActionClick() {
        // The action marks everything read on the server, clears the local unread flags, and
        // resets the count to 0.
        RequestUtil.allRead(5);
        if (listHelper != null) {
            listHelper.getAdapter().clearUnread();
        }
        countChanged(0);
    }

    @Override
    protected void countChanged(int count) {
        // A non-negative count replaces the total, and a negative one decrements it with a floor
        // of 0. For example, 3 sets 3, while -1 with a total of 1 gives 0 and a second -1 stays at
        // 0.
        if (count >= 0) {
            totalCount = count;
        } else {
            if (--totalCount < 0) {
                totalCount = 0;
            }
        }
        super.setActionButtonEnabled(totalCount > 0);
        // The raw argument is posted, so a -1 goes out as -1 rather than as the new total.
        Dispatcher.getInstance().postMsg(new ActionUserCountEvent(2, count));
    }

    @Subscribe
    public void onVisitNewEvent(VisitNewEvent event) {
        if (isDestroyedCompatible()) return;
        if (listHelper == null) return;

        int count = listHelper.getAdapter().getDataItemCount();
        // A list that already has rows is not reloaded by a new-visit event.
        if (count > 0) return;

        listHelper.fetchData();
    }

    @Subscribe
    public void onPaySuccessEvent(PaySuccessEvent event) {
        if (listHelper == null) return;

        if (event.isBasicVipChanged) {
            listHelper.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected Object[] getExtraParams() {
        return new Object[0];
    }

    @Override
    protected String getHttpUrl1() {
        return "v2/user/visit_list2";
    }

    @Override
    protected String getHttpUrl2() {
        return "v2/user/set_visit_read3";
    }
}
