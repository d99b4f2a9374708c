/*
 * Manages the user's profile video. It shows the cover frame, the duration and the review status
 * of the video stored as JSON under "video" in UserHolder. The user can record or pick a new video
 * with the front camera allowed. A new pick replaces data with a local CoverVo whose cover frame
 * is extracted to the temp directory. Submit uploads the video and cover files, posts both URLs to
 * "v2/public/upload_video" and stores the server JSON back in UserHolder. The temporary cover file
 * is deleted when a new video is picked, after a successful submit and when the screen is
 * destroyed.
 */
package com.obnonex.vlog.me.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.common.util.storage.StorageType;
import com.netease.nim.uikit.common.util.storage.StorageUtil;
import com.galrafen.you.libs.base.BaseActivity;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.http.HttpRequest;
import com.galrafen.you.libs.http.api.HttpSubscriber;
import com.galrafen.you.libs.utils.ButtonClickUtil;
import com.galrafen.you.libs.utils.ImageUtil;
import com.galrafen.you.libs.utils.PermissionRequest;
import com.galrafen.you.libs.utils.ProgressUtil;
import com.galrafen.you.libs.utils.ToastUtil;
import com.galrafen.you.libs.utils.VideoUtil;
import com.galrafen.you.libs.utils.image.Callback;
import com.galrafen.you.libs.utils.image.ImageItem;
import com.galrafen.you.libs.utils.image.SyanImagePicker;
import com.galrafen.you.libs.utils.image.VideoOptions;
import com.obnonex.vlog.R;
import com.obnonex.vlog.me.model.CoverVo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频封面
 */
public class CoverActivity extends BaseActivity implements View.OnClickListener, Callback {
    /**
     * Null when nothing is stored or parsing failed. getId() > 0 marks a server record; otherwise
     * it is a local pick awaiting upload.
     */
    private CoverVo data = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.me_activity_cover);
        super.setNavigationBarColor(R.color.sy_w_background);
        this.$TouchableButton(R.id.mBackButton).setOnClickListener(this);
        this.$TouchableButton(R.id.mAddButton1).setOnClickListener(this);
        this.$TouchableButton(R.id.mAddButton2).setOnClickListener(this);
        this.$TouchableButton(R.id.mPlayButton).setOnClickListener(this);
        this.$TouchableButton(R.id.mSubmitButton).setOnClickListener(this);

        // An empty JSON object or a parse error leaves data null, so the screen shows its empty
        // state.
        String value = UserHolder.get().getValue("video", null);
        if (!TextUtils.isEmpty(value)) {
            try {
                JSONObject json = JSONObject.parseObject(value);
                if (!json.isEmpty()) {
                    data = new CoverVo();
                    data.parse(json);
                }
            }
            catch (Exception e) {}
        }
        showVideo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        super.setStatusMode(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the temporary cover file if the user leaves without submitting.
        deleteCacheFirst();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionRequest.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets SyanImagePicker deliver the chosen video to callback.
        SyanImagePicker.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Status 0 shows "under review". Status -1 shows "rejected" plus a hint to re-upload. Status 1
     * shows "approved" in the second line. Any other status, or a video without a server id, hides
     * both lines.
     */
    private void showVideo() {
        String tips1 = "";
        String tips2 = "";
        if (data != null && data.getId() > 0) {
            if (data.getStatus() == 0) {
                tips1 = "视频正在审核中";
            }
            else if (data.getStatus() == -1) {
                tips1 = "视频审核未通过";
                tips2 = "点击视频右上角相机重新上传";
            }
            else if (data.getStatus() == 1) {
                tips2 = "视频审核已通过";
            }
        }
        $TextView(R.id.mStatusView1).setText(tips1);
        $View(R.id.mStatusView1).setVisibility(TextUtils.isEmpty(tips1) ? View.GONE : View.VISIBLE);
        $TextView(R.id.mStatusView2).setText(tips2);
        $View(R.id.mStatusView2).setVisibility(TextUtils.isEmpty(tips2) ? View.GONE : View.VISIBLE);

        // Enabled only when a video exists and getId() is not positive. Example: null data gives
        // disabled, a stored record with id 5 gives disabled, and a local pick with a non-positive
        // id gives enabled.
        $View(R.id.mSubmitButton).setEnabled(data == null || data.getId() > 0 ? false : true);

        if (data == null || TextUtils.isEmpty(data.getFirst())) {
            // Colour 0 is transparent and resource 0 clears the image, resetting the view to its
            // empty look.
            $ImageView(R.id.mFirstView).setBackgroundColor(0);
            $ImageView(R.id.mFirstView).setImageResource(0);
            $View(R.id.mAddButton1).setVisibility(View.VISIBLE);
            $View(R.id.mAddButton2).setVisibility(View.GONE);
        }
        else {
            $ImageView(R.id.mFirstView).setBackgroundColor(Color.parseColor("#000000"));
            ImageUtil.display($ImageView(R.id.mFirstView), data.getFirst(), false);
            $View(R.id.mAddButton1).setVisibility(View.GONE);
            $View(R.id.mAddButton2).setVisibility(View.VISIBLE);
        }

        if (data == null || TextUtils.isEmpty(data.getUrl())) {
            $View(R.id.mPlayButton).setVisibility(View.GONE);
            $TextView(R.id.mDurationTv).setText("");
            $View(R.id.mDurationTv).setVisibility(View.GONE);
        }
        else {
            $View(R.id.mPlayButton).setVisibility(View.VISIBLE);
            // Only element 0 of the returned array is used, as the duration. A null result hides
            // the label.
            long[] find = VideoUtil.getPlayTime(this, data.getUrl());
            if (find == null) {
                $TextView(R.id.mDurationTv).setText("");
                $View(R.id.mDurationTv).setVisibility(View.GONE);
            }
            else {
                $TextView(R.id.mDurationTv).setText(VideoUtil.getShowDuration(find[0]));
                $View(R.id.mDurationTv).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Deletes only files under the NIM temp directory. A server cover URL fails the prefix check
     * and is left alone.
     */
    private void deleteCacheFirst() {
        if (data == null) {return;}
        if (TextUtils.isEmpty(data.getFirst())) {return;}
        if (!data.getFirst().startsWith(StorageUtil.getDirectoryByDirType(StorageType.TYPE_TEMP))) {return;}
        File file = new File(data.getFirst());
        if (!file.exists()) {return;}
        file.delete();
    }

    @Override
    public void onClick(View v) {
        // One fast-click guard covers every button on this screen.
        if (ButtonClickUtil.isFastClick()) {return;}
        if (v.getId() == R.id.mBackButton) {
            onBackPressed();
        }
        else if (v.getId() == R.id.mAddButton1 || v.getId() == R.id.mAddButton2) {
            requestPermission();
        }
        else if (v.getId() == R.id.mPlayButton) {
            if (data == null) {return;}
            SyanImagePicker.getInstance().openVideoPreview(this, data.getUrl(), VideoPreviewActivity.class);
        }
        else if (v.getId() == R.id.mSubmitButton) {
            submit();
        }
    }

    private void requestPermission() {
        PermissionRequest.getInstance().request(this, PermissionRequest.PERMISSION_CAMERA, granted -> {
            if (granted) {
                pickVideo();
            }
            return false;
        });
    }

    private void pickVideo() {
        VideoOptions options = new VideoOptions();
        // The picker is limited to 5–60 s clips, with recording capped at 60 s and the front
        // camera used for recording.
        options.maxSecond = 60;
        options.minSecond = 5;
        options.recordVideoSecond = 60;
        options.isCamera = true;
        options.isCameraFront = true;
        SyanImagePicker.getInstance().openVideoPicker(this, options, this);
    }

    @Override
    public void callback(String error, List<ImageItem> items) {
        // Ignores results that arrive after the screen has started closing.
        if (this.isFinishing() || this.isDestroyedCompatible()) {return;}
        if (items != null && items.size() > 0) {
            ImageItem item = items.get(0);
            // Duration is in milliseconds and is checked again here. Example: 4500 is rejected,
            // 30000 is accepted.
            if (item.duration < 5000 || item.duration > 60000) {
                ToastUtil.show("请控制视频时长在5-60s哦");
                return;
            }
            // Drops the previous temp cover before it is replaced, so repeated picks leave only
            // one file.
            deleteCacheFirst();
            // The timestamp in the file name keeps each extracted cover from overwriting the last
            // one.
            String path = StorageUtil.getDirectoryByDirType(StorageType.TYPE_TEMP) + System.currentTimeMillis() + ".jpg";
            String cover = VideoUtil.getCover(this, item.path, path);
            data = new CoverVo(item.path, cover, 0);
            showVideo();
        }
        else {
            ToastUtil.show(error);
        }
    }

    /**
     * Refuses null data or a record that is already on the server. The video goes first and the
     * cover second, and onSuccess reads the URLs by index 0 and 1, so this order must match.
     */
    private void submit() {
        if (data == null) {return;}
        if (data.getId() > 0) {return;}
        ProgressUtil.show();
        ProgressUtil.showLabel("请耐心等待，正在上传中...");
        List<String> pathList = new ArrayList<>();
        pathList.add(this.data.getUrl());
        pathList.add(this.data.getFirst());
        HttpRequest.upload(pathList, new HttpSubscriber<List<String>>() {
            @Override
            protected void onSuccess(List<String> fileUrls, String msg) {
                String videoUrl = fileUrls.get(0);
                String coverUrl = fileUrls.get(1);
                submit(videoUrl, coverUrl);
            }

            @Override
            protected void onFailure(int errcode, String msg) {
                ProgressUtil.dismiss();
                ToastUtil.show(msg);
            }
        });
    }

    private void submit(String videoUrl, String coverUrl) {
        HttpRequest.post("v2/public/upload_video", new HttpSubscriber<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject data, String msg) {
                ProgressUtil.dismiss();
                ToastUtil.show(msg);
                // The callback parameter shadows the field. The server JSON is stored so that
                // reopening the screen shows the review status, while deleteCacheFirst still reads
                // the field's local cover path.
                UserHolder.get().setValue("video", data.toString());
                deleteCacheFirst();
                finish();
            }

            @Override
            protected void onFailure(int errcode, String msg) {
                ProgressUtil.dismiss();
                ToastUtil.show(msg);
            }
        }, "url", (Object) videoUrl, "first_pic", (Object) coverUrl);
    }
}
