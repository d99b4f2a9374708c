/*
 * Shows a full-width dialog where the user types a wx value and saves it. The submit button is
 * enabled only while the field holds text, and the keyboard's done or enter key clicks it.
 * Submitting checks the value is not empty and passes UserEditUtil.isWxAllow, posts it as field
 * "wx", and on success stores it in UserHolder and closes the dialog.
 */
package com.obnonex.vlog.me.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.galrafen.you.libs.base.BaseDialog;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.custom.simple.SimpleTextWatcher;
import com.galrafen.you.libs.http.HttpRequest;
import com.galrafen.you.libs.http.api.SimpleSubscriber;
import com.galrafen.you.libs.utils.KeyboardUtil;
import com.galrafen.you.libs.utils.ToastUtil;
import com.obnonex.vlog.R;
import com.obnonex.vlog.me.utils.UserEditUtil;

public class EditWxDialog extends BaseDialog {

    public EditWxDialog(Context context) {
        super(context, false);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initView() {
        super.initView();

        $View(R.id.mCloseButton).setOnClickListener(view -> {
            // Hides the soft keyboard before dismissing, so it does not stay open over the screen.
            KeyboardUtil.showKeyboard($EditText(R.id.mWxEdit), false);
            dismiss();
        });

        $EditText(R.id.mWxEdit).addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text enables submit, even whitespace; the format check runs only
                // on click.
                $View(R.id.mSubmitButton).setEnabled(s.toString().length() > 0);
            }
        });

        $EditText(R.id.mWxEdit).setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            // 键盘完成或回车时提交
            if (actionId == EditorInfo.IME_ACTION_DONE
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                // A hardware enter key sends both a down and an up event; acting only on
                // ACTION_DOWN submits once, while IME actions arrive with a null event.
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    $View(R.id.mSubmitButton).performClick();
                }
                // Returning true consumes done and enter even on the up event, so the editor's
                // default action does not run as well.
                return true;
            }

            return false;
        });

        $TouchableButton(R.id.mSubmitButton).setOnClickListener(v -> {
            String wx = $EditText(R.id.mWxEdit).getText().toString();
            if (TextUtils.isEmpty(wx)) {
                ToastUtil.show("请输入微信号");
            } else if (!UserEditUtil.isWxAllow(wx)) {
                ToastUtil.show("微信号格式有误");
            } else {
                submit(wx);
            }
        });
    }

    private void submit(final String wx) {
        // The dialog closes only in onSuccess; on any other outcome it stays open with the typed
        // text.
        HttpRequest.post("v2/user/edit_user_info2", new SimpleSubscriber(true) {
            @Override
            protected void onSuccess(Object s, String msg) {
                // Updates the cached user value only after the server accepts it, so local state
                // matches what was saved.
                UserHolder.get().setValue("wx", wx);
                EditWxDialog.this.dismiss();
            }
        }, "wx", wx);
    }


    @Override
    protected int getDialogWidth(int deviceWidth) {
        return deviceWidth;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.me_dialog_edit_wx;
    }
}
