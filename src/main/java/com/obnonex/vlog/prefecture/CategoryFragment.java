/*
 * Shows the category tab page, a lazily loaded fragment. Once it loads, it fills a RecyclerView
 * with data from RequestUtil.getPrefectureTab.
 */
package com.obnonex.vlog.prefecture;

import android.os.Bundle;
import android.view.View;

import com.galrafen.you.libs.base.LazyFragment;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.utils.RequestUtil;
import com.obnonex.vlog.prefecture.adapter.CategoryAdapter;

public class CategoryFragment extends LazyFragment {
    @Override
    protected int getContentView() {
        return R.layout.prefecture_fragment_category;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls getPrefectureTab with no callback as soon as the view exists, before the lazy load
        // asks again.
        RequestUtil.getPrefectureTab(null);
    }

    @Override
    protected void onLazyLoaded() {
        RequestUtil.getPrefectureTab(lists -> {
            // A new adapter is created on every lazy load callback and attached to the same
            // RecyclerView.
            CategoryAdapter adapter = new CategoryAdapter($RecyclerView(R.id.mRecyclerView));
            if (lists == null) {
                adapter.setData(null);
            } else {
                // A non-null result is read as having at least two entries, which are passed to
                // setData as two arguments.
                adapter.setData(lists[0], lists[1]);
            }
        });
    }
}
