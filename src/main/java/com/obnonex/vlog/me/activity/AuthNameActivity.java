/*
 * Shows the real-name ID verification screen. The static enter method first fetches the user's
 * verification info and opens the screen with it, plus a flag that says whether to leave after
 * success. If the user is already verified, the masked name and ID number are shown locked.
 * Otherwise the two fields are editable, and resetButton keeps the next button in step with them.
 * A submit either marks the data verified, stores is_auth and posts an AuthSuccessEvent, or
 * records whether any attempts are left.
 */
package com.obnonex.vlog.me.activity;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.base.BaseActivity;
import com.galrafen.you.libs.custom.Constant;
import com.galrafen.you.libs.custom.Dispatcher;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.custom.event.AuthSuccessEvent;
import com.galrafen.you.libs.helper.overscroll.OverScrollDecoratorHelper;
import com.galrafen.you.libs.http.HttpRequest;
import com.galrafen.you.libs.http.api.SimpleSubscriber;
import com.galrafen.you.libs.utils.ActivityUtil;
import com.galrafen.you.libs.utils.AndroidUtil;
import com.galrafen.you.libs.utils.ButtonClickUtil;
import com.galrafen.you.libs.utils.ImageUtil;
import com.galrafen.you.libs.utils.JSONUtil;
import com.galrafen.you.libs.utils.KeyboardUtil;
import com.galrafen.you.libs.utils.ToastUtil;
import com.galrafen.you.libs.widget.LimitedEditText;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.utils.JumpUtil;
import com.obnonex.vlog.main.MainActivity;
import com.obnonex.vlog.me.model.AuthUserVo;
import com.obnonex.vlog.me.utils.PrivacyUtil;

/**
 * 身份证认证
 */

public class AuthNameActivity extends BaseActivity implements View.OnClickListener, LimitedEditText.OnFilterChangedListener{
  /**
   * Comes from the "data" extra, is changed in place after a submit, and drives the state of every
   * field and the button.
   */
  private AuthUserVo data;

  /**
   * The screen opens only after the info request succeeds; successFinish is passed on as an extra
   * for use after a successful verification.
   */
  public static void enter(boolean successFinish){
    HttpRequest.get("v1/user/certification_info", new SimpleSubscriber<JSONObject>(false){
      @Override
      protected void onSuccess(JSONObject data, String message) {
        super.onSuccess(data, message);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", JSONUtil.getObject(data, AuthUserVo.class));
        bundle.putBoolean("successFinish", successFinish);
        JumpUtil.enter(AuthNameActivity.class, bundle);
      }
    });
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.me_activity_auth_name);
    data = (AuthUserVo) getIntent().getSerializableExtra("data");
    // With no data, the screen leaves through the onBackPressed override below.
    if (data == null){
      onBackPressed();
      return;
    }
    super.setStatusMode(false);
    super.setNavigationBarColor(R.color.sy_w_background);
    OverScrollDecoratorHelper.setUpOverScroll($ScrollView(R.id.mScrollView));
    initView();
    showInfo();
  }

  @Override
  public void onBackPressed() {
    // Finishes only when MainActivity is already in the stack; otherwise it opens the main screen
    // instead.
    if(ActivityUtil.getOptions().isInStack(MainActivity.class)) finish();
    else JumpUtil.enterMain(false);
  }

  private void initView() {
    $TouchableButton(R.id.mBackButton).setOnClickListener(this);
    PrivacyUtil.setPrivacyPolicyText($TextView(R.id.mPrivacyView), R.string.privacy_content_5);
    // Length limits, input rules and listeners are attached only when the user is not verified,
    // because verified fields stay locked.
    if(!data.isAuth()){
      $TitleEditText(R.id.mNameView).setMaxLength(Constant.max_id_name);
      $TitleEditText(R.id.mNameView).setOnChangedListener(this);
      $TitleEditText(R.id.mNumberView).setMaxLength(Constant.max_id_account);
      $TitleEditText(R.id.mNumberView).setInputType(InputType.TYPE_CLASS_NUMBER);
      // Limits the ID field to the digits 0-9 plus x and X.
      $TitleEditText(R.id.mNumberView).setDigits("0123456789xX");
      $TitleEditText(R.id.mNumberView).setOnChangedListener(this);
      $TitleEditText(R.id.mNumberView).setImeOptions(EditorInfo.IME_ACTION_DONE);
      $TitleEditText(R.id.mNumberView).setOnEditorActionListener((textView, i, keyEvent) -> {
        // The Done action or an Enter key press goes through the same checks as tapping the next
        // button.
        if(i == EditorInfo.IME_ACTION_DONE || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
          $View(R.id.mNextButton).performClick();
          return true;
        }
        return false;
      });
    }
  }

  private void showInfo() {
    $ImageView(R.id.mHeadView).setBackgroundResource(UserHolder.getDefaultAvatar(data.getGender()));
    ImageUtil.display($ImageView(R.id.mHeadView), data.getHead());
    $TextView(R.id.mNicknameView).setText(data.getNickname());

    setAuthInfo();
  }

  private void setAuthInfo(){
    $MarkGroup(R.id.mMarkGroup).setRealName(data.isAuth());
    String authText = data.isAuth() ? "已通过实名认证" : "未通过实名认证";
    $TextView(R.id.mAuthLabel).setText(authText);

    // Fields show masked values; for example, name "abc" shows as "a**".
    if(!TextUtils.isEmpty(data.getName())){
      $TitleEditText(R.id.mNameView).setValue(replaceName(data.getName()));
    }
    if(!TextUtils.isEmpty(data.getAccount())){
      $TitleEditText(R.id.mNumberView).setValue(replaceAccount(data.getAccount()));
    }
    resetButton();
  }

  /**
   * Sets one of three states: verified (button says verified, fields locked), attempts used up
   * (button and fields disabled), or open (fields editable).
   */
  private void resetButton(){
    boolean isAuth = data.isAuth();
    $TitleEditText(R.id.mNameView).setValueColor(AndroidUtil.getColor(isAuth ? R.color.sy_w_text_hint : R.color.sy_w_text_dark));
    $TitleEditText(R.id.mNumberView).setValueColor(AndroidUtil.getColor(isAuth ? R.color.sy_w_text_hint : R.color.sy_w_text_dark));
    // The click listener is removed when verified, so tapping the button does nothing.
    $TouchableButton(R.id.mNextButton).setOnClickListener(isAuth ? null : this);

    if(isAuth){
      $TextView(R.id.mNextButton).setAlpha(0.5f);
      $TextView(R.id.mNextButton).setText("已认证");
      $TextView(R.id.mNextButton).setEnabled(true);
      $TextView(R.id.mNextButton).setClickable(false);
      $TitleEditText(R.id.mNameView).setEnabled(false);
      $TitleEditText(R.id.mNumberView).setEnabled(false);
    }
    else{
      $TextView(R.id.mNextButton).setAlpha(1f);
      if(data.isUsedUp()){
        $TextView(R.id.mNextButton).setText("认证次数已用尽");
        $TextView(R.id.mNextButton).setEnabled(false);
        $TitleEditText(R.id.mNameView).setEnabled(false);
        $TitleEditText(R.id.mNumberView).setEnabled(false);
      }
      else{
        String name = $TitleEditText(R.id.mNameView).getValue();
        String number = $TitleEditText(R.id.mNumberView).getValue();
        // Enabled only when both fields are non-empty; onFilterChanged re-runs this on every edit.
        $TextView(R.id.mNextButton).setEnabled(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(number));
        $TextView(R.id.mNextButton).setText("立即认证");
        $TitleEditText(R.id.mNameView).setEnabled(true);
        $TitleEditText(R.id.mNumberView).setEnabled(true);
      }
    }
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.mBackButton){
      // Goes through the override above, so it either finishes or opens the main screen.
      onBackPressed();
    }
    else if(v.getId() == R.id.mNextButton){
      // Ignores rapid repeated taps, so only one request goes out.
      if(ButtonClickUtil.isFastClick()){
        return;
      }

      String name = $TitleEditText(R.id.mNameView).getValue();
      if(TextUtils.isEmpty(name)){
        ToastUtil.show("请输入真实姓名");
        return;
      }

      String number = $TitleEditText(R.id.mNumberView).getValue();
      if(TextUtils.isEmpty(number)){
        ToastUtil.show("请输入真实身份证号");
        return;
      }
      // Only lengths 15 and 18 pass; the content is limited only by the allowed digits set on the
      // field.
      if(number.length() != 15 && number.length() != 18){
        ToastUtil.show("请输入真实身份证号");
        return;
      }
      KeyboardUtil.showKeyboard(this, false);
      submit(name, number);
    }
  }

  @Override
  public void onFilterChanged(EditText et, String oldContent, String newContent) {
    resetButton();
  }

  private void submit(final String name, final String account){
    HttpRequest.post("v2/user/certification", new SimpleSubscriber<JSONObject>(false){
      @Override
      protected void onSuccess(JSONObject data, String message) {
        super.onSuccess(data, message);
        int status = data.getIntValue("status");
        // A status of 1 means verified; any other status reads the remaining attempt count.
        if(status == 1){
          // After updating data, setAuthInfo shows the entered values masked and locks the fields.
          AuthNameActivity.this.data.setAuth(true);
          AuthNameActivity.this.data.setName(name);
          AuthNameActivity.this.data.setAccount(account);
          setAuthInfo();
          UserHolder.get().setValue("is_auth", 1);
          ToastUtil.show(message);
          Dispatcher.getInstance().postMsg(new AuthSuccessEvent(true, false));
          // Leaves the screen only when the caller asked for that through enter(true).
          if(getIntent().getBooleanExtra("successFinish", false)){
            onBackPressed();
          }
        }
        else{
          int count = data.getIntValue("count");
          // A count of 0 or less marks the attempts as used up; for example, a count of 2 shows
          // the error message with 2 attempts left and leaves the button usable.
          AuthNameActivity.this.data.setUsedUp(count <= 0);
          ToastUtil.show(AuthNameActivity.this.data.isUsedUp() ? "实名认证次数已用尽" : "姓名或身份证号码输入错误，请检查。还剩" + count + "次认证机会");
          resetButton();
        }
      }
    }, "account", account, "name", name);
  }

  /**
   * Keeps only the first character and adds "**" whatever the length; the caller checks for empty
   * first, because substring(0, 1) needs at least one character.
   */
  private String replaceName(String name) {
    return name.substring(0, 1) + "**";
  }

  /**
   * Keeps the first six and last two characters and stars the rest; for example, 18 characters
   * become 6 + 10 stars + 2, and 8 or fewer characters are left unmasked.
   */
  private String replaceAccount(String account) {
    String number ="";
    for(int i = 0; i < account.length(); i++){
      if (i >= 6 && i < account.length() - 2) {
        number += "*";
      }
      else {
        number += account.charAt(i);
      }
    }
    return number;
  }
}
