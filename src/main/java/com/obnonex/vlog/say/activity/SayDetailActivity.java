/*
 * Detail screen for one post, chosen by the intent's "id", with paged comments and praise,
 * comment, report and chat actions. onCreate closes the screen when the id is missing, otherwise
 * it requests the detail. Views, the adapter and the Dispatcher subscription are set up only after
 * the detail loads, and the first comment page is then requested. Praise and new comments are not
 * applied directly: they come back as SayEvent through Dispatcher, and onSayEvent updates the post
 * model, the bottom bar and the list.
 */
package com.obnonex.vlog.say.activity;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.base.BaseActivity;
import com.galrafen.you.libs.custom.Configs;
import com.galrafen.you.libs.custom.Dispatcher;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.custom.dialog.SheetDialog;
import com.galrafen.you.libs.custom.event.SayEvent;
import com.galrafen.you.libs.http.HttpRequest;
import com.galrafen.you.libs.http.api.HttpSubscriber;
import com.galrafen.you.libs.utils.ActivityUtil;
import com.galrafen.you.libs.utils.ButtonClickUtil;
import com.galrafen.you.libs.utils.JSONUtil;
import com.galrafen.you.libs.utils.ProgressUtil;
import com.galrafen.you.libs.utils.ToastUtil;
import com.galrafen.you.umeng.UmengKit;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.model.VIPFrom;
import com.obnonex.vlog.custom.utils.RequestUtil;
import com.obnonex.vlog.custom.utils.VipUtil;
import com.obnonex.vlog.me.activity.ReportActivity;
import com.obnonex.vlog.register.activity.UserHeadActivity;
import com.obnonex.vlog.say.adapter.SayDetailAdapter;
import com.obnonex.vlog.say.dialog.CommentDialog;
import com.obnonex.vlog.say.model.SayCommentVo;
import com.obnonex.vlog.say.model.SayVo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class SayDetailActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Taken from the intent; 0 when absent, which closes the screen.
     */
    private int sayId;
    /**
     * Paging key taken from the last top-level comment of the latest page; reset to null when a
     * refresh returns no comments.
     */
    private String key;
    /**
     * Created in initView only after the detail loads, so it is null before that; onSayEvent
     * checks for this.
     */
    private SayDetailAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.say_activity_detail);

        sayId = getIntent().getIntExtra("id", 0);
        if (sayId <= 0) {
            finish();
            return;
        }

        super.setStatusMode(false);
        super.setNavigationBarColor("#FAFAFA");
        requestDetail();
    }


    private void initView() {
        // Registering here means events arrive only after the detail and adapter exist.
        Dispatcher.getInstance().register(this);
        $TouchableButton(R.id.mActionButton).setOnClickListener(this);
        $TouchableButton(R.id.mBackButton).setOnClickListener(this);
        $TouchableButton(R.id.mCommentCountView).setOnClickListener(this);
        $TouchableButton(R.id.mPraiseCountView).setOnClickListener(this);
        $TouchableButton(R.id.mPraiseCountView2).setOnClickListener(this);

        // Tapping a comment item opens the comment dialog with that item, but users without an
        // avatar are sent to upload one first.
        adapter = new SayDetailAdapter($RecyclerView(R.id.mRecyclerView), info -> {
            if (!UserHolder.get().hasHead()) {
                UserHeadActivity.start(UserHeadActivity.NextType.Nothing, "说说页面上传头像（点赞评论）");
                return;
            }
            getCommentDialog().show(sayId, info);
        });
        // Loading more passes refresh=false, which adds the stored key to the request.
        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(() -> requestComment(false));
    }


    private void showCommentBar() {
        SayVo say = adapter.getSay();
        if (say == null) {
            return;
        }

        // A zero count shows a text label instead of a number; for example, 3 comments show "3".
        String commentS = say.getCommentCount() > 0 ? ("" + say.getCommentCount()) : "评论";
        $TextView(R.id.mCommentCountView).setText(commentS);
        $View(R.id.mCommentCountView).setOnClickListener(this);

        String praiseS = say.getPraiseCount() > 0 ? ("" + say.getPraiseCount()) : "赞";
        $TextView(R.id.mPraiseCountView).setText(praiseS);
        // The two praise views swap: mPraiseCountView shows when already praised and calls
        // toPraise(false), mPraiseCountView2 shows when not and calls toPraise(true).
        $TextView(R.id.mPraiseCountView).setVisibility(say.isPraised() ? View.VISIBLE : View.GONE);
        $View(R.id.mPraiseCountView).setOnClickListener(this);

        $TextView(R.id.mPraiseCountView2).setText(praiseS);
        $TextView(R.id.mPraiseCountView2).setVisibility(!say.isPraised() ? View.VISIBLE : View.GONE);
        $TextView(R.id.mPraiseCountView2).setOnClickListener(this);

        // Chat shows only when isOfficialAccount returns 0 for the poster, the genders differ and
        // the poster is not the current user.
        boolean showChat = Configs.isOfficialAccount(say.getUser().getUid(), true) == 0 &&
                UserHolder.get().getGender() != say.getUser().getGender() &&
                !UserHolder.get().isSelf(say.getUser().getUid());
        $View(R.id.mChatButton).setVisibility(showChat ? View.VISIBLE : View.GONE);
        $View(R.id.mChatButton).setOnClickListener(showChat ? this : null);
    }


    /**
     * Created on first use by getCommentDialog and destroyed in onDestroy.
     */
    private CommentDialog commentDialog = null;

    private CommentDialog getCommentDialog() {
        if (commentDialog == null) {
            commentDialog = new CommentDialog(this);
        }
        return commentDialog;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Dispatcher.getInstance().unRegister(this);
        if (commentDialog != null) {
            commentDialog.onDestroy();
            commentDialog = null;
        }
    }


    @Override
    public void onClick(View v) {
        // Back is handled before the fast-click check, so it is never dropped as a double tap.
        if (v.getId() == R.id.mBackButton) {
            onBackPressed();
            return;
        }

        // All other buttons are debounced by ButtonClickUtil.
        if (ButtonClickUtil.isFastClick()) {
            return;
        }

        if (v.getId() == R.id.mActionButton) {
            // The sheet is built on the top activity from ActivityUtil.
            new SheetDialog.Builder(ActivityUtil.getOptions().getTopActivity())
                    .addNormalItem("举报", (dialog, item) -> {
                        ReportActivity.sayReport(sayId);
                    })
                    .create()
                    .show();

        } else if (v.getId() == R.id.mCommentCountView) {
            if (!UserHolder.get().hasHead()) {
                UserHeadActivity.start(UserHeadActivity.NextType.Nothing, "说说页面上传头像（点赞评论）");
                return;
            }
            getCommentDialog().show(sayId);

        } else if (v.getId() == R.id.mPraiseCountView) {
            toPraise(false);

        } else if (v.getId() == R.id.mPraiseCountView2) {
            toPraise(true);

        } else if (v.getId() == R.id.mChatButton) {
            chat();

        }
    }


    private void toPraise(boolean ck) {

        // The avatar check applies only when praising from the unpraised state; cancelling a
        // praise skips it.
        if (ck && !UserHolder.get().hasHead()) {
            UserHeadActivity.start(UserHeadActivity.NextType.Nothing, "说说页面上传头像（点赞评论）");
            return;
        }

        // The server toggles the praise: type 1 means cancelled and 2 means praised, while any
        // other type posts like=false without a toast. Example: type 2 posts SayEvent(sayId, 1,
        // true), and onSayEvent then updates the model and the bar.
        HttpRequest.post("v2/daily/praise", new HttpSubscriber() {
            @Override
            protected void onSuccess(Object data, String message) {
                JSONObject json = (JSONObject) data;
                int type = json.getIntValue("type");
                boolean like = false;
                if (type == 1) {
                    ToastUtil.show("取消点赞");
                    like = false;
                } else if (type == 2) {
                    ToastUtil.show("点赞成功");
                    like = true;
                }

                Dispatcher.getInstance().postMsg(new SayEvent(sayId, 1, like));
            }

            @Override
            protected void onFailure(int errCode, String errMsg) {
                ToastUtil.show(errMsg);
            }
        }, "id", sayId);
    }


    private void chat() {
        // The poster's uid comes from the loaded post, so chat needs the detail first.
        if (adapter.getSay() == null) {
            ToastUtil.show("请先刷新数据");
            return;
        }
        UmengKit.get().onEvent("002_7");

        if (!UserHolder.get().hasHead()) {
            UserHeadActivity.start(UserHeadActivity.NextType.Nothing, "说说页面上传头像（点赞评论）");
            return;
        }
        // Error 10025 opens the auth flow and 10023 the VIP flow; other codes get no action here.
        RequestUtil.getDailyContent(sayId, adapter.getSay().getUser().getUid(), errCode -> {
            if (errCode == 10025) {
                VipUtil.auth(VIPFrom.hi_by_say_004);
            } else if (errCode == 10023) {
                VipUtil.sVip(VIPFrom.hi_by_say_004);
            }
        });
    }


    @Subscribe
    public void onSayEvent(SayEvent event) {
        // Events for other posts, or events that arrive before the detail loads, are ignored.
        if (adapter == null || adapter.getSay() == null || event.id != adapter.getSay().getId()) {
            return;
        }

        // Type 2 closes the screen.
        if (event.type == 2) {
            finish();
            return;
        }

        SayVo say = adapter.getSay();
        if (event.type == 1) {
            // Type 1 carries the new praise state, and the bar is redrawn to swap the two praise
            // views.
            say.iPraised(event.liked);
            showCommentBar();
            adapter.notifyDataSetChanged();

        } else if (event.type == 3) {
            // Type 3 carries the new comment as a JSON string; it is added to the model and the
            // list, and the count goes up by one.
            SayCommentVo comment = JSONObject.parseObject(event.commentStr, SayCommentVo.class);
            say.addComment(comment);
            say.setCommentCount(say.getCommentCount() + 1);
            showCommentBar();

            adapter.addComment(comment);
            adapter.notifyDataSetChanged();

        }
    }


    /**
     * The progress shown here is dismissed by the first comment page or by a failure, not by this
     * success.
     */
    private void requestDetail() {
        ProgressUtil.show();
        HttpRequest.get("v2/daily/info", new HttpSubscriber<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject json, String message) {
                // initView must run before setSay, because it creates the adapter.
                initView();
                SayVo say = JSONUtil.getObject(json, SayVo.class);
                adapter.setSay(say);
                showCommentBar();
                requestComment(true);
            }

            @Override
            protected void onFailure(int errCode, String errMsg) {
                ProgressUtil.dismiss();
                ToastUtil.show(errMsg);
                finish();
            }
        }, "id", sayId);
    }


    /**
     * params holds name/value pairs: ["id", sayId] on refresh, or ["id", sayId, "key", key] when
     * loading more.
     */
    private void requestComment(boolean refresh) {
        // the paging key is only sent when loading more
        Object[] params = new Object[refresh ? 2 : 4];
        params[0] = "id";
        params[1] = sayId;
        if (!refresh) {
            params[2] = "key";
            params[3] = key;
        }
        HttpRequest.get("v2/daily/daily_rated_list", new HttpSubscriber<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject json, String message) {
                JSONArray array = json.getJSONArray("list");
                List<SayCommentVo> list = null;
                if (array != null && array.size() > 0) {
                    list = new ArrayList<>();
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        SayCommentVo comment = JSONUtil.getObject(object, SayCommentVo.class);
                        list.add(comment);

                        // The key comes from the last top-level item only, never from its replies.
                        if (i == array.size() - 1) {
                            key = object.getString("key");
                        }

                        // 回复
                        if (object.containsKey("rated")) {
                            // Replies go right after their parent with pid set to its cid, giving
                            // a flat list such as [c1, r1a, r1b, c2].
                            JSONArray rateds = object.getJSONArray("rated");
                            if (rateds != null && rateds.size() > 0) {
                                for (int j = 0; j < rateds.size(); j++) {
                                    SayCommentVo rated = new SayCommentVo();
                                    rated.setPid(comment.getCid());
                                    rated.parse(rateds.getJSONObject(j));
                                    list.add(rated);
                                }
                            }

                        }
                    }
                }

                if (refresh) {
                    ProgressUtil.dismiss();
                    // On refresh the server's "count" replaces the post's comment count.
                    int count = json.getIntValue("count");
                    adapter.getSay().setCommentCount(count);
                    if (list == null) {
                        key = null;
                    }
                    adapter.setData(list);

                } else {
                    // An empty page ends load-more; a non-empty one only completes this load.
                    if (list != null && list.size() > 0) {
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd(true);
                    }
                    adapter.addData(list);
                }
            }

            @Override
            protected void onFailure(int errCode, String errMsg) {
                // A failed refresh hides the progress, while a failed load-more is marked as
                // failed in the adapter.
                if (refresh) {
                    ProgressUtil.dismiss();
                } else {
                    adapter.loadMoreFail();
                }
                ToastUtil.show(errMsg);
            }
        }, params);
    }


}
