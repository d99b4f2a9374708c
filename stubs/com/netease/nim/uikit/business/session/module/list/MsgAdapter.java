// Stand-in for the NetEase NIM UI kit (customised module, not available): written from the app's calls, not the vendor's code.
package com.netease.nim.uikit.business.session.module.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderFactory;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter of the message list: one row type per holder class of MsgViewHolderFactory, all in the
 * frame layout getItemLayoutRes().
 */
public class MsgAdapter extends BaseMultiItemFetchLoadAdapter<IMMessage, BaseViewHolder> {

    /**
     * A time label is shown when a message is this much later than the one before it.
     */
    private static final long SHOW_TIME_INTERVAL = 5 * 60 * 1000L;

    public interface ViewHolderEventListener {

        /**
         * The failed mark of a message was tapped.
         */
        void onFailedBtnClick(IMMessage message);

        /**
         * A message was long-pressed; true = handled.
         */
        boolean onViewHolderLongClick(View clickView, View viewHolderView, IMMessage item);
    }

    private final Map<Class<? extends MsgViewHolderBase>, Integer> holder2ViewType = new HashMap<>();

    private final Container container;

    private ViewHolderEventListener eventListener;

    public MsgAdapter(RecyclerView recyclerView, List<IMMessage> data, Container container) {
        super(recyclerView, data);
        this.container = container;
        int viewType = 0;
        for (Class<? extends MsgViewHolderBase> holder : MsgViewHolderFactory.getAllViewHolders()) {
            viewType++;
            addItemType(viewType, getItemLayoutRes(), holder);
            holder2ViewType.put(holder, viewType);
        }
    }

    /**
     * Frame layout of every message row (see MsgViewHolderBase for the views it holds).
     */
    protected int getItemLayoutRes() {
        return R.layout.im_message_item;
    }

    @Override
    protected int getViewType(IMMessage message) {
        return holder2ViewType.get(MsgViewHolderFactory.getViewHolderByType(message));
    }

    public void setEventListener(ViewHolderEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public ViewHolderEventListener getEventListener() {
        return eventListener;
    }

    /**
     * The first message, and every message more than 5 minutes after the one before it.
     */
    public boolean needShowTime(IMMessage message) {
        int index = indexOf(message.getUuid());
        if (index <= 0) {
            return true;
        }
        return message.getTime() - mData.get(index - 1).getTime() > SHOW_TIME_INTERVAL;
    }

    public int indexOf(String uuid) {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getUuid().equals(uuid)) {
                return i;
            }
        }
        return -1;
    }
}
