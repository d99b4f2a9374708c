package com.obnonex.vlog.message.activity;

import android.os.Bundle;

import com.galrafen.you.libs.base.BaseSimpleRefreshActivity;
import com.galrafen.you.libs.custom.Dispatcher;
import com.galrafen.you.libs.custom.event.AdsReadCountEvent;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.utils.RequestUtil;
import com.obnonex.vlog.message.adapter.AdsListAdapter;
import com.obnonex.vlog.message.model.AdsListVo;

public class AdsListActivity extends BaseSimpleRefreshActivity<AdsListVo, AdsListAdapter> {

    private int totalCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setTitle("活动");
        super.setActionButton("全部已读");
        super.setActionButtonEnabled(false);

        listHelper.initView(AdsListVo.class, AdsListAdapter.class,
                "v2/home/get_event", "where", 3);
        listHelper.getAdapter().setCallback(integer -> setTotalCount(totalCount + integer));
        listHelper.setFirstPageResultListener(t -> setTotalCount(t.getIntValue("count")));
        listHelper.fetchData();
    }

    private void setTotalCount(int count) {
        totalCount = count;
        super.setActionButtonEnabled(totalCount > 0);
        Dispatcher.getInstance().postMsg(new AdsReadCountEvent(totalCount));
    }

    @Override
    protected void onActionClick() {
        setTotalCount(0);
        listHelper.getAdapter().allRead();
        RequestUtil.allRead(3);
    }

    @Override
    protected boolean canLoadMore() {
        return false;
    }

    @Override
    protected boolean canRefresh() {
        return true;
    }

    @Override
    protected int getNavigationBarColor() {
        return R.color.sy_w_f5f5f5;
    }

    @Override
    protected int setBackgroundColor() {
        return R.color.sy_w_f5f5f5;
    }
}
