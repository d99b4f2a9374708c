/*
 * Account-removal request screen. The user types a reason, capped at Constant.max_cancellation.
 * The action button hides the keyboard and requires a word count of at least
 * Constant.min_cancellation. It then posts the reason to "v1/user/remove_account" behind a
 * progress dialog. Success shows the server message and closes the screen. Failure shows the
 * message and keeps the typed text so the user can retry.
 */
package com.obnonex.vlog.me.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.base.BaseActivity;
import com.galrafen.you.libs.custom.Constant;
import com.galrafen.you.libs.http.HttpRequest;
import com.galrafen.you.libs.http.api.HttpSubscriber;
import com.galrafen.you.libs.utils.KeyboardUtil;
import com.galrafen.you.libs.utils.ProgressUtil;
import com.galrafen.you.libs.utils.StringUtil;
import com.galrafen.you.libs.utils.ToastUtil;
import com.obnonex.vlog.R;

public class CancellationActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.me_activity_cancellation);

        super.setStatusMode(false);
        super.setNavigationBarColor(R.color.sy_w_background);

        this.$TouchableButton(R.id.mBackButton).setOnClickListener(this);
        this.$TouchableButton(R.id.mActionButton).setOnClickListener(this);

        $LimitedEditText(R.id.edit_text).setMaxLength(Constant.max_cancellation, true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before normal dispatch, so a touch outside the input hides the keyboard and is
        // still delivered to its target.
        KeyboardUtil.hideInputWhenTouchOtherView(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        Integer viewId = v.getId();
        if(viewId == R.id.mBackButton) {
            onBackPressed();
        }
        else if (viewId == R.id.mActionButton) {
            KeyboardUtil.showKeyboard(this, false);
            String content = $LimitedEditText(R.id.edit_text).getText().toString();
            // The limit is checked with StringUtil.getWordCount, not with the raw string length.
            if (StringUtil.getWordCount(content) < Constant.min_cancellation) {
                ToastUtil.show("请输入不少于10个字的说明");
            }
            else {
                ProgressUtil.show();
                // Both callbacks dismiss the progress dialog opened just above.
                HttpRequest.post("v1/user/remove_account", new HttpSubscriber<JSONObject>() {
                    @Override
                    protected void onSuccess(JSONObject jsonData, String msg) {
                        ProgressUtil.dismiss();
                        ToastUtil.show(msg);
                        finish();
                    }

                    @Override
                    protected void onFailure(int errcode, String msg) {
                        ProgressUtil.dismiss();
                        ToastUtil.show(msg);
                    }
                }, "reason", (Object) content);
            }
        }
    }
}
