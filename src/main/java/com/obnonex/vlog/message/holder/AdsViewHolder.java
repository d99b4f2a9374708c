package com.obnonex.vlog.message.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nim.uikit.common.ui.recyclerview.holder.RecyclerViewHolder;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.galrafen.you.imkit.recent.adapter.RecentAdapter;
import com.obnonex.vlog.R;
import com.obnonex.vlog.message.model.view.MessageCountModel;

public class AdsViewHolder extends RecyclerViewHolder<RecentAdapter, BaseViewHolder, RecentContact> {

    private TextView mContentView;
    private View mUnreadView;

    private MessageCountModel messageCountModel;

    /**
     * The model is scoped to the host activity, so every holder there shares one
     * MessageCountModel. Without a top callback nothing is observed and the row keeps its layout
     * defaults.
     */
    public AdsViewHolder(RecentAdapter adapter) {
        super(adapter);
        if (adapter.getTopCallback() != null) {
            messageCountModel = new ViewModelProvider(
                    adapter.getTopCallback().getActivity(),
                    new ViewModelProvider.NewInstanceFactory()
            ).get(MessageCountModel.class);
            messageCountModel.getCountData().observe(adapter.getTopCallback().getActivity(), data -> {
                // Views are bound only in convert. An update arriving before the first bind leaves
                // them untouched.
                if (mContentView != null) {
                    if (TextUtils.isEmpty(data.getAdsContent())) {
                        mContentView.setText("暂无活动");
                    } else {
                        mContentView.setText(data.getAdsContent());
                    }
                }
                if (mUnreadView != null) {
                    mUnreadView.setVisibility(data.getAdsCount() > 0 ? View.VISIBLE : View.GONE);
                }
            });
        }
    }

    @Override
    public void convert(BaseViewHolder holder, RecentContact data, int position, boolean isScrolling) {
        // Always keeps the latest bound views so the observer writes into the row on screen.
        mContentView = holder.getView(R.id.mAdsContent);
        mUnreadView = holder.getView(R.id.mAdsUnreadView);
    }
}
