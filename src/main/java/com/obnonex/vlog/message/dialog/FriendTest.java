/*
 * Runs a scored multiple-choice quiz in a dialog. The static request asks the server whether the
 * quiz should pop, then opens it over the top activity. initView starts showNext, and each option
 * tap stores that option's score on the current question and calls showNext again. After the last
 * question, submit posts the summed score and opens a FriendTestResult. The index field ties these
 * steps together, and the callback receives true only when the total reaches 60.
 */
package com.obnonex.vlog.message.dialog;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.base.BaseDialog;
import com.galrafen.you.libs.custom.Dispatcher;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.custom.event.FriendTestPassEvent;
import com.galrafen.you.libs.http.HttpGoRequest;
import com.galrafen.you.libs.http.HttpRequest;
import com.galrafen.you.libs.http.api.EmptyHttpSubscriber;
import com.galrafen.you.libs.http.api.SimpleSubscriber;
import com.galrafen.you.libs.utils.ActivityUtil;
import com.galrafen.you.libs.utils.AndroidUtil;
import com.galrafen.you.libs.utils.JSONUtil;
import com.galrafen.you.libs.utils.OnResult;
import com.obnonex.vlog.R;
import com.obnonex.vlog.message.model.TestVo;

import java.util.List;

public class FriendTest extends BaseDialog {

    private OnResult<Boolean> callback;
    private TestVo data;
    private int index = -1;

    /**
     * When checkPop is true and the user has already passed, this returns without a request or a
     * callback. The "from" parameter is 1 when checkPop is false and 0 otherwise.
     */
    public static void request(boolean checkPop, OnResult<Boolean> callback) {
        //需要检查弹框，且已经通过测试，直接pass
        if (checkPop && UserHolder.get().isPassTest()) {
            return;
        }
        HttpGoRequest.get("dating/test/is_pop", new EmptyHttpSubscriber<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject data, String message) {
                // With checkPop false the server's is_pop flag is ignored, so the quiz always
                // opens on success.
                if (!checkPop
                        || data.getBooleanValue("is_pop")) {
                    TestVo testVo = JSONUtil.getObject(data.getJSONObject("info"), TestVo.class);
                    // The dialog attaches to whichever activity is on top when the response
                    // arrives, not when the request was made.
                    Activity topActivity = ActivityUtil.getOptions().getTopActivity();
                    FriendTest dialog = new FriendTest(topActivity, testVo, callback);
                    dialog.show();
                }
            }
        }, "from", !checkPop ? 1 : 0);
    }

    public FriendTest(@NonNull Context context, TestVo data, OnResult<Boolean> callback) {
        super(context, true);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        // Only users who are neither SVip nor BVip report a skip on cancel. Cancel comes from the
        // back key or the jump button, while the dismiss in submit does not fire this listener.
        if (!UserHolder.get().isSVip() && !UserHolder.get().isBVip()) {
            setOnCancelListener(dialog -> HttpRequest.post("v2/user/dating_test_skip", new EmptyHttpSubscriber<>()));
        }
        this.data = data;
        this.callback = callback;
    }

    @Override
    protected void initView() {
        super.initView();
        $TouchableButton(R.id.mJumpButton).setOnClickListener(v -> cancel());
        // Because index starts at -1, this first call shows question 0; an empty list goes
        // straight to submit with a total of 0.
        showNext();
    }

    private void showNext() {
        // For example, with 3 questions, a tap while index is 2 gives 2 + 1 >= 3, so the quiz
        // submits instead of advancing.
        if (index + 1 >= data.getList().size()) {
            submit();
        } else {
            index = index + 1;
            TestVo.Question question = data.getList().get(index);
            // The progress shows the question's own index field over data's total, not the list
            // position or list size.
            $TextView(R.id.mTitleView).setText(data.getTitle() + " " + question.getIndex() + "/" + data.getTotal());
            $TextView(R.id.mSubTitleView).setText(data.getSubTitle());
            $TextView(R.id.mQuestionView).setText(question.getIndex() + "." + question.getQuestion());
            addOptions(question.getOptions());
        }
    }

    private void addOptions(List<TestVo.OptionItem> options) {
        // Clears the previous question's options so only the current ones are tappable.
        $LinearLayout(R.id.mOptionsLayout).removeAllViews();
        for (int i = 0; i < options.size(); i++) {
            TextView textView = new TextView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = AndroidUtil.getDimen(R.dimen.x16);
            textView.setLayoutParams(layoutParams);
            textView.setGravity(Gravity.CENTER);
            int padding = AndroidUtil.getDimen(R.dimen.x24);
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtil.getDimen(R.dimen.x28));
            textView.setTextColor(AndroidUtil.getColor(R.color.sy_w_text_dark));
            textView.setText(options.get(i).getContent());
            // The option's score rides on the view tag and is read back by the click handler
            // below.
            textView.setTag(options.get(i).getScore());
            textView.setBackgroundResource(R.drawable.me_bg_option_friend_test);
            textView.setClickable(true);
            textView.setOnClickListener(v -> {
                int score = (int) v.getTag();
                // Records the score on the question being shown, then advances; each question is
                // answered once because showNext moves forward.
                data.getList().get(index).setScore(score);
                showNext();
            });
            $LinearLayout(R.id.mOptionsLayout).addView(textView);
        }
    }

    private void submit() {
        // For example, answers scoring 20, 30 and 15 total 65, which passes the 60 cut-off below.
        int score = 0;
        for (TestVo.Question item : data.getList()) {
            score += item.getScore();
        }
        // Effectively final copy so the anonymous subscriber can read the total.
        int finalScore = score;
        HttpGoRequest.post("dating/test/submit", new SimpleSubscriber<JSONObject>(true) {
            @Override
            protected void onSuccess(JSONObject data, String message) {
                super.onSuccess(data, message);
                // Uses dismiss rather than cancel so the skip report set in the constructor is not
                // sent after a finished quiz.
                FriendTest.this.dismiss();
                if (finalScore >= 60) {
                    // 测试通过了
                    UserHolder.get().setPassTest();
                    Dispatcher.getInstance().postMsg(new FriendTestPassEvent());
                    if (FriendTest.this.callback != null) {
                        FriendTest.this.callback.onResult(true);
                    }
                }
                // The result dialog opens on both pass and fail, taking its texts from the submit
                // response.
                FriendTestResult dialog = new FriendTestResult(FriendTest.this.getContext(), finalScore, data);
                dialog.show();
            }
        }, "id", this.data.getId(), "score", score);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.message_dialog_friend_test;
    }
}
