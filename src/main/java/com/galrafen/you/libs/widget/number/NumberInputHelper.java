/*
 * Connects a NumberInput keypad to an EditText. attach suppresses the soft keyboard through
 * KeyboardUtil, focuses the field and registers this helper as the keypad's callback, so key
 * presses reach the field only after it is called. Digits are appended at the end of the text,
 * delete removes the character before the cursor, and clear empties the field. Each change that
 * actually happens is reported to the optional OnCallback with the new text.
 */
package com.galrafen.you.libs.widget.number;

import android.app.Activity;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.galrafen.you.libs.utils.KeyboardUtil;

public class NumberInputHelper implements NumberInput.OnNumberInputCallback {
    private EditText editText;
    private OnCallback callback;
    private NumberInput input;

    public NumberInputHelper(EditText editText, NumberInput input) {
        this.editText = editText;
        this.input = input;
    }

    public void setCallback(OnCallback callback) {
        this.callback = callback;
    }

    public void attach(Activity activity){
        KeyboardUtil.noKeyboard(activity.getWindow(),editText,false);
        editText.requestFocus();
        input.setCallback(this);
    }

    public void addTextChangedListener(TextWatcher textWatcher){
        editText.addTextChangedListener(textWatcher);
    }

    @Override
    public void onInput(int number) {
        String s = editText.getText().toString();
        // Appends at the end whatever the cursor position, then moves the cursor to the end; for
        // example "12" plus 3 gives "123" with the cursor at 3.
        editText.setText(s + number);
        editText.setSelection(editText.getText().toString().length());
        if (callback != null) {
            callback.onInputChanged(editText.getText().toString());
        }
    }

    @Override
    public void onDelete() {
        String s = editText.getText().toString();
        if (TextUtils.isEmpty(s)){
            return;
        }

        // The selection end serves as the cursor; a cursor at 0 has nothing before it to delete.
        int start = editText.getSelectionEnd();
        if (start <= 0){
            return;
        }
        // For "1234" with the cursor at 2, i is 1 and result is "1" + "34" = "134", with the
        // cursor placed at 1.
        int i = start - 1;
        String result = s.substring(0, i);
        if (s.length() > start) {
            result += s.substring(start, s.length());
        }
        editText.setText(result);
        // Keeps the new cursor position within the shortened text.
        if (i > result.length()){
            i = result.length();
        }
        editText.setSelection(i);
        if (callback != null) {
            callback.onInputChanged(result);
        }
    }

    @Override
    public void onClear() {
        String s = editText.getText().toString();
        // On an empty field, neither the text nor the callback is touched.
        if (TextUtils.isEmpty(s)){
            return;
        }
        editText.setText("");
        if (callback != null) {
            callback.onInputChanged("");
        }
    }

    public String getResult(){
        return editText.getText().toString();
    }

    public interface OnCallback{
        void onInputChanged(String result);
    }

    /**
     * Forwards to the keypad so any running vibration is cancelled.
     */
    public void onDestroy() {
        input.onDestroy();
    }
}
