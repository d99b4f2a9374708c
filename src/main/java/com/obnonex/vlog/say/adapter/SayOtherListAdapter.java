/*
 * Keeps SayListAdapter's avatar and report behaviour, changing only the empty-state text and the
 * VIPFrom value returned from getVIPFrom2.
 */
package com.obnonex.vlog.say.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.galrafen.you.libs.widget.list.empty.SimpleEmptyView;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.model.VIPFrom;

public class SayOtherListAdapter extends SayListAdapter {

    public SayOtherListAdapter(RecyclerView mRecyclerView) {
        super(mRecyclerView);
        // This runs after the parent constructor, so it replaces the empty view the parent set.
        setEmptyView(new SimpleEmptyView("暂无说说", R.drawable.sy_empty_data));
    }

    @Override
    protected VIPFrom getVIPFrom2() {
        return VIPFrom.hi_by_say_002;
    }
}
