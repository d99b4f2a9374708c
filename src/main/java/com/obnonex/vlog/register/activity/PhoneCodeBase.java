/*
 * Shared screen for entering a phone number and a four-digit code with an on-screen NumberInput
 * keypad. Change listeners on both fields copy their text into inputPhone and inputCode and enable
 * the next button once both are non-empty. The keypad callbacks edit whichever field has focus by
 * rewriting its whole text. Subclasses supply fetchCode and submitCode, which onClick calls only
 * after validation. They call showFetchCodeButton after a code is sent, which starts a 59-second
 * resend countdown. onDestroy releases the keypad and the timer.
 */
package com.obnonex.vlog.register.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.galrafen.you.libs.base.BaseActivity;
import com.galrafen.you.libs.custom.Constant;
import com.galrafen.you.libs.utils.KeyboardUtil;
import com.galrafen.you.libs.utils.ToastUtil;
import com.galrafen.you.libs.widget.number.NumberInput;
import com.galrafen.you.libs.widget.number.UnCopyEditText;
import com.obnonex.vlog.R;

/**
 * 手机号和验证码输入
 */
abstract class PhoneCodeBase extends BaseActivity implements View.OnClickListener, NumberInput.OnNumberInputCallback{

    private UnCopyEditText mPhoneView;
    private UnCopyEditText mCodeView;
    private NumberInput mNumberInput;

    /**
     * Start as empty strings so the length and prefix checks work before anything is typed.
     */
    protected String inputPhone = "";
    protected String inputCode = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity_phone_login);
        super.setStatusMode(true);
        super.setNavigationBarColor("#CCCED3");
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mNumberInput != null) {
            mNumberInput.onDestroy();
        }

        stopTimer();
    }

    private void initViews() {
        $TouchableButton(R.id.mBackButton).setOnClickListener(this);
        $TouchableButton(R.id.mFetchCodeButton).setOnClickListener(this);
        $TouchableButton(R.id.mNextButton).setOnClickListener(this);

        mPhoneView = (UnCopyEditText) $View(R.id.mPhoneEt);
        mPhoneView.setNumberOnly(true);
        // onInput and onDelete build new text from inputPhone, not from the view, so they depend
        // on this listener keeping it in sync.
        mPhoneView.setOnChangedListener((start, before, value) -> {
            inputPhone = value;
            $View(R.id.mNextButton).setEnabled(!TextUtils.isEmpty(inputPhone) && !TextUtils.isEmpty(inputCode));
        });
        mCodeView = (UnCopyEditText) $View(R.id.mCodeView);
        mCodeView.setNumberOnly(true);
        mCodeView.setOnChangedListener((start, before, value) -> {
            inputCode = value;
            $View(R.id.mNextButton).setEnabled(!TextUtils.isEmpty(inputPhone) && !TextUtils.isEmpty(inputCode));
        });
        KeyboardUtil.noKeyboard(getWindow(), mPhoneView, false);

        mNumberInput = (NumberInput) $View(R.id.mNumberInput);
        mNumberInput.setCallback(this);
        // The phone field starts focused, so the first keypad presses go to it.
        mPhoneView.requestFocus();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mBackButton) {
            onBackPressed();
            return;
        }
        if (v.getId() == R.id.mFetchCodeButton) {
            // A number must start with 1 and have exactly Constant.max_phone digits. If that is
            // 11, a 10-digit number is rejected.
            if(!inputPhone.startsWith("1") || inputPhone.length() != Constant.max_phone){
                ToastUtil.show("手机号码错误");
                return;
            }
            // Focus moves to the code field before the request, so later keypad presses go there.
            mCodeView.requestFocus();
            fetchCode();
        }
        if(v.getId() == R.id.mNextButton){
            if(!inputPhone.startsWith("1") || inputPhone.length() != Constant.max_phone){
                ToastUtil.show("手机号码错误");
                return;
            }
            // The next button is enabled for any non-empty code, so the length of 4 is enforced
            // here.
            if(inputCode.length() != 4){
                ToastUtil.show("验证码错误");
                return;
            }
            submitCode();
        }
    }

    protected abstract void fetchCode();

    protected abstract void submitCode();


    @Override
    public void onInput(int number) {
        if(mPhoneView.isFocused()){
            // Keypad presses past max_phone digits, or past 4 code digits, are ignored.
            if(inputPhone.length() >= Constant.max_phone){
                return;
            }
            mPhoneView.setText(inputPhone + number);
            // The cursor is placed by inputPhone's length. It lands at the end only once the
            // change listener has copied the new text into inputPhone.
            mPhoneView.setSelection(inputPhone.length());
        }else if(mCodeView.isFocused()){
            if(inputCode.length() >= 4){
                return;
            }
            mCodeView.setText(inputCode + number);
            mCodeView.setSelection(inputCode.length());
        }
    }

    @Override
    public void onDelete() {
        if(mPhoneView.isFocused()){
            if(TextUtils.isEmpty(inputPhone)){
                return;
            }
            // Drops the last character; for example "138" becomes "13".
            String value = inputPhone.substring(0, inputPhone.length() - 1);
            mPhoneView.setText(value);
            mPhoneView.setSelection(inputPhone.length());
        }else if(mCodeView.isFocused()){
            if(TextUtils.isEmpty(inputCode)){
                return;
            }
            String value = inputCode.substring(0, inputCode.length() - 1);
            mCodeView.setText(value);
            mCodeView.setSelection(inputCode.length());
        }
    }

    @Override
    public void onClear() {
        // Clears both the mirror string and the view of the focused field only.
        if(mPhoneView.isFocused()){
            inputPhone = "";
            mPhoneView.setText("");
        }else if(mCodeView.isFocused()){
            inputCode = "";
            mCodeView.setText("");
        }
    }

    /**
     * Selects the first-send or resend toast. It is set false after the first send and not reset
     * in this class.
     */
    protected boolean firstFetchCode = true;
    protected void showFetchCodeButton() {
        if(firstFetchCode) {
            ToastUtil.show("验证码发你啦，请输入4位数暗号", Toast.LENGTH_SHORT);
        }else{
            ToastUtil.show("验证码重新发你啦，请输入4位数暗号", Toast.LENGTH_SHORT);
        }
        firstFetchCode = false;
        // The same timer instance is reused for every send until stopTimer drops it.
        getTimer().start();
    }

    private class VerifyCodeTimer extends CountDownTimer {
        public VerifyCodeTimer() {
            // Counts down 59 s, ticking each second. onTick rounds the remaining seconds up: with
            // 58400 ms left, 58400/1000 is 58, plus 1 shows "59s".
            super(59000, 1000);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The fetch button stays disabled through the countdown until onFinish enables it
            // again.
            $View(R.id.mFetchCodeButton).setEnabled(false);
            $TextView(R.id.mFetchCodeButton).setText(((millisUntilFinished / 1000) + 1) + "s后重试");
        }

        @Override
        public void onFinish() {
            $TextView(R.id.mFetchCodeButton).setText("获取验证码");
            $View(R.id.mFetchCodeButton).setEnabled(true);
        }
    }

    private VerifyCodeTimer codeTimer;
    private VerifyCodeTimer getTimer(){
        if(codeTimer == null){
            codeTimer = new VerifyCodeTimer();
        }
        return codeTimer;
    }

    /**
     * Does nothing when no timer exists. Otherwise it cancels the timer and drops it, so the next
     * getTimer builds a fresh one.
     */
    protected void stopTimer() {
        if (codeTimer == null) return;
        codeTimer.cancel();
        codeTimer = null;
    }
}
