/*
 * Swaps the base message adapter's row layout for this module's own item layout, leaving all other
 * adapter behaviour as inherited.
 */
package com.galrafen.you.imkit.session;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.module.list.MsgAdapter;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public class SessionListAdapter extends MsgAdapter {

    public SessionListAdapter(RecyclerView recyclerView, List<IMMessage> data, Container container) {
        super(recyclerView, data, container);
    }

    @Override
    protected int getItemLayoutRes() {
        return R.layout.im_message_item;
    }
}
