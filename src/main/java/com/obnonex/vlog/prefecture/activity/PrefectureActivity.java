/*
 * Shows a refreshable, pageable list of users for one category, which arrives in the launching
 * intent under "DATA". onCreate sets the title from the category and points the list helper at the
 * area-list endpoint, passing the category id as "id". It gives the same category object to the
 * adapter for its header and starts the first fetch. Finally it registers a listener that copies
 * "head_pic" from a first-page result into that category once.
 */
package com.obnonex.vlog.prefecture.activity;

import android.os.Bundle;

import com.galrafen.you.libs.base.BaseSimpleRefreshActivity;
import com.obnonex.vlog.prefecture.adapter.PrefectureListAdapter;
import com.obnonex.vlog.prefecture.model.CategoryVo;
import com.obnonex.vlog.prefecture.model.PrefectureUserVo;

public class PrefectureActivity extends BaseSimpleRefreshActivity<PrefectureUserVo, PrefectureListAdapter> {

    /**
     * Only the first first-page result after creation supplies header avatars; later refreshes
     * leave them as they are.
     */
    private boolean isLoadHead = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extra must be a non-null CategoryVo; CategoryAdapter supplies one when it opens this
        // screen.
        CategoryVo vo = (CategoryVo) getIntent().getSerializableExtra("DATA");
        super.setTitle(vo.getName());
        listHelper.initView(PrefectureUserVo.class, PrefectureListAdapter.class, "v2/home/get_area_list2",
                "id", vo.getId());
        listHelper.getAdapter().setCategory(vo);
        listHelper.fetchData();
        listHelper.setFirstPageResultListener(result -> {
            if (isLoadHead){
                isLoadHead = false;

                String headPics = result.getString("head_pic");
                listHelper.getAdapter().changeCategoryHeads(headPics);
            }
        });
    }

    @Override
    protected boolean canRefresh() {
        return true;
    }

    @Override
    protected boolean canLoadMore() {
        return true;
    }

}
