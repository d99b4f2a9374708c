/*
 * Replaces the user's head image with a front-camera shot or a single gallery pick, both cropped
 * to 800 by 800 and compressed. The chosen file is uploaded, the returned URL is submitted for
 * checking, and on success it is stored in UserHolder with status 0 before the screen finishes
 * with RESULT_OK. The progress dialog opened at upload stays up through the check request and is
 * dismissed on each failure or success branch. Gender 1 selects a second layout, and both layouts
 * must contain the empty, take and choose views.
 */
package com.obnonex.vlog.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.galrafen.you.libs.base.BaseActivity;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.http.HttpRequest;
import com.galrafen.you.libs.http.api.HttpSubscriber;
import com.galrafen.you.libs.utils.PermissionRequest;
import com.galrafen.you.libs.utils.ProgressUtil;
import com.galrafen.you.libs.utils.ToastUtil;
import com.galrafen.you.libs.utils.image.Callback;
import com.galrafen.you.libs.utils.image.ImageItem;
import com.galrafen.you.libs.utils.image.ImageOptions;
import com.galrafen.you.libs.utils.image.SyanImagePicker;
import com.obnonex.vlog.R;

import java.util.List;

public class UpHeadActivity extends BaseActivity implements Callback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (UserHolder.get().getGender() == 1) {
            setContentView(R.layout.me_activiy_up_head_2);
        } else {
            setContentView(R.layout.me_activiy_up_head);
        }

        // Tapping mEmptyView closes the screen without setting a result.
        $View(R.id.mEmptyView).setOnClickListener(v -> onBackPressed());
        $TouchableButton(R.id.mTakeButton).setOnClickListener(v -> take());
        $TouchableButton(R.id.mChooseButton).setOnClickListener(v -> choose());
    }

    @Override
    protected void onResume() {
        super.onResume();
        super.setStatusMode(false);
        super.setNavigationBarColor(android.R.color.white);
    }

    @Override
    public void finish() {
        super.superFinish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionRequest.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the camera or picker result reaches callback.
        SyanImagePicker.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    private void take() {
        // The camera path needs camera permission and opens the front camera directly, without the
        // image tip.
        PermissionRequest.getInstance().request(this, PermissionRequest.PERMISSION_CAMERA_NO_AUDIO, success -> {
            if (success) {
                ImageOptions options = new ImageOptions();
                options.isCrop = true;
                options.cropW = 800;
                options.cropH = 800;
                options.isCompress = true;
                options.showImageTip = false;
                options.isCameraFront = true;
                SyanImagePicker.getInstance().openCamera(this, options, this);
            }
            return false;
        });
    }

    private void choose() {
        // The gallery path needs storage permission and limits the pick to one image, with no
        // camera entry.
        PermissionRequest.getInstance().request(this, PermissionRequest.PERMISSION_STORAGE, success -> {
            if (success) {
                ImageOptions options = new ImageOptions();
                options.isCrop = true;
                options.cropW = 800;
                options.cropH = 800;
                options.isCompress = true;
                options.isCamera = false;
                options.imageCount = 1;
                options.showImageTip = false;
                SyanImagePicker.getInstance().showImagePicker(this, options, this);
            }
            return false;
        });
    }

    @Override
    public void callback(String errorMsg, List<ImageItem> imageItems) {
        if (imageItems != null && imageItems.size() > 0) {
            ProgressUtil.show(this);
            ProgressUtil.showLabel("正在处理照片...");
            // Only the first picked image is uploaded, and the first URL in the upload response
            // becomes the head to submit.
            HttpRequest.upload(imageItems.get(0).path, new HttpSubscriber<List<String>>() {
                @Override
                protected void onSuccess(List<String> result, String msg) {
                    submit(result.get(0));
                }

                @Override
                protected void onFailure(int code, String msg) {
                    ToastUtil.show(msg);
                    ProgressUtil.dismiss();
                }
            });
        } else {
            ToastUtil.show(errorMsg);
        }
    }

    private void submit(final String head) {
        // An empty URL ends the flow here and dismisses the progress dialog left open by callback.
        if (TextUtils.isEmpty(head)) {
            ProgressUtil.dismiss();
            ToastUtil.show("请求出错");
            return;
        }

        HttpRequest.post("v2/public/head_check5", new HttpSubscriber() {
            @Override
            protected void onSuccess(Object result, String msg) {
                ProgressUtil.dismiss();
                ToastUtil.show(msg);
                // Status 0 matches showHead in SignActivity, which draws the head only for status
                // 0 or 1.
                UserHolder.get().setValue("head_url", head);
                UserHolder.get().setValue("head_url_status", 0);
                UserHolder.get().setValue("has_head", 1);
                submitSuccess();
            }

            @Override
            protected void onFailure(int code, String msg) {
                ProgressUtil.dismiss();
                ToastUtil.show(msg);
            }
        }, "head_url", head);
    }

    protected void submitSuccess() {
        // RESULT_OK tells a caller that started this screen for a result that the head changed.
        setResult(RESULT_OK);
        finish();
    }
}
