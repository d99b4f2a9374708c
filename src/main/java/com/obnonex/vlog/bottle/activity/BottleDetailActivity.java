/*
 * Shows one bottle with its paged comment list and lets the user resonate with it, answer it,
 * delete their own bottle or report someone else's. onCreate reads the id and requests the detail;
 * only a successful reply runs initView, so the click handlers and the adapter exist only after
 * that, and a failed reply closes the screen. Comment paging sends key, the sort key of the last
 * loaded comment, with each further page request. Changes are posted through Dispatcher as a
 * BottleEvent with a type number: 3 or 4 for resonance on or off, 5 for an answer together with
 * resonance, 7 for a plain answer and 6 for a deletion.
 */
package com.obnonex.vlog.bottle.activity;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.base.BaseActivity;
import com.galrafen.you.libs.custom.Dispatcher;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.custom.dialog.SheetDialog;
import com.galrafen.you.libs.custom.event.BottleEvent;
import com.galrafen.you.libs.http.HttpRequest;
import com.galrafen.you.libs.http.api.HttpSubscriber;
import com.galrafen.you.libs.http.api.SimpleSubscriber;
import com.galrafen.you.libs.utils.ActivityUtil;
import com.galrafen.you.libs.utils.ButtonClickUtil;
import com.galrafen.you.libs.utils.JSONUtil;
import com.galrafen.you.libs.utils.ProgressUtil;
import com.galrafen.you.libs.utils.ToastUtil;
import com.galrafen.you.libs.widget.IconButton;
import com.obnonex.vlog.R;
import com.obnonex.vlog.bottle.adapter.BottleDetailAdapter;
import com.obnonex.vlog.bottle.dialog.AnswerDialog;
import com.obnonex.vlog.bottle.model.BottleAnswerVo;
import com.obnonex.vlog.bottle.model.BottleVo;
import com.obnonex.vlog.me.activity.ReportActivity;

import java.util.List;

/**
 * 瓶子详情
 */

public class BottleDetailActivity extends BaseActivity implements View.OnClickListener {

    /*♣️ 声明变量 ♣️*/
    private int bottleId;

    /**
     * Holds the loaded BottleVo as well as the rows; it is null until requestDetail succeeds.
     */
    private BottleDetailAdapter adapter;
    /**
     * Stays null when the first page has no comments, and is then sent as null with the next page
     * request.
     */
    private String key; // 上一条数据的排序Key，用于评论分页

    /**
     * Created on the first answer click and reused afterwards; onDestroy hands it its own cleanup.
     */
    private AnswerDialog answerDialog = null;

    /*♣️ 接口方法 ♣️*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bottle_activity_detail);

        // A missing id reads as 0, so an absent or non-positive id closes the screen before any
        // request is made.
        bottleId = getIntent().getIntExtra("ID", 0);

        if (bottleId <= 0) {
            finish();
            return;
        }

        super.setStatusMode(false);
        super.setNavigationBarColor("#FAFAFA");

        requestDetail();
    }

    private void initView() {
        $TouchableButton(R.id.mActionButton).setOnClickListener(this);
        $TouchableButton(R.id.mBackButton).setOnClickListener(this);
        $TouchableButton(R.id.mAlikeButton).setOnClickListener(this);
        $TouchableButton(R.id.mAnswerButton).setOnClickListener(this);

        // Row taps reuse the answer button's click, so they go through the same fast-click guard
        // and dialog.
        adapter = new BottleDetailAdapter($RecyclerView(R.id.mRecyclerView), o -> {
            $View(R.id.mAnswerButton).performClick();
        });

        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(BottleDetailActivity.this::requestMoreComment);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (answerDialog != null) {
            answerDialog.onDestroy();
            answerDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Back is handled before the fast-click guard, so it is never ignored.
        if (v.getId() == R.id.mBackButton) {
            onBackPressed();
            return;
        }

        if (ButtonClickUtil.isFastClick()) {
            return;
        }

        if (v.getId() == R.id.mActionButton) {
            // Only one's own bottle offers delete; any other bottle, or a bottle that has not
            // loaded yet, offers report.
            if (adapter.getBottle() != null && UserHolder.get().isSelf(adapter.getBottle().getUid())) { // 自己的瓶子
                new SheetDialog.Builder(ActivityUtil.getOptions().getTopActivity())
                        .addNormalItem("删除", (dialog, position) -> {
                            deleteBottle();
                        })
                        .create()
                        .show();
            } else { // 别人的瓶子
                new SheetDialog.Builder(ActivityUtil.getOptions().getTopActivity())
                        .addNormalItem("举报", (dialog, position) -> {
                            ReportActivity.bottleReport(bottleId);
                        })
                        .create()
                        .show();
            }

            return;
        }

        if (v.getId() == R.id.mAlikeButton) {
            // The server toggles the state; a "type" of 2 in the reply means resonated, and any
            // other value is treated as not resonated.
            HttpRequest.post("v2/sad/praise", new SimpleSubscriber<JSONObject>(true) {
                        @Override
                        protected void onSuccess(JSONObject jsonObject, String message) {
                            super.onSuccess(jsonObject, message);

                            final boolean isAlike = jsonObject.getIntValue("type") == 2;
                            alikeResult(isAlike, true);
                        }
                    },
                    "id", bottleId);

            return;
        }

        if (v.getId() == R.id.mAnswerButton) {
            if (answerDialog == null) {
                // A non-null answer raises the answer count, goes to the top of the list and posts
                // event 5 if it also set resonance, otherwise event 7.
                answerDialog = new AnswerDialog(this, bottleId, answerVo -> {
                    if (answerVo != null) {
                        adapter.getBottle().addAnswerCount(1);

                        adapter.addData(0, answerVo);
                        adapter.notifyDataSetChanged();

                        if (answerVo.isAlikeMeanWhile()) {     // 说同时共鸣了
                            // isPost is false because event 5 already covers the resonance, so no
                            // extra event 3 is posted.
                            alikeResult(true, false);

                            Dispatcher.getInstance().postMsg(new BottleEvent(bottleId, 5));
                        } else {
                            Dispatcher.getInstance().postMsg(new BottleEvent(bottleId, 7));

                        }
                    }
                });
            }

            answerDialog.show();
        }
    }

    private void alikeResult(boolean isAlike, boolean isPost) {
        // An unchanged state returns early, so a repeated result neither redraws nor posts a
        // duplicate event.
        if (adapter.getBottle().isAlike() == isAlike) {
            return;
        }

        adapter.getBottle().iAlike(isAlike);
        adapter.notifyDataSetChanged();

        final IconButton mAlike = (IconButton) $View(R.id.mAlikeButton);

        mAlike.setSelected(isAlike);
        mAlike.setText(isAlike ? "已共鸣" : "共鸣");

        if (isPost) {
            Dispatcher.getInstance().postMsg(new BottleEvent(bottleId, isAlike ? 3 : 4));
        }
    }

    /*♣️ 功能方法 ♣️*/

    /**
     * 获取瓶子详情
     */
    private void requestDetail() {
        // The progress view is dismissed on both success and failure.
        ProgressUtil.show();
        HttpRequest.get("v2/sad/info", new HttpSubscriber<JSONObject>() {
                    @Override
                    protected void onSuccess(JSONObject jsonObject, String message) {
                        // Views are wired only here, so nothing can be clicked before the detail
                        // arrives.
                        initView();

                        BottleVo bottle = JSONUtil.getObject(jsonObject, BottleVo.class);

                        adapter.setBottle(bottle);

                        // For one's own bottle the resonate and answer buttons are hidden; only
                        // the action sheet, offering delete, remains.
                        if (UserHolder.get().isSelf(bottle.getUid())) {     // 我的瓶子不需要共鸣，不需要回复
                            $View(R.id.mAlikeButton).setVisibility(View.GONE);
                            $View(R.id.mAnswerButton).setVisibility(View.GONE);
                        } else {
                            IconButton mAlike = (IconButton) $View(R.id.mAlikeButton);
                            mAlike.setSelected(bottle.isAlike());
                            mAlike.setText(bottle.isAlike() ? "已共鸣" : "共鸣");

                            $View(R.id.mAlikeButton).setVisibility(View.VISIBLE);
                            $View(R.id.mAnswerButton).setVisibility(View.VISIBLE);
                        }

                        // The first page of comments comes inside the detail under "rated"; the
                        // last item's key becomes the paging cursor.
                        List<BottleAnswerVo> list = JSONUtil.getList(jsonObject, "rated", BottleAnswerVo.class);
                        if (list != null && list.size() > 0) {     // 有评论，记录下key值
                            key = list.get(list.size() - 1).getKey();
                        }
                        adapter.setData(list);
                        ProgressUtil.dismiss();
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        ProgressUtil.dismiss();
                        ToastUtil.show(msg);
                        finish();
                    }
                },
                "id", bottleId);
    }

    /**
     * 请求更多评论
     */
    private void requestMoreComment() {
        // Sends the bottle id with the current key, which is the key of the last comment loaded so
        // far.
        HttpRequest.get("v2/sad/rated_list", new HttpSubscriber<JSONArray>() {
                    @Override
                    protected void onSuccess(JSONArray jsonArray, String message) {
                        List<BottleAnswerVo> list = JSONUtil.getList(jsonArray, BottleAnswerVo.class);
                        // A non-empty page moves the cursor forward and marks the load as done; an
                        // empty or null page ends paging for good.
                        if (list != null && list.size() > 0) {
                            key = list.get(list.size() - 1).getKey();
                            adapter.loadMoreComplete();
                        } else {
                            adapter.loadMoreEnd(true);
                        }

                        adapter.addData(list);
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        adapter.loadMoreFail();
                        ToastUtil.show(msg);
                    }
                },
                "id", bottleId,
                "key", key);
    }

    /**
     * 删除瓶子
     */
    private void deleteBottle() {
        // On success, event 6 is posted before the screen closes.
        HttpRequest.post("v2/sad/del_sad", new SimpleSubscriber(true) {
                    @Override
                    protected void onSuccess(Object result, String message) {
                        super.onSuccess(result, message);
                        Dispatcher.getInstance().postMsg(new BottleEvent(bottleId, 6));
                        finish();
                    }
                },
                "id", bottleId);
    }
}
