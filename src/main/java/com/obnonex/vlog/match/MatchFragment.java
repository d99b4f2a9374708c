/*
 * Shows a stack of match cards that the user swipes to like or pass. Cards load from the server in
 * pages of five, along with a server-supplied count of swipes left. A pull refresh or the reload
 * button calls fetch, which replaces both the list and the count. The adapter calls back through
 * OnMatchListCallback to ask canNext, report each swipe or revert, request more cards and signal
 * an empty stack. Bus events from Dispatcher refresh the count after payment and drop blocked
 * users; registration happens in onViewCreated and is released in onDestroy.
 */
package com.obnonex.vlog.match;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.galrafen.you.libs.base.LazyFragment;
import com.galrafen.you.libs.custom.Dispatcher;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.custom.event.BlackEvent;
import com.galrafen.you.libs.custom.event.PaySuccessEvent;
import com.galrafen.you.libs.http.HttpRequest;
import com.galrafen.you.libs.http.api.EmptyHttpSubscriber;
import com.galrafen.you.libs.http.api.HttpSubscriber;
import com.galrafen.you.libs.utils.ButtonClickUtil;
import com.galrafen.you.libs.utils.JSONUtil;
import com.galrafen.you.libs.utils.ToastUtil;
import com.galrafen.you.libs.widget.list.swipe.CanSwipeRecyclerView;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.model.VIPFrom;
import com.obnonex.vlog.custom.utils.VipUtil;
import com.obnonex.vlog.match.adapter.MatchListAdapter;
import com.obnonex.vlog.match.adapter.OnMatchListCallback;
import com.obnonex.vlog.match.model.MatchUserVo;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class MatchFragment extends LazyFragment implements CanSwipeRecyclerView.OnCallback, OnMatchListCallback, View.OnClickListener {

    private MatchListAdapter listAdapter;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Swipes the user still has. It is set from the server's count, lowered by each swipe and
     * raised by each revert or failed like request, and canNext allows a swipe only while it is
     * above zero.
     */
    private int swipedLeftCount = 0;

    @Override
    protected int getContentView() {
        return R.layout.match_fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        super.setStatusMode(false);
    }

    @Override
    protected void onLazyLoaded() {
        // Only the action buttons are wired here; showStatusView wires the reload button, and only
        // while it is shown.
        $TouchableButton(R.id.mRevertButton).setOnClickListener(this);
        $TouchableButton(R.id.mLikeButton).setOnClickListener(this);
        $TouchableButton(R.id.mUnLikeButton).setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with unRegister in onDestroy so the bus stops calling this fragment once it is
        // destroyed.
        Dispatcher.getInstance().register(this);

        CanSwipeRecyclerView recyclerView = (CanSwipeRecyclerView) $View(R.id.mRecyclerView);
        recyclerView.setCallback(this);
        listAdapter = new MatchListAdapter(recyclerView);
        listAdapter.setCallback(this);

        mRefreshLayout = (SmartRefreshLayout) $View(R.id.mRefreshLayout);
        // The listener must be set before autoRefresh, which triggers it, so the first fetch runs
        // as soon as the view is built.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> fetch());

        mRefreshLayout.autoRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Dispatcher.getInstance().unRegister(this);
    }

    /**
     * Time of the last refused canNext check, used to keep the refusal prompt from showing twice
     * in a burst.
     */
    private long lastCheckCanNext = 0;

    /**
     * Reports whether the previous call came less than 500 ms ago, and always stores now as the
     * new time; with calls at 1000 and 1300 ms, the second returns true.
     */
    private boolean isFastCheckCanNext() {
        long now = System.currentTimeMillis();
        boolean res = now - lastCheckCanNext < 500;
        lastCheckCanNext = now;
        return res;
    }

    @Override
    public boolean canNext() {
        boolean isCanNext = swipedLeftCount > 0;

        // Because of the short-circuit, isFastCheckCanNext runs only when the swipe is refused.
        // Out of swipes, VIP users get a come-back-tomorrow toast and others get the VIP prompt; a
        // second refusal within 500 ms shows nothing.
        if (!isCanNext && !isFastCheckCanNext()) {
            if (UserHolder.get().isSVip() || UserHolder.get().isBVip())
                ToastUtil.show("今天全部看完了，明天再来吧");
            else VipUtil.auth(VIPFrom.match_0000000);
        }
        return isCanNext;
    }

    private void fetch() {
        // Hides the status panel up front; the callbacks set the final state once the request
        // ends.
        showStatusView(EmptyStatus.hide);
        int limit = 5;

        HttpRequest.get("v2/home/home_mate", new HttpSubscriber<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject object, String msg) {
                mRefreshLayout.finishRefresh(true);
                // The server count replaces the local value outright, discarding any local changes
                // since the last load.
                swipedLeftCount = object.getIntValue("count");
                List<MatchUserVo> list = JSONUtil.getList(object, "list", MatchUserVo.class);
                listAdapter.setData(list);

                // An empty result uses none rather than empty, which keeps pull-to-refresh and the
                // reload button available.
                showStatusView(listAdapter.getDataItemCount() > 0 ? EmptyStatus.hide : EmptyStatus.none);
            }

            @Override
            protected void onFailure(int errorCode, String msg) {
                showStatusView(EmptyStatus.error);
                mRefreshLayout.finishRefresh(false);
                listAdapter.showError();
            }
        }, "limit", limit);
    }

    @Override
    public void onLoadMore(String key) {
        int limit = 5;

        HttpRequest.get("v2/home/home_mate", new EmptyHttpSubscriber<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject object, String msg) {
                List<MatchUserVo> list = JSONUtil.getList(object, "list", MatchUserVo.class);
                listAdapter.addData(list);
            }
        }, "limit", limit, "key", key);
    }

    @Override
    public void onClick(View v) {
        // The fast-click check covers all four buttons, reload included.
        if (ButtonClickUtil.isFastClick()) return;

        if (v.getId() == R.id.mRevertButton) {
            listAdapter.onRevertButtonClick();
        } else if (v.getId() == R.id.mLikeButton) {
            listAdapter.handToSwipe(true);
        } else if (v.getId() == R.id.mUnLikeButton) {
            listAdapter.handToSwipe(false);
        } else if (v.getId() == R.id.mReloadButton) {
            mRefreshLayout.autoRefresh();
        }
    }

    @Override
    public void showRevertButton(boolean show) {
        $View(R.id.mRevertButton).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void dataCleared() {
        showStatusView(EmptyStatus.empty);
    }

    @Override
    public void swipedCount(boolean isIncrement) {
        if (isIncrement) swipedLeftCount--;
        else swipedLeftCount++;
    }

    private void showStatusView(EmptyStatus status) {
        // Only error and none allow pull-to-refresh and show the reload button. The empty state,
        // set when the last card is swiped away, keeps both off.
        final boolean isError = status == EmptyStatus.error || status == EmptyStatus.none;
        mRefreshLayout.setEnableRefresh(isError); //空页面，允许下拉刷新

        boolean show = status != EmptyStatus.hide;
        // error shows the load-failed text; every other visible state shows the no-data text.
        $TextView(R.id.mEmptyView).setText(status == EmptyStatus.error ? "加载失败" : "暂无数据");

        $View(R.id.mEmptyView).setVisibility(show ? View.VISIBLE : View.GONE);
        $View(R.id.mReloadButton).setVisibility(isError ? View.VISIBLE : View.GONE);
        if (isError) $TouchableButton(R.id.mReloadButton).setOnClickListener(this);
        else $View(R.id.mReloadButton).setOnClickListener(null);

        // Like and unlike buttons follow the adapter's item count, not the status, so they hide
        // whenever the stack is empty.
        if (listAdapter.getDataItemCount() > 0) {
            $View(R.id.mLikeButton).setVisibility(View.VISIBLE);
            $View(R.id.mUnLikeButton).setVisibility(View.VISIBLE);
        } else {
            $View(R.id.mLikeButton).setVisibility(View.GONE);
            $View(R.id.mUnLikeButton).setVisibility(View.GONE);
        }

    }

    private enum EmptyStatus {
        hide(-1),
        empty(0),
        error(1),
        none(2),
        ;

        EmptyStatus(int type) {
            this.type = type;
        }

        int type;
    }

    @Subscribe
    public void onPaySuccessEvent(PaySuccessEvent event) {
        //重新获取匹配条数
        if (event.isSuperVipChanged || event.isBasicVipChanged) {
            // Asks for a single card only to read the new count; the list on screen stays the
            // same.
            HttpRequest.get("v2/home/home_mate", new EmptyHttpSubscriber<JSONObject>() {
                @Override
                protected void onSuccess(JSONObject object, String msg) {
                    swipedLeftCount = object.getIntValue("count");
                }
            }, "limit", 1);
        }
    }

    @Subscribe
    public void onBlackEvent(BlackEvent event) {
        // Drops the blocked account's card from the stack.
        listAdapter.onBlackRemove(event.targetAccount);
    }
}
