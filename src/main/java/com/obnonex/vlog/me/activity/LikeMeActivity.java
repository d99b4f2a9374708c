/*
 * Shows the users who liked or followed the current user through AbstractActionUserActivity, using
 * star_list2 with type 1 and set_grade_read3. It tracks an unread total that enables the action
 * button, and it announces changes with ActionUserCountEvent. It listens on Dispatcher between
 * onCreate and onDestroy, refetching an empty list on FansNewEvent and redrawing rows when
 * super-VIP status changes.
 */
package com.obnonex.vlog.me.activity;

import android.os.Bundle;

import com.galrafen.you.libs.custom.Dispatcher;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.custom.event.ActionUserCountEvent;
import com.galrafen.you.libs.custom.event.FansNewEvent;
import com.galrafen.you.libs.custom.event.PaySuccessEvent;
import com.obnonex.vlog.custom.utils.RequestUtil;
import com.obnonex.vlog.me.adapter.LikeMeAdapter;

import org.greenrobot.eventbus.Subscribe;

public class LikeMeActivity extends AbstractActionUserActivity<LikeMeAdapter> {
    /**
     * Unread total. It starts at 0, so the action button stays disabled until countChanged reports
     * a count.
     */
    private int totalCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTitle(UserHolder.get().getGender() == 1 ? "喜欢我" : "关注我");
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
    protected Class<LikeMeAdapter> getAdapterClass() {
        return LikeMeAdapter.class;
    }

    @Override
    protected void onActionClick() {
        // Marks everything read on the server, clears the adapter's unread marks, then zeroes the
        // total.
        RequestUtil.allRead(4);
        if (listHelper != null) {
            listHelper.getAdapter().clearUnread();
        }
        countChanged(0);
    }

    @Override
    protected Object[] getExtraParams() {
        return new Object[]{"type", 1};
    }

    /**
     * A negative count means one fewer, clamped at 0; any other value replaces the total. Example:
     * total 1 and -1 gives 0, and another -1 stays 0. The event carries the raw argument, so -1 is
     * posted as -1.
     */
    @Override
    protected void countChanged(int count) {
        if (count < 0) {
            totalCount--;
            if (totalCount < 0) {
                totalCount = 0;
            }
        } else {
            totalCount = count;
        }
        super.setActionButtonEnabled(totalCount > 0);
        Dispatcher.getInstance().postMsg(new ActionUserCountEvent(1, count));
    }

    @Subscribe
    public void onFansNewEvent(FansNewEvent fansNewEvent) {
        if (isDestroyedCompatible()) {
            return;
        }
        if (listHelper == null) {
            return;
        }
        // Refetches only an empty list, so rows already shown are not reloaded.
        if (listHelper.getAdapter().getDataItemCount() > 0) {
            return;
        }
        listHelper.fetchData();
    }

    @Subscribe
    public void onPaySuccessEvent(PaySuccessEvent paySuccessEvent) {
        if (listHelper == null) {
            return;
        }
        // Rows are redrawn only when the super-VIP state changed.
        if (paySuccessEvent.isSuperVipChanged) {
            listHelper.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected String getHttpUrl1() {
        return "v2/user/star_list2";
    }

    @Override
    protected String getHttpUrl2() {
        return "v2/user/set_grade_read3";
    }
}
