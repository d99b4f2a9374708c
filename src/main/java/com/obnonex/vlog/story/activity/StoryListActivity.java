/*
 * Lists users' love stories with a header count of blessings taken from the first page's response.
 * A write button opens the submit screen with request code 1. When that screen returns the
 * submitted result, the list is fetched from scratch.
 */
package com.obnonex.vlog.story.activity;

import android.content.Intent;
import android.os.Bundle;

import com.galrafen.you.libs.base.BaseSimpleRefreshActivity;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.utils.JumpUtil;
import com.obnonex.vlog.story.adapter.StoryListAdapter;
import com.obnonex.vlog.story.model.StoryUserVo;

public class StoryListActivity extends BaseSimpleRefreshActivity<StoryUserVo, StoryListAdapter> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The second argument is passed on to JumpUtil; it is the request code under which
        // onActivityResult hears back.
        $TouchableButton(R.id.mWriteButton).setOnClickListener(view -> JumpUtil.enter(StoryWriteActivity.class, 1));

        listHelper.initView(StoryUserVo.class, StoryListAdapter.class, "v2/love_story/list");
        listHelper.setFirstPageResultListener(object -> {
            // Any total of 0 or less clears the label rather than showing "0个祝福".
            int total = object.getIntValue("total_bless_num");
            if (total > 0) {
                $TextView(R.id.mCountView).setText(total + "个祝福");
            } else {
                $TextView(R.id.mCountView).setText("");
            }
        });
        listHelper.fetchData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -77: a story was submitted, so the list is fetched again
        if (resultCode == -77) listHelper.fetchData();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.story_activity_list;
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
}
