/*
 * Screen for one love story, opened through enter() with the story id in the "ID" extra, and
 * closed at once if the id is missing or not positive. The first page comes from the list helper's
 * rated-list endpoint with the id as an extra parameter. Pull-to-refresh is redirected to fetch(),
 * which loads the story detail and its contents, hands the detail to the adapter and then turns
 * refresh off. The image carousel inside the list plays only while the screen is resumed, and the
 * adapter is released when the screen is destroyed.
 */
package com.obnonex.vlog.story.activity;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.base.BaseSimpleRefreshActivity;
import com.galrafen.you.libs.http.HttpGoRequest;
import com.galrafen.you.libs.http.api.HttpSubscriber;
import com.galrafen.you.libs.utils.JSONUtil;
import com.galrafen.you.libs.utils.ToastUtil;
import com.galrafen.you.libs.widget.list.CarouselRecyclerView;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.utils.JumpUtil;
import com.obnonex.vlog.story.adapter.StoryDetailAdapter;
import com.obnonex.vlog.story.model.StoryContentVo;
import com.obnonex.vlog.story.model.StoryDetailVo;

import java.util.ArrayList;

public class StoryDetailActivity extends BaseSimpleRefreshActivity<StoryContentVo, StoryDetailAdapter> {
    private int detailId = -1;

    /**
     * Starts the screen through JumpUtil with the id under "ID", the same key onCreate reads.
     */
    public static void enter(int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("ID", id);
        JumpUtil.enter(StoryDetailActivity.class, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to -1, so a missing extra fails the positive-id check below.
        detailId = getIntent().getIntExtra("ID", detailId);
        if (detailId <= 0) {
            finish();
            return;
        }

        super.setTitle("爱情故事");
        listHelper.initView(StoryContentVo.class, StoryDetailAdapter.class, "love_story/rated_list");
        // Replaces the helper's refresh handling so that a pull loads the detail endpoint instead
        // of the list.
        listHelper.getRefreshLayout().setOnRefreshListener(refreshLayout -> {
            fetch();
        });
        listHelper.setExtraParams("id", detailId);
        listHelper.setGolang(true);
        listHelper.fetchData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The carousel is looked up on each resume because it lives in list content and may not
        // exist yet, hence the null check.
        CarouselRecyclerView mImagesView = (CarouselRecyclerView) $View(R.id.mImagesView);
        if (mImagesView != null) {
            mImagesView.play();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        CarouselRecyclerView mImagesView = (CarouselRecyclerView) $View(R.id.mImagesView);
        if (mImagesView != null) {
            mImagesView.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both checks are needed because onCreate can finish before initView runs, when the id is
        // invalid.
        if (listHelper != null && listHelper.getAdapter() != null) {
            listHelper.getAdapter().release();
        }
    }

    @Override
    protected boolean setTopLineShow() {
        return false;
    }

    @Override
    protected boolean canRefresh() {
        return true;
    }

    @Override
    protected boolean canLoadMore() {
        return true;
    }

    private void fetch() {
        HttpGoRequest.get("love_story/detail", new HttpSubscriber<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject jsonObject, String msg) {
                listHelper.getRefreshLayout().finishRefresh(true);
                // Refresh is switched off once the detail has loaded, so later pulls do not reload
                // it.
                listHelper.setRefreshEnabled(false);
                StoryDetailVo detailVo = JSONUtil.getObject(jsonObject, StoryDetailVo.class);
                listHelper.getAdapter().setDetailData(detailVo);
                ArrayList<StoryContentVo> list = (ArrayList<StoryContentVo>) JSONUtil.getList(jsonObject, "list", StoryContentVo.class);
                String lastkey = null;
                if (list != null && list.size() > 0) {
                    // The last item's key becomes the paging cursor for loading more; an empty or
                    // null list leaves it null.
                    lastkey = list.get(list.size() - 1).getKey();
                }
                listHelper.setData(list, lastkey);
            }

            @Override
            protected void onFailure(int code, String msg) {
                ToastUtil.show(msg);
                listHelper.getRefreshLayout().finishRefresh(false);
            }
        }, "id", detailId);
    }
}
