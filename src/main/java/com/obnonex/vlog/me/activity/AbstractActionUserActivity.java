/*
 * Provides a refreshable, pageable list of ActionUserVo items for subclasses, which supply the
 * list URL, the adapter class, any extra query parameters, a second URL used per item, and the
 * handling of the unread count. The first page's totalUnreadCount goes to countChanged. When the
 * adapter reports an item id through onResult, that id is posted to the second URL and
 * countChanged(-1) follows.
 */
package com.obnonex.vlog.me.activity;

import android.os.Bundle;

import com.galrafen.you.libs.base.BaseSimpleRefreshActivity;
import com.galrafen.you.libs.http.HttpRequest;
import com.galrafen.you.libs.http.api.EmptyHttpSubscriber;
import com.galrafen.you.libs.utils.OnResult;
import com.obnonex.vlog.me.adapter.ActionUserAdapter;
import com.obnonex.vlog.me.model.ActionUserVo;

public abstract class AbstractActionUserActivity<T extends ActionUserAdapter> extends BaseSimpleRefreshActivity<ActionUserVo, T> implements OnResult<Integer> {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionButton("全部已读");
        // Subclass getters run here inside onCreate, so they must return usable values before the
        // subclass's own onCreate body continues.
        listHelper.initView(ActionUserVo.class, getAdapterClass(), getHttpUrl1(), getExtraParams());
        listHelper.getAdapter().setCallback(this);
        listHelper.setFirstPageResultListener(jsonObject -> countChanged(jsonObject.getIntValue("totalUnreadCount")));
    }

    protected abstract String getHttpUrl1();

    protected abstract Class<T> getAdapterClass();

    protected abstract String getHttpUrl2();

    protected abstract void countChanged(int totalUnreadCount);

    protected abstract Object[] getExtraParams();

    @Override
    public void onResult(Integer id) {
        HttpRequest.post(getHttpUrl2(), new EmptyHttpSubscriber(), "id", id);
        // Runs right after the request is sent, not on its success; subclasses see -1 here, unlike
        // the server total passed from the first page.
        countChanged(-1);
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
