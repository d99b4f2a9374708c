/*
 * Collects job info: an industry chosen from a dialog and a free-text job title. It goes to the
 * main screen only when both "trade" and "job" are stored; otherwise it prefills whichever part
 * exists. industryDef holds the current industry as an [id, name] pair, set either from the stored
 * trade or from the dialog's callback, and submit rebuilds the "id-name" string from it. Submit is
 * enabled only while the industry label and the job text are both non-empty. On success both
 * values are cached and UserFillUtil.enter picks the next step.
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
import com.obnonex.vlog.me.dialog.DialogUtil;
import com.obnonex.vlog.register.utils.UserFillUtil;

/**
 * 职业信息
 */
public class UserFillActivity3 extends BaseActivity {
    /**
     * Stays null until a stored trade or a dialog pick sets it. It is also passed to the dialog as
     * the current selection.
     */
    private String[] industryDef = null;// 默认行业
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        String industry = UserHolder.get().getValue("trade", "");
        String job = UserHolder.get().getValue("job", "");
        // Both parts must be present to skip; if one is missing, the screen opens with the other
        // prefilled.
        if (!TextUtils.isEmpty(industry) && !TextUtils.isEmpty(job)) {
            onBackPressed();
            return;
        }
        
        setContentView(R.layout.register_activity_user_fill_3);
        super.setStatusMode(false);
        super.setNavigationBarColor(R.color.sy_w_background);
        $TextView(R.id.mSubTitleView).setText("请填写你的职业信息");
        
        $TouchableButton(R.id.mActionButton).setOnClickListener(v -> onBackPressed());
        $TouchableButton(R.id.mAddButton).setOnClickListener(v -> choose());
        
        /**---------- EditText ----------**/
        $LimitedEditText(R.id.mJobEt).setMaxLength(Constant.MAX_JOB);
        // Returning null keeps the typed text. Returning "" drops the whole inserted chunk
        // whenever StringUtil.isValidString rejects it.
        $LimitedEditText(R.id.mJobEt).setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            if (StringUtil.isValidString(source.toString())) return null;
            return "";
        }});
        $LimitedEditText(R.id.mJobEt).setOnChangedListener((text, length, lines) -> checkEnabled());
        $EditText(R.id.mJobEt).setOnEditorActionListener((view, actionId, event) -> {
            // Next or Enter submits, with the same null-event and key-down handling as the other
            // fill steps.
            if (actionId == EditorInfo.IME_ACTION_NEXT || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    $View(R.id.mSubmitButton).performClick();
                }
                return true;
            }
            return false;
        });
        
        $TouchableButton(R.id.mSubmitButton).setOnClickListener(v -> submit());
        
        /**---------- load data ----------**/
        if (!TextUtils.isEmpty(industry)) {
            // Example: a stored "12-IT" splits into ["12", "IT"] and the label shows "IT". A value
            // without "-" leaves the label and industryDef's display empty.
            industryDef = industry.split("-");
            if (industryDef.length > 1) {
                // 有子项的 industry
                $TextView(R.id.mIndustryView).setHint("");
                $TextView(R.id.mIndustryView).setText(industryDef[1]);
            }
        }
        if (!TextUtils.isEmpty(job)) {
            $LimitedEditText(R.id.mJobEt).setText(job);
        }
    }
    
    @Override
    public void onBackPressed() {
        JumpUtil.enterMain(false);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        DialogUtil.release();
    }
    
    /**
     * 选择
     */
    private void choose() {
        DialogUtil.showSingleChoice2(UserFillActivity3.this, "industry", industryDef, "industry.json", (id, name) -> {
            
            // The picked id and name replace the pair, keeping it in the same two-element shape
            // that submit reads.
            industryDef = new String[]{id, name};
            $TextView(R.id.mIndustryView).setText(name);
            $TextView(R.id.mIndustryView).setHint("");
            checkEnabled();
            
            return true;
        });
    }
    
    /**
     * 检查按钮是否可用
     */
    private void checkEnabled() {
        // Enablement is based on the visible label, not on industryDef.
        String industry = $TextView(R.id.mIndustryView).getText().toString();
        String job = $LimitedEditText(R.id.mJobEt).getText().toString();
        $View(R.id.mSubmitButton).setEnabled(!TextUtils.isEmpty(industry) && !TextUtils.isEmpty(job));
    }
    
    private void submit() {
        String industry = $TextView(R.id.mIndustryView).getText().toString();
        if (TextUtils.isEmpty(industry)) {
            ToastUtil.show("请选择所属行业");
            return;
        }
        
        String job = $LimitedEditText(R.id.mJobEt).getText().toString();
        if (TextUtils.isEmpty(job)) {
            ToastUtil.show("请输入你的职位");
            return;
        }
        
        // 提交关闭键盘 --->>>
        KeyboardUtil.showKeyboard(this, false);
        
        // A non-empty label is only ever set together with a two-element industryDef, so both
        // indexes exist here. Example: id "12" and name "IT" give "12-IT", the same format
        // onCreate splits.
        String trade = industryDef[0] + "-" + industryDef[1];
        
        // 提交参数根据接口字段来
        HttpRequest.post("v2/user/edit_user_info2", new SimpleSubscriber(true) {
            @Override
            protected void onSuccess(Object result, String msg) {
                super.onSuccess(result, msg);
                UserHolder.get().setValue("trade", trade);
                UserHolder.get().setValue("job", job);
                if (!UserFillUtil.enter(UserFillActivity3.this)) {
                    onBackPressed();
                }
            }
        }, "trade", trade, "job", job);
    }
}
