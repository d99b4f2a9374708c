/*
 * Sends a feedback form of text plus optional picked images. The adapter asks for more images
 * through onAdd, which opens the picker after the storage permission is granted. The picker's
 * result arrives in callback and is appended to the adapter. submit checks the word count and
 * shows progress, uploads any images first, then submit2 posts the content with the joined upload
 * results. The progress dialog is dismissed on every server outcome, and success closes the
 * screen.
 */
package com.obnonex.vlog.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.galrafen.you.libs.base.BaseActivity;
import com.galrafen.you.libs.custom.Constant;
import com.galrafen.you.libs.http.HttpRequest;
import com.galrafen.you.libs.http.api.HttpSubscriber;
import com.galrafen.you.libs.utils.ButtonClickUtil;
import com.galrafen.you.libs.utils.KeyboardUtil;
import com.galrafen.you.libs.utils.PermissionRequest;
import com.galrafen.you.libs.utils.ProgressUtil;
import com.galrafen.you.libs.utils.StringUtil;
import com.galrafen.you.libs.utils.ToastUtil;
import com.galrafen.you.libs.utils.image.Callback;
import com.galrafen.you.libs.utils.image.ImageItem;
import com.galrafen.you.libs.utils.image.ImageOptions;
import com.galrafen.you.libs.utils.image.SyanImagePicker;
import com.obnonex.vlog.R;
import com.obnonex.vlog.me.adapter.FeedBackAdapter;

import java.util.List;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener,
        FeedBackAdapter.OnCallback, Callback {

    private FeedBackAdapter feedBackAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_activity_feedback);
        super.setStatusMode(false);
        super.setNavigationBarColor(R.color.sy_w_background);

        $TouchableButton(R.id.mBackButton).setOnClickListener(this);
        $TouchableButton(R.id.mActionButton).setOnClickListener(this);
        $LimitedEditText(R.id.edit_text).setMaxLength(Constant.max_feedback, true);

        feedBackAdapter = new FeedBackAdapter($RecyclerView(R.id.mRecyclerView));
        // The adapter calls onAdd with the number of images that may still be picked.
        feedBackAdapter.setCallback(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Hides the keyboard when the touch lands outside the input, then dispatches normally so
        // the touched view still receives the event.
        KeyboardUtil.hideInputWhenTouchOtherView(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.mBackButton) {
            onBackPressed();
        } else if (viewId == R.id.mActionButton) {
            // The keyboard is hidden before the fast-click check, so even throttled taps close it.
            KeyboardUtil.showKeyboard(this, false);
            if (ButtonClickUtil.isFastClick()) {
                return;
            }
            submit();
        }
    }

    @Override
    public void onAdd(int maxSize) {
        // The picker opens only when the storage permission is granted; a refusal does nothing
        // further.
        PermissionRequest.getInstance().request(this, PermissionRequest.PERMISSION_STORAGE, isAllow -> {
            if (isAllow) {
                ImageOptions options = new ImageOptions();
                options.isCompress = true;
                options.isCamera = false;
                // Caps the selection at the slot count the adapter passed in, with camera capture
                // turned off.
                options.imageCount = maxSize;
                SyanImagePicker.getInstance().showImagePicker(this, options, this);
            }
            return false;
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so PermissionRequest can run the callback waiting in onAdd.
        PermissionRequest.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the picker can deliver its selection through callback.
        SyanImagePicker.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void callback(String error, List<ImageItem> imageItems) {
        // A null or empty list is treated as a failure, and the picker's error text is shown.
        if (imageItems != null && imageItems.size() > 0) {
            feedBackAdapter.addData(imageItems);
        } else {
            ToastUtil.show(error);
        }
    }

    private void submit() {
        String content = $LimitedEditText(R.id.edit_text).getText().toString();
        int wordCount = StringUtil.getWordCount(content);
        // The count is computed by StringUtil.getWordCount and compared with
        // Constant.min_feedback.
        if (wordCount < Constant.min_feedback) {
            ToastUtil.show("请输入不少于10个字的说明");
            return;
        }
        // The progress shown here is dismissed only in the upload failure or submit2 callbacks.
        ProgressUtil.show();
        ProgressUtil.showLabel("正在提交反馈。。。");

        if (feedBackAdapter.getDataItemCount() > 0) {
            // Images upload before the text post. The returned strings are joined with commas into
            // "pic", for example ["a","b"] becomes "a,b".
            HttpRequest.upload3(feedBackAdapter.getData(), new HttpSubscriber<List<String>>() {
                @Override
                protected void onSuccess(List<String> data, String msg) {
                    submit2(StringUtil.join(data, ","), content);
                }

                @Override
                protected void onFailure(int errorCode, String msg) {
                    ToastUtil.show(msg);
                    ProgressUtil.dismiss();
                }
            });
        } else {
            // With no images, "pic" is sent as an empty string.
            submit2("", content);
        }
    }

    private void submit2(String fileString, String content) {
        HttpSubscriber subscriber = new HttpSubscriber() {
            @Override
            protected void onSuccess(Object data, String msg) {
                ToastUtil.show(msg);
                ProgressUtil.dismiss();
                // Closes the screen only after the server accepts the feedback.
                onBackPressed();
            }

            @Override
            protected void onFailure(int errorCode, String msg) {
                ProgressUtil.dismiss();
                ToastUtil.show(msg);
            }
        };
        HttpRequest.post("v1/user/feedback", subscriber,
                "content", content,
                "pic", fileString);
    }
}
