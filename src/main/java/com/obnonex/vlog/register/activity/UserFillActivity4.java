/*
 * Collects the user's school as one fill step. It goes to the main screen when "school" is already
 * stored. Otherwise the input is capped at Constant.MAX_SCHOOL and filtered by
 * StringUtil.isValidString, submit is enabled only while the text is non-empty, and next or Enter
 * clicks submit. Submit hides the keyboard and posts the school. On success it caches the value
 * and asks UserFillUtil.enter for the next step, falling back to the main screen.
 */
package com.obnonex.vlog.register.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import com.galrafen.you.libs.base.BaseActivity;
import com.galrafen.you.libs.custom.Constant;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.http.HttpRequest;
import com.galrafen.you.libs.http.api.SimpleSubscriber;
import com.galrafen.you.libs.utils.KeyboardUtil;
import com.galrafen.you.libs.utils.StringUtil;
import com.galrafen.you.libs.utils.ToastUtil;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.utils.JumpUtil;
import com.obnonex.vlog.register.utils.UserFillUtil;

/**
 * 毕业院校
 */
public class UserFillActivity4 extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        String school = UserHolder.get().getValue("school", "");
        // The check runs before any layout is set, so a filled profile never shows this screen.
        if (!TextUtils.isEmpty(school)) {
            onBackPressed();
            return;
        }
        
        setContentView(R.layout.register_activity_user_fill_4);
        super.setStatusMode(false);
        super.setNavigationBarColor(R.color.sy_w_background);
        $TextView(R.id.mSubTitleView).setText("请填写你的毕业院校");
        
        $TouchableButton(R.id.mActionButton).setOnClickListener(v -> onBackPressed());
        
        /**---------- EditText ----------**/
        $LimitedEditText(R.id.mSchoolEt).setMaxLength(Constant.MAX_SCHOOL);
        // A chunk that StringUtil.isValidString rejects is replaced by "", so the whole paste or
        // keystroke is dropped, not just the bad characters.
        $LimitedEditText(R.id.mSchoolEt).setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            if (StringUtil.isValidString(source.toString())) return null;
            return "";
        }});
        // The change listener drives checkEnabled instead of a TextWatcher, so enablement tracks
        // each edit.
        $LimitedEditText(R.id.mSchoolEt).setOnChangedListener((text, length, lines) -> checkEnabled());
        $EditText(R.id.mSchoolEt).setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                // Only the key-down half of a hardware Enter clicks, and both halves are consumed.
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    $View(R.id.mSubmitButton).performClick();
                }
                return true;
            }
            return false;
        });
        
        $TouchableButton(R.id.mSubmitButton).setOnClickListener(v -> submit());
    }
    
    @Override
    public void onBackPressed() {
        JumpUtil.enterMain(false);
    }
    
    /**
     * 检查按钮是否可用
     */
    private void checkEnabled() {
        String school = $LimitedEditText(R.id.mSchoolEt).getText().toString();
        $View(R.id.mSubmitButton).setEnabled(!TextUtils.isEmpty(school));
    }
    
    /**
     * 提交
     */
    private void submit() {
        String school = $LimitedEditText(R.id.mSchoolEt).getText().toString();
        if (TextUtils.isEmpty(school)) {
            ToastUtil.show("请输入你的学校");
            return;
        }
        
        // 提交关闭键盘 --->>>
        KeyboardUtil.showKeyboard(this, false);
        
        // 提交参数根据接口字段来
        HttpRequest.post("v2/user/edit_user_info2", new SimpleSubscriber(true) {
            @Override
            protected void onSuccess(Object result, String msg) {
                super.onSuccess(result, msg);
                // The cache is written only after the server accepts the value, which is what the
                // skip check in onCreate relies on.
                UserHolder.get().setValue("school", school);
                if (!UserFillUtil.enter(UserFillActivity4.this)) {
                    onBackPressed();
                }
            }
        }, "school", school);
    }
}
