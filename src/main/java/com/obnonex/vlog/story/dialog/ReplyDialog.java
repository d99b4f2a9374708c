/*
 * Full-height input dialog that pads its input container's bottom by the keyboard height on each
 * global layout, so the input sits above the keyboard. It dismisses itself once an open keyboard
 * closes. Showing focuses the field and opens the keyboard, loadData clears the text and starts
 * listening, and dismissing undoes the padding, listener and keyboard. Send hands trimmed,
 * non-empty text to the callback and leaves closing to the caller.
 */
package com.obnonex.vlog.story.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.galrafen.you.libs.base.BaseDialog;
import com.galrafen.you.libs.utils.KeyboardUtil;
import com.galrafen.you.libs.utils.OnResult;
import com.obnonex.vlog.R;

public class ReplyDialog extends BaseDialog implements ViewTreeObserver.OnGlobalLayoutListener {

    private String hint;
    private int max;
    public OnResult<String> callback;

    public ReplyDialog(Context context, String hint, int max, OnResult<String> callback) {
        super(context, true);
        this.hint = hint;
        this.max = max;
        this.callback = callback;
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setOnDismissListener(dialog -> {
            // Padding goes back to 0 so that on the next show, a layout measured before the
            // keyboard opens does not see positive padding with zero keyboard height and dismiss
            // at once.
            $View(R.id.mInputContainer).setPadding(0, 0, 0, 0);
            addOnGlobalLayoutListener(false);
            KeyboardUtil.showKeyboard($LimitedEditText(R.id.mEditText), false);
        });
        setOnShowListener(dialog -> {
            $LimitedEditText(R.id.mEditText).requestFocus();
            KeyboardUtil.showKeyboard($LimitedEditText(R.id.mEditText), true);
        });
    }

    private void addOnGlobalLayoutListener(boolean v) {
        if (v) {
            $View(R.id.mInputContainer).getViewTreeObserver().addOnGlobalLayoutListener(this);
        } else {
            $View(R.id.mInputContainer).getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        $LimitedEditText(R.id.mEditText).setHint(hint);
        $LimitedEditText(R.id.mEditText).setMaxLength(max, true);
        $View(R.id.mClickView).setOnClickListener(v -> dismiss());
        $TouchableButton(R.id.mSendButton).setOnClickListener(v -> {
            String value = $LimitedEditText(R.id.mEditText).getText().toString().trim();
            // Whitespace-only input such as "  " trims to empty and is ignored.
            if (TextUtils.isEmpty(value)) return;
            callback.onResult(value);
        });
    }

    @Override
    public void onGlobalLayout() {
        // Example: the keyboard opens at 800 px while padding is 0, so padding becomes 800 and
        // hide is false. When it closes, the height is 0 with padding 800, so padding resets and
        // the dialog dismisses.
        int keyboardHeight = KeyboardUtil.onGlobalLayout(getWindow());
        int pb = $View(R.id.mInputContainer).getPaddingBottom();
        // keyboard was open and is now closed: close the dialog too
        boolean hide = pb > 0 && keyboardHeight == 0;
        if (pb != keyboardHeight) {
            $View(R.id.mInputContainer).setPadding(0, 0, 0, keyboardHeight);
        }
        if (hide && isShowing()) {
            dismiss();
        }
    }

    @Override
    protected void loadData(boolean onShow) {
        super.loadData(onShow);
        addOnGlobalLayoutListener(true);
        $LimitedEditText(R.id.mEditText).setText("");
    }

    @Override
    protected int getDialogHeight() {
        // Filling the window height is what lets the bottom padding move the input container clear
        // of the keyboard.
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.story_dialog_reply;
    }
}
