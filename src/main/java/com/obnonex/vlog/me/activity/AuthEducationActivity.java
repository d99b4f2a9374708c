/*
 * Lets the user submit an education verification in one of three ways, chosen from a sheet dialog
 * that shows one of three input layouts: an online code, a certificate number, or a school, degree
 * level and certificate photo. Each field change calls setButtonEnabled, which decides whether
 * that way's submit button is enabled. A record saved by an earlier submission is read back from
 * UserHolder to refill the form and choose the starting way, unless its status is 2. The photo way
 * uploads the image first and then posts. Every successful post saves the request JSON under the
 * same UserHolder key and closes the screen.
 */
package com.obnonex.vlog.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.base.BaseActivity;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.custom.dialog.SheetDialog;
import com.galrafen.you.libs.http.HttpGoRequest;
import com.galrafen.you.libs.http.HttpRequest;
import com.galrafen.you.libs.http.api.HttpSubscriber;
import com.galrafen.you.libs.utils.ImageUtil;
import com.galrafen.you.libs.utils.JSONUtil;
import com.galrafen.you.libs.utils.PermissionRequest;
import com.galrafen.you.libs.utils.ProgressUtil;
import com.galrafen.you.libs.utils.StringUtil;
import com.galrafen.you.libs.utils.ToastUtil;
import com.galrafen.you.libs.utils.image.Callback;
import com.galrafen.you.libs.utils.image.ImageItem;
import com.galrafen.you.libs.utils.image.ImageOptions;
import com.galrafen.you.libs.utils.image.SyanImagePicker;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.utils.JumpUtil;
import com.obnonex.vlog.me.dialog.DialogUtil;
import com.obnonex.vlog.me.model.EducationAuthVo;

import java.util.List;

public class AuthEducationActivity extends BaseActivity implements View.OnClickListener, Callback {
  /**
   * Array index is the way position. Position 0 shows mLayout1 and submits type 1, position 1
   * shows mLayout2 and submits type 2, and position 2 shows mLayout3 and submits type 3.
   */
  private final String[] wayData = new String[]{
    "国内学信网在线认证",
    "毕业证/学位证书编号",
    "毕业证/学位证书照片"
  };
  /**
   * Built on the first tap of the way button and reused after that; onDestroy releases it and sets
   * it back to null.
   */
  private SheetDialog wayDialog = null;
  /**
   * Non-null only when a stored record exists whose status is not 2; while set, a submit button
   * also needs a value that differs from this record.
   */
  private EducationAuthVo oldData = null;
  /**
   * Holds either the local path of the picked photo or the stored image from oldData. Empty or
   * null means no photo, which keeps the photo submit button disabled.
   */
  private String upLoadPicPath;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.me_activity_auth_education);
    super.setStatusMode(false);
    super.setNavigationBarColor(R.color.sy_w_background);

    // Each field's change listener re-runs setButtonEnabled, so the buttons follow every edit.
    $TitleEditText(R.id.mCodeView).setOnChangedListener((editText, oldContent, newContent) -> setButtonEnabled());
    $TitleEditText(R.id.mCodeView).setFilters(new InputFilter[]{
      (source, start, end, dest, dstart, dend) -> {
        // An insertion that StringUtil.isLettersOrDigits rejects is dropped whole, because returning
        // "" discards it. Returning null keeps it as typed.
        if(StringUtil.isLettersOrDigits(source.toString())){
          return null;
        }
        return "";
      }});
    $TitleEditText(R.id.mNumberView).setOnChangedListener((editText, oldContent, newContent) -> setButtonEnabled());
    $TitleEditText(R.id.mNumberView).setInputType(InputType.TYPE_CLASS_NUMBER);
    $TitleEditText(R.id.mSchoolView).setOnChangedListener((editText, oldContent, newContent) -> setButtonEnabled());

    $TouchableButton(R.id.mBackButton).setOnClickListener(this);
    $TouchableButton(R.id.mWayButton).setOnClickListener(this);
    $TouchableButton(R.id.mGoToXueXin).setOnClickListener(this);
    $TouchableButton(R.id.mSubmitButton1).setOnClickListener(this);
    $TouchableButton(R.id.mSubmitButton2).setOnClickListener(this);
    $TouchableButton(R.id.mSubmitButton3).setOnClickListener(this);
    $TouchableButton(R.id.mSubmitButton3).setOnClickListener(this);
    $TouchableButton(R.id.mBackgroundView).setOnClickListener(this);
    $TouchableButton(R.id.mAddTipButton).setOnClickListener(this);
    $TouchableButton(R.id.mAddImageButton).setOnClickListener(this);
    $TouchableButton(R.id.mRemoveButton).setOnClickListener(this);
    // showDefault fills the fields from any stored record and returns the way to show first, which
    // is 0 when nothing usable is stored.
    onWayChanged(showDefault());
  }

  @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // The storage permission callback used by the add-image button fires only because the result
    // is forwarded here.
    PermissionRequest.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The picker hands results to callback() only through this forward.
    SyanImagePicker.getInstance().onActivityResult(requestCode, resultCode, data);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    DialogUtil.release();
    if(this.wayDialog != null){
      this.wayDialog.onDestroy();
      this.wayDialog = null;
    }
  }

  /**
   * When oldData is set, a button needs a changed value as well as a filled one. For example,
   * stored code "AB12" with the field still "AB12" stays disabled, and editing it to "AB13"
   * enables it. The photo button needs all three photo-way values filled, and any one of them
   * differing from the record is enough.
   */
  private void setButtonEnabled() {
    String code = $TitleEditText(R.id.mCodeView).getValue();
    String number = $TitleEditText(R.id.mNumberView).getValue();
    String school = $TitleEditText(R.id.mSchoolView).getValue();
    String backValue = $TitleValueText(R.id.mBackgroundView).getValue();

    if(oldData == null){
      $View(R.id.mSubmitButton1).setEnabled(!TextUtils.isEmpty(code));
      $View(R.id.mSubmitButton2).setEnabled(!TextUtils.isEmpty(number));
      $View(R.id.mSubmitButton3).setEnabled(!TextUtils.isEmpty(school) && !TextUtils.isEmpty(backValue) && !TextUtils.isEmpty(upLoadPicPath));
    }
    else{
      $View(R.id.mSubmitButton1).setEnabled(!TextUtils.isEmpty(code) && !code.equals(oldData.getCode()));
      $View(R.id.mSubmitButton2).setEnabled(!TextUtils.isEmpty(number) && !number.equals(oldData.getNumber()));
      $View(R.id.mSubmitButton3).setEnabled(!TextUtils.isEmpty(school) && !TextUtils.isEmpty(backValue) && !TextUtils.isEmpty(upLoadPicPath) && (
        !school.equals(oldData.getSchool()) || !backValue.equals(oldData.getBackground()) || !upLoadPicPath.equals(oldData.getImage())));
    }
  }

  private int showDefault() {
    // Read with the key spelled exactly as submit writes it, so the two keys must stay identical.
    String cerificatioin = UserHolder.get().getValue("userEducationCerificatioin", null);
    if(TextUtils.isEmpty(cerificatioin)){
      return 0;
    }
    JSONObject json = JSONObject.parseObject(cerificatioin);
    // An empty object is handled like no record, so the form starts blank on way 0.
    if(json.isEmpty()){
      return 0;
    }
    // A record with status 2 is ignored, so the form starts blank and oldData stays null.
    if(json.getIntValue("status") == 2){
      return 0;
    }
    // oldData has to be set before setButtonEnabled runs below, so the buttons are judged against
    // the record.
    oldData = JSONUtil.getObject(json, EducationAuthVo.class);
    $TitleEditText(R.id.mCodeView).setValue(oldData.getCode());
    $TitleEditText(R.id.mNumberView).setValue(oldData.getNumber());
    $TitleEditText(R.id.mSchoolView).setValue(oldData.getSchool());
    $TitleValueText(R.id.mBackgroundView).setValue(oldData.getBackground());
    showEducationImage(oldData.getImage());
    setButtonEnabled();
    // Stored type 1..3 becomes position 0..2; for example, type 3 returns 2, which shows mLayout3.
    return oldData.getType() - 1;
  }

  private void showEducationImage(String imagePath) {
    // Assigned even when null, so removing the photo also clears the path that the button checks.
    upLoadPicPath = imagePath;
    if(TextUtils.isEmpty(imagePath)){
      $ImageView(R.id.mEducationImageView).setImageResource(R.drawable.me_icon_edit_add);
      $View(R.id.mRemoveButton).setVisibility(View.GONE);
    }
    else{
      ImageUtil.display($ImageView(R.id.mEducationImageView), imagePath);
      $View(R.id.mRemoveButton).setVisibility(View.VISIBLE);
    }
  }

  /**
   * Exactly one of the three layouts is visible, matching the chosen way label.
   */
  private void onWayChanged(int position) {
    $TitleValueText(R.id.mWayButton).setValue(wayData[position]);
    $View(R.id.mLayout1).setVisibility(position == 0 ? View.VISIBLE : View.GONE);
    $View(R.id.mLayout2).setVisibility(position == 1 ? View.VISIBLE : View.GONE);
    $View(R.id.mLayout3).setVisibility(position == 2 ? View.VISIBLE : View.GONE);
  }

  @Override public void onClick(View view) {
    if(view.getId() == R.id.mBackButton){
      onBackPressed();
    }
    else if(view.getId() == R.id.mWayButton){
      if(wayDialog == null){
        // The tapped row's position is passed straight to onWayChanged.
        wayDialog = new SheetDialog.Builder(this).addNormalItem(wayData, (dialog, position) -> onWayChanged(position)).create();
      }
      wayDialog.show();
    }
    else if(view.getId() == R.id.mGoToXueXin){
      // 国内学信网在线认证
      JumpUtil.url(JumpUtil.educationTip());
    }
    else if(view.getId() == R.id.mBackgroundView){
      DialogUtil.showSingleChoice(this, "education", $TitleValueText(R.id.mBackgroundView).getValue(), R.array.wheel_education, result -> {
        $TitleValueText(R.id.mBackgroundView).setValue(result);
        setButtonEnabled();
      });
    }
    else if(view.getId() == R.id.mAddTipButton){
      PreviewActivity.preview2(this, "https://static.example/education_sample.jpg");
    }
    else if(view.getId() == R.id.mAddImageButton){
      if(TextUtils.isEmpty(upLoadPicPath)){
        // The picker opens only after storage permission is granted, and only one image is
        // requested, without the camera.
        PermissionRequest.getInstance().request(this, PermissionRequest.PERMISSION_STORAGE, granted -> {
          if(granted){
            ImageOptions options = new ImageOptions();
            options.isCompress = true;
            options.isCamera = false;
            options.imageCount = 1;
            SyanImagePicker.getInstance().showImagePicker(this, options, this);
          }
          return false;
        });
      }
      else{
        // While a photo is set, tapping it previews the photo; the remove button has to clear it
        // before a new one can be picked.
        PreviewActivity.preview2(this, upLoadPicPath);
      }
    }
    else if(view.getId() == R.id.mRemoveButton){
      // Resets the placeholder and hides the remove button, then re-checks the buttons because the
      // photo path is now empty.
      showEducationImage(null);
      setButtonEnabled();
    }
    else if(view.getId() == R.id.mSubmitButton1){
      String code = $TitleEditText(R.id.mCodeView).getValue();
      // The button is normally disabled when the field is empty; this check still stops an empty
      // submit.
      if(TextUtils.isEmpty(code)){
        ToastUtil.show("请输入12~18位编码");
        return;
      }
      JSONObject params = new JSONObject();
      params.put("type", 1);
      params.put("online_code", code);
      submit(true, params);
    }
    else if(view.getId() == R.id.mSubmitButton2){
      String number = $TitleEditText(R.id.mNumberView).getValue();
      if(TextUtils.isEmpty(number)){
        ToastUtil.show("请输入证书编号");
        return;
      }
      JSONObject params = new JSONObject();
      params.put("type", 2);
      params.put("certificate_number", number);
      submit(true, params);
    }
    else if(view.getId() == R.id.mSubmitButton3){
      final String school = $TitleEditText(R.id.mSchoolView).getValue();
      if(TextUtils.isEmpty(school)){
        ToastUtil.show("请输入您的学校名称");
        return;
      }
      final String background = $TitleValueText(R.id.mBackgroundView).getValue();
      if(TextUtils.isEmpty(background)){
        ToastUtil.show("请选择您的学历");
        return;
      }
      if(TextUtils.isEmpty(upLoadPicPath)){
        ToastUtil.show("请上传您的毕业证照片");
        return;
      }
      // The progress indicator is shown here, before the upload, which is why submit is later
      // called with false and does not show it again.
      ProgressUtil.show();
      ProgressUtil.showLabel("正在提交资料。。。");
      // The photo is uploaded first, and the form is posted only after the upload succeeds. An
      // upload failure shows the message and closes the progress indicator.
      HttpRequest.upload(upLoadPicPath, new HttpSubscriber<List<String>>() {

        @Override protected void onSuccess(List<String> data, String message) {
          JSONObject params = new JSONObject();
          params.put("type", 3);
          params.put("school", school);
          params.put("education_background", background);
          // The first URL returned by the upload is sent, not the local path.
          params.put("certificate_url", data.get(0));
          AuthEducationActivity.this.submit(false, params);
        }

        @Override protected void onFailure(int code, String message) {
          ToastUtil.show(message);
          ProgressUtil.dismiss();
        }
      });
    }
  }

  /**
   * When the picker returns at least one image, the first one becomes the photo; otherwise the
   * status text is shown as a toast.
   */
  @Override public void callback(String status, List<ImageItem> images) {
    if(images != null && images.size() > 0){
      showEducationImage(images.get(0).path);
      setButtonEnabled();
    }
    else{
      ToastUtil.show(status);
    }
  }

  /**
   * Posts the given way's fields; isShowProgress is false only when the caller already shows
   * progress.
   */
  private void submit(boolean isShowProgress, JSONObject params) {
    if(isShowProgress){
      ProgressUtil.show();
    }
    // Writes status 0 into the params, so the copy saved on success is not skipped by showDefault,
    // which skips only status 2.
    params.put("status", 0);
    HttpGoRequest.post("user/education_certification", new HttpSubscriber() {

      @Override protected void onSuccess(Object data, String message) {
        ProgressUtil.dismiss();
        ToastUtil.show(message);
        // The request itself, including status 0, is saved under the key that showDefault reads.
        UserHolder.get().setValue("userEducationCerificatioin", params.toJSONString());
        AuthEducationActivity.this.finish();
      }

      @Override protected void onFailure(int code, String message) {
        ProgressUtil.dismiss();
        ToastUtil.show(message);
      }
    }, params);
  }
}
