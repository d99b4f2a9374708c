package com.obnonex.vlog.message.holder;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nim.uikit.common.ui.recyclerview.holder.RecyclerViewHolder;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.galrafen.you.imkit.recent.adapter.RecentAdapter;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.http.HttpRequest;
import com.galrafen.you.libs.http.api.HttpSubscriber;
import com.galrafen.you.libs.utils.JSONUtil;
import com.galrafen.you.libs.widget.list.adapter.BaseQuickAdapter;
import com.obnonex.vlog.R;
import com.obnonex.vlog.message.adapter.LikeEachOtherAdapter;
import com.obnonex.vlog.message.model.LikeUserVo;
import com.obnonex.vlog.message.model.view.MessageCountModel;

import java.util.List;

/**
 * Row with the mutual-like list and its count badge. It loads once on first bind and pages using
 * the adapter's last key.
 */
public class LikeEachOtherViewHolder extends RecyclerViewHolder<RecentAdapter, BaseViewHolder, RecentContact>
        implements BaseQuickAdapter.RequestLoadMoreListener {

    private LikeEachOtherAdapter likeAdapter;
    private TextView mLikeCountView;
    private boolean loaded = false;

    private Handler delayHandler;
    /**
     * Any value works as long as removeMessages, hasMessages and sendEmptyMessageDelayed all use
     * this one.
     */
    private int delayWhat = 343;

    private MessageCountModel messageCountModel;

    public LikeEachOtherViewHolder(RecentAdapter adapter) {
        super(adapter);
        if (adapter.getTopCallback() != null) {
            messageCountModel = new ViewModelProvider(
                    adapter.getTopCallback().getActivity(),
                    new ViewModelProvider.NewInstanceFactory()
            ).get(MessageCountModel.class);
            messageCountModel.getCountData().observe(adapter.getTopCallback().getActivity(), data -> {
                // A like request only schedules a delayed refresh through hasNewMessage, so bursts
                // collapse into one reload.
                if (data.isLikeRequest()) {
                    messageCountModel.getCountData().hasRequestLikeList();
                    hasNewMessage();
                }
                // The flag is reset on the shared data so later emissions don't clear again. The
                // count is zeroed even before the list exists.
                if (data.isClearLike()) {
                    data.setClearLike(false);
                    setTotalCount(0);
                    if (likeAdapter == null) {
                        return;
                    }
                    likeAdapter.clearUnread();
                }
            });
        }
    }

    @Override
    public void convert(BaseViewHolder holder, RecentContact data, int position, boolean isScrolling) {
        ((TextView) holder.getView(R.id.mLikeTitleView)).setText(
                UserHolder.get().getGender() == 1 ? "相互喜欢" : "相互关注");

        // The count view and adapter are taken from the first bind only; later binds reuse them.
        if (mLikeCountView == null) {
            mLikeCountView = holder.getView(R.id.mLikeCount);
        }

        if (likeAdapter == null) {
            RecyclerView mLikeList = holder.getView(R.id.mLikeList);
            likeAdapter = new LikeEachOtherAdapter(mLikeList, new LikeEachOtherAdapter.Callback() {
                @Override
                public void countChanged(int count) {
                    // The tag holds the last total. Each call lowers it by one whatever count is
                    // passed, e.g. tag 5 gives 4; no tag gives -1, which setTotalCount clamps to
                    // 0.
                    int oldCount = mLikeCountView.getTag() == null ? 0 : ((int) mLikeCountView.getTag()) - 1;
                    setTotalCount(oldCount);
                }

                @Override
                public void showGuide(LikeUserVo data) {
                    messageCountModel.getCountData().showGuide(data);
                }
            });
            likeAdapter.setOnLoadMoreListener(this);
        }
        // Only the first bind loads; later binds never reload.
        if (!loaded) {
            loaded = true;
            onRefresh();
        }
    }

    private void onRefresh() {
        // A pending delayed refresh is dropped because this request replaces it.
        if (delayHandler != null) {
            delayHandler.removeMessages(delayWhat);
        }
        HttpRequest.get("v2/user/get_like_list", new HttpSubscriber<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject data, String message) {
                List<LikeUserVo> rows = JSONUtil.getList(data.getJSONArray("result"), LikeUserVo.class);
                int count = data.getIntValue("count");
                setTotalCount(count);
                likeAdapter.setData(rows);
                // A first page with fewer than 10 rows, or none, is treated as the whole list and
                // disables loading more.
                if (rows == null || rows.size() < 10) {
                    likeAdapter.loadMoreEnd(true);
                }
            }

            @Override
            protected void onFailure(int code, String message) {
                likeAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        HttpRequest.get("v2/user/get_like_list", new HttpSubscriber<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject data, String message) {
                List<LikeUserVo> rows = JSONUtil.getList(data.getJSONArray("result"), LikeUserVo.class);
                likeAdapter.addData(rows);
                // Later pages end paging only when empty.
                if (rows == null || rows.size() == 0) {
                    likeAdapter.loadMoreEnd(true);
                } else {
                    likeAdapter.loadMoreComplete();
                }
            }

            @Override
            protected void onFailure(int code, String message) {
                likeAdapter.loadMoreFail();
            }
        }, "key", likeAdapter.getLastKey());
    }

    /**
     * Negative totals clamp to 0. The badge caps at "99+", e.g. 150 shows 99+, while the tag keeps
     * the exact 150 for countChanged to decrement.
     */
    private void setTotalCount(int totalCount) {
        if (totalCount < 0) totalCount = 0;
        if (messageCountModel != null) {
            messageCountModel.getCountData().setLikeCount(totalCount);
        }
        mLikeCountView.setTag(totalCount);
        mLikeCountView.setText(totalCount > 99 ? "99+" : totalCount + "");
        mLikeCountView.setVisibility(totalCount <= 0 ? View.GONE : View.VISIBLE);
    }

    public Handler getDelayHandler() {
        if (delayHandler == null) {
            // Created lazily. The no-argument Handler binds to the looper of the thread that first
            // calls this. Every message it gets triggers a full refresh.
            delayHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    onRefresh();
                }
            };
        }
        return delayHandler;
    }

    // 产生了消息
    public void hasNewMessage() {
        // The first new message schedules a refresh 60 s later. Messages inside that window
        // neither add another nor push it back.
        if (delayHandler == null || !delayHandler.hasMessages(delayWhat)) {
            getDelayHandler().sendEmptyMessageDelayed(delayWhat, 60000L);
        }
    }
}
