/*
 * Form for submitting a love story: the other person's numeric ID, a relationship progress picked
 * from a list, text up to 2000 characters, and photos gathered through an adapter-backed picker.
 * Submitting checks the fields in order, uploads the photos first, then posts the form with the
 * returned photo references joined by commas. On success it returns result -77 to the caller,
 * which StoryListActivity uses to reload. Permission and picker results come back through this
 * activity's callbacks and are passed to the PermissionRequest and SyanImagePicker singletons,
 * whose own callbacks complete onAdd.
 */
package com.obnonex.vlog.story.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.galrafen.you.libs.base.BaseActivity;
import com.galrafen.you.libs.helper.overscroll.OverScrollDecoratorHelper;
import com.galrafen.you.libs.http.HttpGoRequest;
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
import com.obnonex.vlog.me.dialog.DialogUtil;

import java.util.List;

public class StoryWriteActivity extends BaseActivity implements View.OnClickListener, FeedBackAdapter.OnCallback, Callback {
    private FeedBackAdapter feedBackAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.story_activity_write);
        super.setStatusMode(false);
        super.setNavigationBarColor(R.color.sy_w_background);

        OverScrollDecoratorHelper.setUpOverScroll($ScrollView(R.id.mScrollView));

        // The other person's ID is limited to 8 digits with a numeric keyboard.
        $TitleEditText(R.id.mOtherUIDView).setMaxLength(8);
        $TitleEditText(R.id.mOtherUIDView).setInputType(InputType.TYPE_CLASS_NUMBER);
        $TouchableButton(R.id.mBackButton).setOnClickListener(this);
        $TouchableButton(R.id.mActionButton).setOnClickListener(this);
        $TouchableButton(R.id.mSpeedView).setOnClickListener(this);
        // Content is capped at 2000 characters; the second argument is passed through to the edit
        // text's own limit handling.
        $LimitedEditText(R.id.mContentView).setMaxLength(2000, true);

        // The adapter owns the picked images and calls onAdd when the user asks for more.
        feedBackAdapter = new FeedBackAdapter($RecyclerView(R.id.mRecyclerView));
        feedBackAdapter.setCallback(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Hides the soft keyboard when a touch lands outside the focused input, before normal
        // dispatch continues.
        KeyboardUtil.hideInputWhenTouchOtherView(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding is required, or the permission callback in onAdd never receives its result.
        PermissionRequest.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes picker results on so the picker can call back into callback() with the chosen
        // images.
        SyanImagePicker.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases what DialogUtil keeps from the progress picker when the screen goes away.
        DialogUtil.release();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.mBackButton) {
            onBackPressed();
        } else if (view.getId() == R.id.mActionButton) {
            KeyboardUtil.showKeyboard(this, false);
            submit();
        } else if (view.getId() == R.id.mSpeedView) {
            KeyboardUtil.showKeyboard(this, false);
            // Debounces quick taps so the picker dialog is not opened twice.
            if (ButtonClickUtil.isFastClick()) {
                return;
            }
            // Opens a single-choice list built from the storySpeed array, preselecting the current
            // value, and writes the chosen string back into the field.
            DialogUtil.showSingleChoice(StoryWriteActivity.this, "storySpeed", $TitleValueText(R.id.mSpeedView).getValue(), R.array.storySpeed, str -> $TitleValueText(R.id.mSpeedView).setValue(str));
        }
    }

    @Override
    public void onAdd(int currSize) {
        // The picker opens only after storage permission is granted; a denial does nothing.
        PermissionRequest.getInstance().request(this, PermissionRequest.PERMISSION_STORAGE, result -> {
            if (result) {
                ImageOptions options = new ImageOptions();
                options.isCompress = true;
                options.isCamera = false;
                // currSize from the adapter is passed on as the picker's imageCount.
                options.imageCount = currSize;
                SyanImagePicker.getInstance().showImagePicker(this, options, StoryWriteActivity.this);
            }
            return false;
        });
    }

    @Override
    public void callback(String errmsg, List<ImageItem> list) {
        // Picked images are appended to the adapter; an empty or null result shows the picker's
        // error message instead.
        if (list != null && list.size() > 0) {
            feedBackAdapter.addData(list);
        } else {
            ToastUtil.show(errmsg);
        }
    }

    /**
     * Each check stops at the first empty field, in the order ID, progress, content, photos, so
     * only one message shows at a time.
     */
    private void submit() {
        if (TextUtils.isEmpty($TitleEditText(R.id.mOtherUIDView).getValue())) {
            ToastUtil.show("请填写Ta的ID");
            return;
        }

        if (TextUtils.isEmpty($TitleValueText(R.id.mSpeedView).getValue())) {
            ToastUtil.show("请选择感情进度");
            return;
        }

        if (TextUtils.isEmpty($LimitedEditText(R.id.mContentView).getText().toString())) {
            ToastUtil.show("请写下你们相爱过程中的点点滴滴");
            return;
        }

        if (feedBackAdapter.getDataItemCount() <= 0) {
            ToastUtil.show("请提供你们双方共同出镜的照片");
            return;
        }

        // The progress label stays up through both network steps and is dismissed in each success
        // or failure branch.
        ProgressUtil.show();
        ProgressUtil.showLabel("正在投稿。。。");
        HttpRequest.upload3(feedBackAdapter.getData(), new HttpSubscriber<List<String>>() {
            @Override
            protected void onSuccess(List<String> data, String msg) {
                // Joins the upload results into one string, e.g. ["a","b"] becomes "a,b", for the
                // photos field.
                String photos = StringUtil.join(data, ",");
                submit2(photos);
            }

            @Override
            protected void onFailure(int code, String msg) {
                ToastUtil.show(msg);
                ProgressUtil.dismiss();
            }
        });
    }

    private void submit2(String photos) {
        // Form values are read again here, after the upload has finished, rather than at
        // validation time.
        String relatedUid = $TitleEditText(R.id.mOtherUIDView).getValue();
        String progress = $TitleValueText(R.id.mSpeedView).getValue();
        String content = $LimitedEditText(R.id.mContentView).getText().toString();

        HttpGoRequest.post("love_story/submit", new HttpSubscriber() {
            @Override
            protected void onSuccess(Object data, String msg) {
                ToastUtil.show(msg);
                ProgressUtil.dismiss();
                // -77 is the result code StoryListActivity checks to reload its list.
                setResult(-77);
                finish();
            }

            @Override
            protected void onFailure(int code, String msg) {
                ProgressUtil.dismiss();
                ToastUtil.show(msg);
            }
        }, "related_uid", relatedUid, "progress", progress, "content", content, "photos", photos);
    }
}
