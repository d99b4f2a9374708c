/*
 * Builds and uploads a new post. SayPublishAdapter holds the typed text, the chosen topic and the
 * picked images, while the inherited location code supplies currentLocation. The album button asks
 * for storage permission and then opens SyanImagePicker, whose results come back through callback.
 * Publishing checks the topic and text, then sends one multipart request. On success it broadcasts
 * SayAddEvent and closes the screen. Leaving with unsaved text or images asks for confirmation
 * first.
 */
package com.obnonex.vlog.say.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.galrafen.you.libs.custom.Constant;
import com.galrafen.you.libs.custom.Dispatcher;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.custom.dialog.AlertDialog;
import com.galrafen.you.libs.http.HttpRequest;
import com.galrafen.you.libs.http.api.HttpSubscriber;
import com.galrafen.you.libs.utils.ButtonClickUtil;
import com.galrafen.you.libs.utils.KeyboardUtil;
import com.galrafen.you.libs.utils.PermissionRequest;
import com.galrafen.you.libs.utils.ProgressUtil;
import com.galrafen.you.libs.utils.ToastUtil;
import com.galrafen.you.libs.utils.image.Callback;
import com.galrafen.you.libs.utils.image.ImageItem;
import com.galrafen.you.libs.utils.image.ImageOptions;
import com.galrafen.you.libs.utils.image.SyanImagePicker;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.utils.RequestUtil;
import com.obnonex.vlog.say.adapter.SayPublishAdapter;
import com.obnonex.vlog.say.event.SayAddEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SayPublishActivity extends LocationUI implements View.OnClickListener, Callback {
    /**
     * Single source of the draft: the content, topic type and image list are all read from here
     * when publishing and when deciding whether leaving needs confirmation.
     */
    private SayPublishAdapter publishAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.say_activity_publish);
        super.setStatusMode(false);
        super.setNavigationBarColor("#FBFBFB");
        super.enableKeyboardStateListener(true);

        publishAdapter = new SayPublishAdapter($RecyclerView(R.id.mRecyclerView));
        $ImageButton(R.id.mBackButton).setOnClickListener(this);
        $TouchableButton(R.id.mPublishButton).setOnClickListener(this);
        $TouchableButton(R.id.mAlbumButton).setOnClickListener(this);
        $TouchableButton(R.id.mLocationButton).setOnClickListener(this);
        // Location lookup starts as soon as the screen opens, so currentLocation may already be
        // set when the user publishes.
        requestLocation();
    }

    @Override
    public void onBackPressed() {
        // Exits without a prompt only when there are no images and the text is empty; one image or
        // any typed character triggers the dialog.
        if (publishAdapter.getDataItemCount() <= 0 && TextUtils.isEmpty(publishAdapter.getContent())) {
            super.onBackPressed();
            return;
        }
        new AlertDialog.Builder(this)
                .setContentMessage("确定要放弃发布吗？")
                .setButtonText("取消", "确定")
                .setDialogButtonClickListener(new AlertDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onPositiveClick(View view, Bundle extras) {
                        // Calls the parent implementation directly, because calling onBackPressed
                        // here would re-run this override and show the dialog again.
                        SayPublishActivity.super.onBackPressed();
                    }

                    @Override
                    public void onNegativeClick(View view, Bundle extras) {
                    }
                })
                .build()
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission helper is a singleton that waits for this result to run the callback
        // passed in onClick, so the forward is needed for the album to open.
        PermissionRequest.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards picker results so SyanImagePicker can deliver the chosen images to callback.
        SyanImagePicker.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onKeyboardStateChanged(boolean isShow, int keyboardHeight) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) $View(R.id.mToolView).getLayoutParams();
        // Lifts the tool bar by the keyboard height through its bottom margin, and reapplies
        // layout params only when the height actually changed, avoiding a relayout on repeated
        // reports of the same state.
        if (marginLayoutParams.bottomMargin != keyboardHeight) {
            marginLayoutParams.bottomMargin = keyboardHeight;
            $View(R.id.mToolView).setLayoutParams(marginLayoutParams);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing false hides the soft keyboard as the screen goes away.
        KeyboardUtil.showKeyboard(this, false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mBackButton) {
            onBackPressed();
            return;
        }
        // The back button is handled before this throttle so it always responds, while the other
        // buttons ignore rapid repeat taps.
        if (ButtonClickUtil.isFastClick()) return;
        if (v.getId() == R.id.mLocationButton) {
            pickLocation();
            return;
        }
        if (v.getId() == R.id.mPublishButton) {
            publish();
            return;
        }
        if (v.getId() == R.id.mAlbumButton) {
            // Remaining slots equal the configured maximum minus images already added; when they
            // are used up the count is zero or below and the picker never opens.
            int imageCount = Constant.max_say_image - publishAdapter.getDataItemCount();
            if (imageCount <= 0) {
                ToastUtil.show("最多上传6张图片");
                return;
            }
            PermissionRequest.getInstance().request(this, PermissionRequest.PERMISSION_STORAGE, agree -> {
                if (agree) {
                    ImageOptions options = new ImageOptions();
                    options.isCompress = true;
                    options.isCamera = false;
                    // The picker is limited to the remaining slots, so the total cannot exceed the
                    // maximum through one pick.
                    options.imageCount = imageCount;
                    SyanImagePicker.getInstance().showImagePicker(this, options, this);
                }
                return false;
            });
            return;
        }
    }

    @Override
    public void callback(String error, List<ImageItem> itemList) {
        // A non-empty result is appended to the draft; a null or empty list shows the error text
        // from the picker instead.
        if (itemList != null && itemList.size() > 0) {
            publishAdapter.addData(itemList);
        } else {
            ToastUtil.show(error);
        }
    }

    private void publish() {
        // A topic type of -1 means none is selected yet, and publishing is refused.
        if (publishAdapter.getTopicType() == -1) {
            ToastUtil.show("请选择话题再发布吧");
            return;
        }
        if (TextUtils.isEmpty(publishAdapter.getContent())) {
            ToastUtil.show("请输入内容再发布吧");
            return;
        }
        // The progress overlay stays until either the success or the failure handler dismisses it.
        ProgressUtil.show();
        ProgressUtil.showLabel("发布中...");
        Map<String, Object> params = new HashMap<>();
        params.put("content", publishAdapter.getContent());
        // Checkbox states are sent as 1 or 0.
        params.put("is_anonymous", $CheckBox(R.id.mSecretView).isChecked() ? 1 : 0);
        params.put("is_synchro", $CheckBox(R.id.mSyncView).isChecked() ? 1 : 0);
        params.put("type", publishAdapter.getTopicType());
        // Location fields are only sent when a location was resolved or picked; otherwise the post
        // carries none.
        if (currentLocation != null) {
            params.put("name", currentLocation.getName());
            params.put("address", currentLocation.getAddress());
            params.put("location", currentLocation.getLocation());
        }
        // The images from the adapter go up together with the form params in the same request.
        HttpRequest.uploadUrl2(false, "v2/daily/create_daily2", new HttpSubscriber() {
            @Override
            protected void onSuccess(Object obj, String msg) {
                ToastUtil.show(msg);
                ProgressUtil.dismiss();
                // 发布成功
                Dispatcher.getInstance().postMsg(new SayAddEvent());
                RequestUtil.verifyAlbum(3);
                // The user profile is reloaded only when the sync box was checked at publish time.
                if ($CheckBox(R.id.mSyncView).isChecked()) {
                    UserHolder.get().refresh();
                }
                finish();
            }

            @Override
            protected void onFailure(int errCode, String errMsg) {
                // On failure the screen stays open with the draft intact, so the user can retry.
                ProgressUtil.dismiss();
                ToastUtil.show(errMsg);
            }
        }, publishAdapter.getData(), params);
    }
}
