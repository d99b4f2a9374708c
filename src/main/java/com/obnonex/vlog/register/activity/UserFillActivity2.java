/*
 * A reusable multi-select tag step, configured by the Intent that start builds: a title, the
 * profile key to fill, a separator, a selection cap and a string-array resource id. onCreate goes
 * to the main screen when the intent or resource id is missing or UserHolder already has a value
 * under the key. Otherwise it adds one styled CheckBox per array item to a FlowLayout. Every check
 * change recounts the boxes, undoes a pick beyond the cap and enables submit while at least one is
 * checked. Submit joins the checked labels in layout order, posts them under the key, caches them
 * on success and asks UserFillUtil.enter for the next step.
 */
package com.obnonex.vlog.register.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.galrafen.you.libs.base.BaseActivity;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.http.HttpRequest;
import com.galrafen.you.libs.http.api.SimpleSubscriber;
import com.galrafen.you.libs.utils.AndroidUtil;
import com.galrafen.you.libs.utils.ToastUtil;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.utils.JumpUtil;
import com.obnonex.vlog.register.utils.UserFillUtil;

import i.farmer.widget.FlowLayout;

/**
 * 多选标签
 */
public class UserFillActivity2 extends BaseActivity {
    /**
     * The same key is read from UserHolder, sent as the request parameter name and used to cache
     * the result.
     */
    private String key;// 对应的标签（需和接口同步）
    private int maxSelect;// 最多可选择的个数（<=0 不做限制）
    private String title;// 填写的标题
    private String separate;// 分隔符
    
    /**
     * data must be a string-array resource id; a value of 0 makes onCreate leave at once.
     */
    public static void start(Context context, String title, String key, String separate, int maxSelect, int data) {
        Intent intent = new Intent(context, UserFillActivity2.class);
        intent.putExtra("title", title);
        intent.putExtra("key", key);
        intent.putExtra("separate", separate);
        intent.putExtra("max", maxSelect);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();
        if (intent == null) {
            onBackPressed();
            return;
        }
        // 0 is both the missing-extra default and the "no data" sentinel.
        int dataResId = intent.getIntExtra("data", 0);
        if (dataResId == 0) {
            onBackPressed();
            return;
        }
        
        key = intent.getStringExtra("key");
        String text = UserHolder.get().getValue(key, "");
        if (!TextUtils.isEmpty(text)) {
            onBackPressed();
            return;
        }
        
        // A missing "max" extra defaults to -1, which means no limit.
        maxSelect = intent.getIntExtra("max", -1);
        separate = intent.getStringExtra("separate");
        
        setContentView(R.layout.register_activity_user_fill_2);
        super.setStatusMode(false);
        super.setNavigationBarColor(R.color.sy_w_background);
        
        title = intent.getStringExtra("title");
        $TextView(R.id.mSubTitleView).setText(title);
        
        if (maxSelect > 0) {
            $TextView(R.id.mCountTipView).setText("最多可以选择" + maxSelect + "个哦~");
        } else {
            $TextView(R.id.mCountTipView).setText("可以选择多个哦~");
        }
        
        $TouchableButton(R.id.mActionButton).setOnClickListener(v -> onBackPressed());
        $TouchableButton(R.id.mSubmitButton).setOnClickListener(v -> submit());
        
        /**---------- FlowLayout ----------**/
        String[] data = getResources().getStringArray(dataResId);
        addData(data);
    }
    
    @Override
    public void onBackPressed() {
        JumpUtil.enterMain(false);
    }
    
    
    /**
     * 添加数据
     */
    private void addData(String[] data) {
        // A null or empty array adds no boxes, so nothing can be selected.
        if (data == null || data.length <= 0) return;
        
        for (String item : data) {
            CheckBox check = new CheckBox(this);
            check.setTextColor(AndroidUtil.getColor(R.color.sy_w_text_dark));
            check.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtil.getDimen(R.dimen.x30));
            check.setText(item);
            check.setGravity(Gravity.CENTER);
            int padding = AndroidUtil.getDimen(R.dimen.x24);
            check.setPadding(padding, 0, padding, 0);
            check.setMinWidth(AndroidUtil.getDimen(R.dimen.x207));
            check.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AndroidUtil.getDimen(R.dimen.x88)));
            // Removing the button drawable hides the check mark, so the background drawable alone
            // shows the checked state.
            check.setButtonDrawable(null);
            check.setBackgroundResource(R.drawable.wbg_main_check_r_16);
            check.setOnCheckedChangeListener((buttonView, isChecked) -> {
                check.getPaint().setFakeBoldText(isChecked);
                
                // 最多可以选择多少个
                int count = getCheckCount();
                if (isChecked && maxSelect > 0) {
                    // Example with maxSelect 3: checking a fourth box gives a count of 4. toggle()
                    // unchecks it, which re-enters this listener with isChecked false; that call
                    // clears the bold text and sees a count of 3.
                    if (count > maxSelect) {
                        // 取消选择
                        buttonView.toggle();
                        ToastUtil.show("最多不超过" + maxSelect + "个");
                        // Keeps the local count in step with the box just unchecked, so the enable
                        // check below uses 3 rather than 4.
                        count--;
                    }
                }
                // 检查提交按钮
                $View(R.id.mSubmitButton).setEnabled(count > 0);
            });
            
            ((FlowLayout) $View(R.id.mDataView)).addView(check);
        }
    }
    
    
    /**
     * get selected count
     */
    private int getCheckCount() {
        // Every child is cast to CheckBox, which relies on mDataView holding only the boxes added
        // in addData.
        int count = 0;
        FlowLayout mDataView = (FlowLayout) $View(R.id.mDataView);
        for (int i = 0; i < mDataView.getChildCount(); i++) {
            CheckBox check = (CheckBox) mDataView.getChildAt(i);
            count += (check.isChecked() ? 1 : 0);
        }
        return count;
    }
    
    
    /**
     * 提交
     */
    private void submit() {
        FlowLayout mDataView = (FlowLayout) $View(R.id.mDataView);
        String param = "";
        for (int i = 0; i < mDataView.getChildCount(); i++) {
            CheckBox check = (CheckBox) mDataView.getChildAt(i);
            if (check.isChecked()) {
                // The first pick is taken as is, so no separator is put in front. Example: checked
                // "A" and "C" with separator "," give "A,C".
                param = TextUtils.isEmpty(param) ? check.getText().toString() : (param + separate + check.getText().toString());
            }
        }
        if (TextUtils.isEmpty(param)) {
            // The screen title doubles as the prompt when nothing is checked.
            ToastUtil.show(title);
            return;
        }
        
        // 提交参数根据接口字段来
        String finalParam = param;
        HttpRequest.post("v2/user/edit_user_info2", new SimpleSubscriber(true) {
            @Override
            protected void onSuccess(Object result, String msg) {
                super.onSuccess(result, msg);
                UserHolder.get().setValue(key, finalParam);
                if (!UserFillUtil.enter(UserFillActivity2.this)) {
                    onBackPressed();
                }
            }
        }, key, param);
    }
}
