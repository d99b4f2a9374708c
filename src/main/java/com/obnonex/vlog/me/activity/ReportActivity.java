/*
 * Builds a screen for reporting a user or a piece of content. Five static entry points put a
 * numeric type, a key name and a target id into a Bundle and open the screen. onCreate rejects a
 * missing type, wires the buttons and opens the reason picker straight away. Evidence photos flow
 * from FeedBackAdapter.onAdd to a storage-permission request, then to the image picker, then to
 * callback(message, list), which appends them to the adapter. On submit, the reason and at least
 * one photo are checked. The photos are uploaded first, and only their returned strings, joined
 * with commas, go into the report POST. The progress dialog spans both requests.
 */
package com.obnonex.vlog.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.galrafen.you.libs.base.BaseActivity;
import com.galrafen.you.libs.custom.Constant;
import com.galrafen.you.libs.custom.dialog.OnWheelCallback;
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
import com.obnonex.vlog.custom.utils.JumpUtil;
import com.obnonex.vlog.me.adapter.FeedBackAdapter;
import com.obnonex.vlog.me.dialog.DialogUtil;

import java.util.List;

public class ReportActivity extends BaseActivity implements OnWheelCallback, FeedBackAdapter.OnCallback, Callback {

    /**
     * Only user reports send the id under "to_uid". The four other types send a numeric id, turned
     * into a string, under "id".
     */
    public static void userReport(String uid) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        bundle.putString("key", "to_uid");
        bundle.putString("id", uid);
        JumpUtil.enter(ReportActivity.class, bundle);
    }

    public static void sayReport(int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        bundle.putString("key", "id");
        bundle.putString("id", id + "");
        JumpUtil.enter(ReportActivity.class, bundle);
    }

    public static void commentReport(int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 3);
        bundle.putString("key", "id");
        bundle.putString("id", id + "");
        JumpUtil.enter(ReportActivity.class, bundle);
    }

    public static void bottleReport(int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 4);
        bundle.putString("key", "id");
        bundle.putString("id", id + "");
        JumpUtil.enter(ReportActivity.class, bundle);
    }

    public static void bottleAnswerReport(int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 5);
        bundle.putString("key", "id");
        bundle.putString("id", id + "");
        JumpUtil.enter(ReportActivity.class, bundle);
    }

    /**
     * -1 means no type was supplied. It is replaced from the Intent in onCreate.
     */
    private int type = -1;

    private FeedBackAdapter feedBackAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_activity_report);

        type = getIntent().getIntExtra("type", -1);
        // Closes the screen when it was opened without a report type.
        if (type == -1) finish();

        super.setNavigationBarColor(R.color.sy_w_background);

        $TouchableButton(R.id.mBackButton).setOnClickListener(v -> onBackPressed());
        $TouchableButton(R.id.mActionButton).setOnClickListener(v -> {
            KeyboardUtil.showKeyboard(this, false);
            // The keyboard is hidden even for a click that is ignored as too fast. The fast-click
            // check keeps a double tap from sending two reports.
            if (ButtonClickUtil.isFastClick()) return;
            submit();
        });
        $TouchableButton(R.id.mReasonView).setOnClickListener(v -> {
            String value = $TitleValueText(R.id.mReasonView).getValue();
            // User reports (type 1) choose from wheel_report. The other four types share
            // wheel_report_2. The current value is passed so the picker can show the existing
            // choice.
            if (type == 1) {
                DialogUtil.showSingleChoice(this, "report_1", value, R.array.wheel_report, this);
            } else {
                DialogUtil.showSingleChoice(this, "report_2", value, R.array.wheel_report_2, this);
            }
        });

        $LimitedEditText(R.id.edit_text).setMaxLength(Constant.max_report, true);

        feedBackAdapter = new FeedBackAdapter($RecyclerView(R.id.mRecyclerView));
        feedBackAdapter.setCallback(this);

        // Opens the reason picker as soon as the screen appears. No reason is chosen yet, so
        // submit would reject at this point.
        $View(R.id.mReasonView).performClick();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch still reaches the normal dispatch. The helper only hides the keyboard when
        // the touch lands outside the input.
        KeyboardUtil.hideInputWhenTouchOtherView(this, event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The status-bar mode is set again on every resume, for example when returning from the
        // image picker.
        super.setStatusMode(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DialogUtil.release();
    }

    @Override
    public void callback(String value) {
        // The OnWheelCallback result. The chosen reason is shown in the row, and submit and
        // submit2 read it back from there.
        $TitleValueText(R.id.mReasonView).setValue(value);
    }

    @Override
    public void onAdd(int count) {
        // count is how many more images may be picked. Zero or less means the adapter is full, so
        // only the limit message is shown.
        if (count <= 0) {
            ToastUtil.show("最多上传6张图片");
            return;
        }

        PermissionRequest.getInstance().request(this, PermissionRequest.PERMISSION_STORAGE, granted -> {
            if (granted) {
                ImageOptions options = new ImageOptions();
                options.isCompress = true;
                options.isCamera = false;
                // The picker is capped at the remaining slots. For example, with 4 images already
                // added and count 2, at most 2 more can be chosen.
                options.imageCount = count;
                options.isCompress = true;
                SyanImagePicker.getInstance().showImagePicker(this, options, this);
            }
            return false;
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result is what lets the callback given to PermissionRequest in onAdd run.
        PermissionRequest.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding is needed for picked images to reach callback(message, list).
        SyanImagePicker.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void callback(String message, List<ImageItem> list) {
        // A null or empty list is treated as a failed or cancelled pick, and the picker's message
        // is shown.
        if (list != null && list.size() > 0) {
            feedBackAdapter.addData(list);
        } else {
            ToastUtil.show(message);
        }
    }

    private void submit() {
        if (TextUtils.isEmpty($TitleValueText(R.id.mReasonView).getValue())) {
            ToastUtil.show("请选择举报类型");
            return;
        }

        if (feedBackAdapter.getDataItemCount() <= 0) {
            ToastUtil.show("请至少上传1张照片作为您的举报依据");
            return;
        }

        // The progress dialog stays up across both requests. It is dismissed on either failure or
        // after the final success.
        ProgressUtil.show();
        ProgressUtil.showLabel("正在提交反馈。。。");
        HttpRequest.upload3(feedBackAdapter.getData(), new HttpSubscriber<List<String>>() {
            @Override
            protected void onSuccess(List<String> data, String message) {
                // The strings the upload returns are joined into one field. For example,
                // ["a.jpg","b.jpg"] becomes "a.jpg,b.jpg".
                submit2(StringUtil.join(data, ","));
            }

            @Override
            protected void onFailure(int code, String message) {
                ToastUtil.show(message);
                // Dismissed here because submit2 is never reached when the upload fails.
                ProgressUtil.dismiss();
            }
        });
    }

    private void submit2(String pic) {
        String reason = $TitleValueText(R.id.mReasonView).getValue();
        String content = $LimitedEditText(R.id.edit_text).getText().toString();

        String key = getIntent().getStringExtra("key");
        String id = getIntent().getStringExtra("id");
        String url = "v1/user/forbid";
        // The trailing arguments are name/value pairs. The numeric category goes under "to_type",
        // the target id goes under the key from the Intent, and the reason text goes under "type".
        // For example, commentReport(42) with reason R sends to_type=3, id="42", type=R.
        HttpRequest.post(url, new HttpSubscriber() {
            @Override
            protected void onSuccess(Object data, String message) {
                ToastUtil.show(message);
                ProgressUtil.dismiss();
                // The screen closes only on success. On failure it stays open with its input kept,
                // so the user can retry.
                finish();
            }

            @Override
            protected void onFailure(int code, String message) {
                ProgressUtil.dismiss();
                ToastUtil.show(message);
            }
        }, "to_type", type, key, id, "content", content, "pic", pic, "type", reason);
    }
}
