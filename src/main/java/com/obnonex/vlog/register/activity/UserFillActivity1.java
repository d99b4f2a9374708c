/*
 * Asks for the user's "wx" ID as one step of a profile-filling flow, and goes straight to the main
 * screen when UserHolder already holds a non-empty "wx". Each text change re-evaluates the submit
 * button, and the keyboard's next or Enter action acts as a submit click. Submit checks the value
 * with UserEditUtil.isWxAllow and posts it to v2/user/edit_user_info2. On success it caches the
 * value in UserHolder and lets UserFillUtil.enter open the next step, falling back to the back
 * handler when that returns false.
 */
package com.obnonex.vlog.register.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import com.galrafen.you.libs.base.BaseActivity;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.custom.simple.SimpleTextWatcher;
import com.galrafen.you.libs.http.HttpRequest;
import com.galrafen.you.libs.http.api.SimpleSubscriber;
import com.galrafen.you.libs.utils.KeyboardUtil;
import com.galrafen.you.libs.utils.ToastUtil;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.utils.JumpUtil;
import com.obnonex.vlog.me.utils.UserEditUtil;
import com.obnonex.vlog.register.utils.UserFillUtil;

/**
 * 微信号
 */
public class UserFillActivity1 extends BaseActivity {
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        String wx = UserHolder.get().getValue("wx", "");
        // The skip runs before setContentView, and the return stops the view setup below.
        if (!TextUtils.isEmpty(wx)) {
            onBackPressed();
            return;
        }
        
        setContentView(R.layout.register_activity_user_fill_1);
        super.setStatusMode(false);
        super.setNavigationBarColor(R.color.sy_w_background);
        $TextView(R.id.mSubTitleView).setText("请填写你的微信号");
        
        $TouchableButton(R.id.mActionButton).setOnClickListener(v -> onBackPressed());
        $TouchableButton(R.id.mSubmitButton).setOnClickListener(v -> submit());
        
        /**---------- EditText ----------**/
        $EditText(R.id.mWxEdit).setOnEditorActionListener((view, actionId, event) -> {
            // Soft-keyboard actions arrive with a null event, so IME "next" is tested on actionId,
            // while a hardware Enter is recognised by its key code.
            if (actionId == EditorInfo.IME_ACTION_NEXT || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                // A hardware Enter delivers both a key-down and a key-up, so only the down half
                // clicks; returning true consumes both.
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    $View(R.id.mSubmitButton).performClick();
                }
                return true;
            }
            return false;
        });
        $EditText(R.id.mWxEdit).addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                checkEnabled();
            }
        });
    }
    
    /**
     * Every exit from this step, including the top action button and a failed next-step lookup,
     * goes through JumpUtil.enterMain(false); the superclass back behaviour is never called.
     */
    @Override
    public void onBackPressed() {
        JumpUtil.enterMain(false);
    }
    
    /**
     * 检查按钮是否可用
     */
    private void checkEnabled() {
        String wx = $EditText(R.id.mWxEdit).getText().toString();
        $View(R.id.mSubmitButton).setEnabled(!TextUtils.isEmpty(wx));
    }
    
    /**
     * 提交
     */
    private void submit() {
        String wx = $EditText(R.id.mWxEdit).getText().toString();
        if (TextUtils.isEmpty(wx)) {
            ToastUtil.show("请填写你的微信号");
            return;
        }
        if (!TextUtils.isEmpty(wx) && !UserEditUtil.isWxAllow(wx)) {
            ToastUtil.show("微信号格式有误");
            return;
        }

        // 提交关闭键盘 --->>>
        KeyboardUtil.showKeyboard(this, false);

        // Parameters are passed as name/value pairs after the subscriber, here the single pair
        // "wx" and the typed value.
        HttpRequest.post("v2/user/edit_user_info2", new SimpleSubscriber(true) {
            @Override
            protected void onSuccess(Object result, String msg) {
                super.onSuccess(result, msg);
                // The cache is updated only after the server accepts the value, so the skip check
                // in onCreate passes on any later visit.
                UserHolder.get().setValue("wx", wx);
                if (!UserFillUtil.enter(UserFillActivity1.this)) {
                    onBackPressed();
                }
            }
        }, "wx", wx);
    }
}
