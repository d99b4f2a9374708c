/*
 * Shows the user's photo album as a paged list, 32 per request from get_pic_list under the "pic"
 * key, and handles the adapter's add and preview callbacks. add requests camera permission and
 * opens SyanImagePicker, whose picked images are uploaded under a progress dialog before the list
 * reloads. preview opens AlbumPreviewActivity with the list, index and total, and its result may
 * replace the list, scroll to an item or clear everything. listChanged records uploads and changes
 * reported by the preview, and finish hands it back to the caller as a RESULT_OK extra.
 */
package com.obnonex.vlog.me.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.base.BaseSimpleRefreshActivity;
import com.galrafen.you.libs.custom.Constant;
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
import com.obnonex.vlog.custom.utils.RequestUtil;
import com.obnonex.vlog.me.adapter.AlbumListAdapter;
import com.obnonex.vlog.me.model.AlbumVo;

import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends BaseSimpleRefreshActivity<AlbumVo, AlbumListAdapter> implements Callback, AlbumListAdapter.Callback {
    public static final String EXTRAS_KEY_LIST_CHANGED = "listChanged";

    /**
     * Set from the first page's pic_count, sent to the preview, and updated from the preview
     * result.
     */
    private int total = 0;
    /**
     * Once set to true it is never reset, so finish reports any change made during the visit.
     */
    private boolean listChanged = false;
    /**
     * Registered as a field initializer, since Android requires result launchers to be registered
     * before the activity is started.
     */
    private ActivityResultLauncher previewLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            if (result.getData().hasExtra(EXTRAS_KEY_LIST_CHANGED)) {
                boolean changed = result.getData().getBooleanExtra(EXTRAS_KEY_LIST_CHANGED, false);
                // Only a true value updates the flag, so a false result never clears an earlier
                // change.
                if (changed) {
                    listChanged = true;
                }
            }
            List<AlbumVo> list = (ArrayList<AlbumVo>) result.getData().getSerializableExtra("list");
            // total keeps its current value when the preview returns no "total" extra.
            total = result.getData().getIntExtra("total", total);
            if (list != null && list.size() > 0) {
                // The adapter count is taken as one more than the photo count. For example, 5
                // returned photos with an adapter count of 6 keeps the list, while 4 replaces it,
                // using the last item's key for paging.
                if (list.size() != listHelper.getAdapter().getDataItemCount() - 1) {
                    listHelper.setData(list, list.get(list.size() - 1).getKey());
                }
                int index = result.getData().getIntExtra("index", -1);
                if (index > -1) {
                    // The position is offset by one to match the extra adapter item.
                    $RecyclerView(R.id.mRecyclerView).scrollToPosition(index + 1);
                }
            } else {
                // 看到这个说明全部删除
                listHelper.setData(null, null);
            }
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("相册");

        // Photos load 32 per request.
        listHelper.initView(AlbumVo.class, AlbumListAdapter.class, "v2/user/get_pic_list", "limit", 32);
        listHelper.setListKey("pic");
        listHelper.setFirstPageResultListener(res -> total = res.getIntValue("pic_count"));
        listHelper.getAdapter().setCallback(this);
        listHelper.fetchData();
    }

    @Override
    public void onBackPressed() {
        // Back goes straight to finish, whose override attaches the listChanged result.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the callback given to PermissionRequest in add receives the outcome.
        PermissionRequest.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so SyanImagePicker can deliver picked images to callback.
        SyanImagePicker.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        // With no change, no result is set, so the caller gets the default cancelled result.
        if (listChanged) {
            Intent data = new Intent();
            data.putExtra(EXTRAS_KEY_LIST_CHANGED, listChanged);
            setResult(Activity.RESULT_OK, data);
        }
        super.finish();
    }

    @Override
    public void add() {
        PermissionRequest.getInstance().request(AlbumActivity.this, PermissionRequest.PERMISSION_CAMERA_NO_AUDIO, granted -> {
            if (granted) {
                ImageOptions options = new ImageOptions();
                options.isCrop = false;
                options.isCompress = true;
                options.isCamera = true;
                // The picker allows up to Constant.max_limit_album images in one pick.
                options.imageCount = Constant.max_limit_album;
                SyanImagePicker.getInstance().showImagePicker(AlbumActivity.this, options, this);
            }
            return false;
        });
    }

    @Override
    public void callback(String s, List<ImageItem> list) {
        // The progress dialog stays up until either upload callback dismisses it.
        ProgressUtil.show(AlbumActivity.this);
        ProgressUtil.showLabel("请耐心等待，正在上传中...");

        HttpRequest.uploadUrl(true, "v2/public/upload_pic", new HttpSubscriber<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject res, String msg) {
                ToastUtil.show(msg);
                ProgressUtil.dismiss();

                RequestUtil.verifyAlbum(1);
                // An upload counts as a change, so the caller is told on finish.
                listChanged = true;

                listHelper.fetchData();
            }

            @Override
            protected void onFailure(int code, String msg) {
                ToastUtil.show(msg);
                // A failed upload leaves listChanged and the list untouched.
                ProgressUtil.dismiss();
            }
        }, list);
    }

    @Override
    public void preview(List<AlbumVo> items, int index) {
        Intent intent = new Intent(AlbumActivity.this, AlbumPreviewActivity.class);
        // The adapter's list must really be an ArrayList for this cast to succeed.
        intent.putExtra("list", (ArrayList<AlbumVo>) items);
        intent.putExtra("setResult", true);
        intent.putExtra("index", index);
        intent.putExtra("total", total);
        previewLauncher.launch(intent);
    }

    @Override
    protected boolean canLoadMore() {
        return true;
    }

    @Override
    protected boolean canRefresh() {
        return true;
    }
}
