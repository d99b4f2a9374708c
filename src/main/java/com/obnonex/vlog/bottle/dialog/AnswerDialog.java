/*
 * Collects an answer to a bottle, posts it with the bottle id, and hands the result to the caller
 * once the dialog closes. submit stores the server's answer in a field and dismisses, and the
 * dismiss listener then passes that field to the callback. The callback gets null when the dialog
 * closed without a successful post, because the show listener clears the field. While open, a
 * global-layout listener pads the root layout's bottom to what KeyboardUtil reports for the
 * window; loadData registers it and the dismiss listener removes it and hides the keyboard.
 */
package com.obnonex.vlog.bottle.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.base.BaseDialog;
import com.galrafen.you.libs.custom.Constant;
import com.galrafen.you.libs.http.HttpRequest;
import com.galrafen.you.libs.http.api.SimpleSubscriber;
import com.galrafen.you.libs.utils.ButtonClickUtil;
import com.galrafen.you.libs.utils.KeyboardUtil;
import com.galrafen.you.libs.utils.OnResult;
import com.galrafen.you.libs.utils.ToastUtil;
import com.obnonex.vlog.R;
import com.obnonex.vlog.bottle.model.BottleAnswerVo;
import com.obnonex.vlog.me.utils.UserUtil;

public class AnswerDialog extends BaseDialog implements ViewTreeObserver.OnGlobalLayoutListener {
    private int id;
    private OnResult<BottleAnswerVo> callback;

    public AnswerDialog(Context context, int id, OnResult<BottleAnswerVo> callback) {
        super(context, true);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Runs only when $View finds the root layout, and resets padding, listener and keyboard
        // before reporting the answer.
        setOnDismissListener(dialog -> {
            if ($View(R.id.mRootLayout) != null) {
                $View(R.id.mRootLayout).setPadding(0, 0, 0, 0);
                addOnGlobalLayoutListener(false);
                KeyboardUtil.showKeyboard($EditText(R.id.mInputView), false);
            }
            this.callback.onResult(answer);
        });
        setOnShowListener(dialog -> answer = null);
        this.id = id;
        this.callback = callback;
    }

    @Override
    protected void loadData(boolean isInitialize) {
        super.loadData(isInitialize);
        addOnGlobalLayoutListener(true);
        // Posting to the input view defers focus and the keyboard request until after the current
        // message, once the view is in place.
        $EditText(R.id.mInputView).post(() -> {
            $EditText(R.id.mInputView).requestFocus();
            KeyboardUtil.showKeyboard($EditText(R.id.mInputView), true);
        });
    }

    private void addOnGlobalLayoutListener(boolean add) {
        if (add) {
            $View(R.id.mRootLayout).getViewTreeObserver().addOnGlobalLayoutListener(this);
        } else {
            $View(R.id.mRootLayout).getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    @Override
    public void onGlobalLayout() {
        int paddingBottom = KeyboardUtil.onGlobalLayout(getWindow());
        // setPadding requests another layout, which fires this listener again; the equality check
        // makes that second pass do nothing instead of looping.
        if ($View(R.id.mRootLayout).getPaddingBottom() != paddingBottom) {
            $View(R.id.mRootLayout).setPadding(0, 0, 0, paddingBottom);
        }
    }

    @Override
    public void show() {
        // With a non-positive id nothing is shown, so the dismiss listener and callback never run.
        if (id <= 0) {
            return;
        }
        super.show();
    }

    @Override
    protected int getDialogHeight() {
        return -1;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.bottle_dialog_answer;
    }

    @Override
    protected void initView() {
        super.initView();
        $View(R.id.mClickView).setOnClickListener(v -> dismiss());
        $TouchableButton(R.id.mPublishButton).setOnClickListener(v -> submit());
        $LimitedEditText(R.id.mInputView).setMaxLength(Constant.max_bottle_comment_text, true);
    }

    private BottleAnswerVo answer = null;
    private void submit() {
        if (ButtonClickUtil.isFastClick()) {
            return;
        }
        // Whitespace-only input trims to empty and is refused with a toast before any request is
        // made.
        String text = $LimitedEditText(R.id.mInputView).getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtil.show("解答内容不能为空");
            return;
        }
        HttpRequest.post("v2/sad/rated", new SimpleSubscriber<JSONObject>(true) {
            @Override
            protected void onSuccess(JSONObject data, String timestamp) {
                super.onSuccess(data, timestamp);
                int answerId = data.getIntValue("id");
                // The answer is set before dismiss so the dismiss listener delivers it; its
                // timestamp is the one passed with the server response.
                answer = new BottleAnswerVo(answerId, text, timestamp);
                // is_praise equal to 1 sets alikeMeanWhile, which PickDialog reads to mark the
                // bottle alike; any other value leaves it false.
                boolean alikeMeanWhile = data.getIntValue("is_praise") == 1;
                answer.setAlikeMeanWhile(alikeMeanWhile);
                UserUtil.getSelf(answer);
                $LimitedEditText(R.id.mInputView).setText("");
                AnswerDialog.this.dismiss();
            }
        }, "id", id, "content", text);
    }
}
