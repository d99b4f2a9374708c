/*
 * Shows the quiz outcome: the constructor keeps the total and reads title and subtitle from the
 * submit response, and initView draws the score on a pass or fail badge.
 */
package com.obnonex.vlog.message.dialog;

import android.content.Context;
import android.graphics.Typeface;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.base.BaseDialog;
import com.obnonex.vlog.R;

public class FriendTestResult extends BaseDialog {

    private int score;
    private String title;
    private String subTitle;

    public FriendTestResult(@NonNull Context context, int finalScore, JSONObject jsonObject) {
        super(context, true);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        score = finalScore;
        title = jsonObject.getString("title");
        subTitle = jsonObject.getString("subtitle");
    }

    @Override
    protected void initView() {
        super.initView();
        // Uses the same 60 cut-off as FriendTest, so 60 gets the first icon and 59 the second.
        $View(R.id.mScoreView).setBackgroundResource(score >= 60 ? R.drawable.message_icon_test_1 : R.drawable.message_icon_test_2);
        // The typeface is created from the bundled asset each time the view is built.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/IMPACT.TTF");
        $TextView(R.id.mScoreView).setTypeface(typeface);
        $TextView(R.id.mScoreView).setText(score + "");
        $TextView(R.id.mTitleView).setText(title);
        $TextView(R.id.mSubTitleView).setText(subTitle);
        $TouchableButton(R.id.mCloseButton).setOnClickListener(v -> dismiss());
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.message_dialog_friend_test_result;
    }
}
