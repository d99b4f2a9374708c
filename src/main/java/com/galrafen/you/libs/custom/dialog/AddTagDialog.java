/*
 * Dialog that collects a single tag from a length-limited text field with a live counter and hands
 * the entered text to the wheel callback on confirm. It reuses the wheel dialog's confirm and
 * cancel frame but supplies its own layout and no child view. While it is showing, a global layout
 * listener reads the keyboard height and lifts the input above the keyboard. When the keyboard
 * goes away after having raised the input, the dialog dismisses itself. loadData attaches the
 * listener, and the dismiss listener detaches it, resets the margin and hides the keyboard.
 */
package com.galrafen.you.libs.custom.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.galrafen.you.libs.R;
import com.galrafen.you.libs.utils.KeyboardUtil;
import com.galrafen.you.libs.utils.ToastUtil;

public class AddTagDialog extends BaseWheelDialog implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Maximum input length, passed to the edit text in initView.
     */
    private int max;

    public AddTagDialog(Context context, int max, OnWheelCallback callback) {
        super(context, callback);
        this.max = max;
        // The soft keyboard is kept visible, because onGlobalLayout closes the dialog once the
        // keyboard disappears after having raised the input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        setOnDismissListener(di -> {
            // The bottom margin must go back to 0. onGlobalLayout reads a positive margin with no
            // keyboard as "keyboard hidden", so a stale margin would dismiss the dialog on its
            // next layout pass.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) $View(R.id.mInputView).getLayoutParams();
            layoutParams.bottomMargin = 0;
            $View(R.id.mInputView).setLayoutParams(layoutParams);
            addOnGlobalLayoutListener(false);
            KeyboardUtil.showKeyboard($LimitedEditText(R.id.mInputView), false);
        });
        setOnShowListener(((dialog) -> {
            // Focus is requested first so that the keyboard opened next types into the input
            // field.
            $LimitedEditText(R.id.mInputView).requestFocus();
            KeyboardUtil.showKeyboard($LimitedEditText(R.id.mInputView), true);
        }));
    }

    private void addOnGlobalLayoutListener(boolean add) {
        if (add)
            $View(R.id.mRootView).getViewTreeObserver().addOnGlobalLayoutListener(this);
        else
            $View(R.id.mRootView).getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    protected View addChildView() {
        // No child view is added, so the base leaves the root as the layout defines it, with the
        // input and counter coming from this dialog's own layout.
        return null;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.sy_dialog_add_tag;
    }

    @Override
    protected int getDialogHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getRootHeight() {
        // Wrap content replaces the base's fixed x518 root height.
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected void initView() {
        super.initView();
        $LimitedEditText(R.id.mInputView).setMaxLength(max, true);
        // The counter view shows the "x/y" left hint reported by the edit text on each change.
        $LimitedEditText(R.id.mInputView).setOnChangedListener((text, count, num) -> $TextView(R.id.mResultView).setText(count));
    }

    @Override
    protected boolean onConfirmClick() {
        String text = $LimitedEditText(R.id.mInputView).getText().toString();
        // Empty input shows a toast and returns false, which keeps the dialog open because the
        // base dismisses only on true.
        if (TextUtils.isEmpty(text)){
            ToastUtil.show("请输入标签");
            return false;
        }
        if (callback != null){
            // The field is cleared before the callback runs, so a reused dialog opens empty.
            $LimitedEditText(R.id.mInputView).setText("");
            callback.callback(text);
        }
        return true;
    }

    @Override
    public void onGlobalLayout() {
        // A positive value is taken as the keyboard height in pixels, and zero means no keyboard
        // is up.
        int heightDifference = KeyboardUtil.onGlobalLayout(getWindow());
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) $View(R.id.mInputView).getLayoutParams();
        // keyboard was shown before and is now hidden
        boolean hide = layoutParams.bottomMargin > 0 && heightDifference == 0;
        if (heightDifference > 0) {
            // Example: a difference of 700 px, with x24 resolving to 24 px, gives a bottom margin
            // of 724 px, which places the input just above the keyboard.
            layoutParams.bottomMargin = heightDifference + getContext().getResources().getDimensionPixelOffset(R.dimen.x24);
            $View(R.id.mInputView).setLayoutParams(layoutParams);
        }
        if (hide && isShowing()) dismiss();
    }

    @Override
    protected void loadData(boolean clearDefSelect) {
        super.loadData(clearDefSelect);
        // The dismiss listener removes this registration again.
        addOnGlobalLayoutListener(true);
    }
}
