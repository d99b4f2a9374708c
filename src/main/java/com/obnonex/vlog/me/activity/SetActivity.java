/*
 * Backs the settings screen. onCreate registers this activity as the click listener of every row,
 * so one onClick dispatches by view id. The rows open the feedback, about and black-list screens,
 * clear caches, confirm sign-out, or start account cancellation. The cache directory is resolved
 * once in onCreate and shared by the size label and the clearing code.
 * RequestUtil.cancellationAsk() runs on each creation. The cancellation row then reads the stored
 * "cancellation_ask" value to choose between two screens.
 */
package com.obnonex.vlog.me.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.netease.nim.uikit.common.util.storage.StorageUtil;
import com.galrafen.you.libs.base.BaseActivity;
import com.galrafen.you.libs.custom.dialog.AlertDialog;
import com.galrafen.you.libs.storage.Hawk;
import com.galrafen.you.libs.utils.CacheUtil;
import com.galrafen.you.libs.utils.ImageUtil;
import com.galrafen.you.libs.utils.ThreadUtils;
import com.galrafen.you.libs.utils.ToastUtil;
import com.galrafen.you.libs.utils.image.SyanImagePicker;
import com.obnonex.vlog.LauncherApplication;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.utils.JumpUtil;
import com.obnonex.vlog.custom.utils.RequestUtil;

import java.io.File;

public class SetActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set in onCreate before any use. getCacheSize and the clear-cache click both depend on it.
     */
    private String cacheDir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_activity_set);

        super.setStatusMode(false);
        super.setNavigationBarColor(R.color.sy_w_background);

        cacheDir = LauncherApplication.getInstance().getMyCacheDir();

        $TouchableButton(R.id.mBackButton).setOnClickListener(this);
        $TouchableButton(R.id.mFeedbackButton).setOnClickListener(this);
        $TouchableButton(R.id.mAboutButton).setOnClickListener(this);
        $TouchableButton(R.id.mCacheButton).setOnClickListener(this);
        $TouchableButton(R.id.mSignOutButton).setOnClickListener(this);
        $TouchableButton(R.id.mCancellationButton).setOnClickListener(this);
        $TouchableButton(R.id.mBlackButton).setOnClickListener(this);

        // Must run after cacheDir is assigned, or the size path would start with "null".
        $TitleValueText(R.id.mCacheButton).setValue(getCacheSize());

        RequestUtil.cancellationAsk();
    }

    @Override
    public void onClick(View v) {
        Integer id = v.getId();
        if (id == R.id.mBackButton) {
            onBackPressed();
        } else if (id == R.id.mFeedbackButton) {
            JumpUtil.enter(FeedBackActivity.class);
        } else if (id == R.id.mAboutButton) {
            JumpUtil.enter(AboutMeActivity.class);
        } else if (id == R.id.mCacheButton) {
            // Deletion runs on a background thread. The label is reset to "0KB" and the toast
            // shown at once, without waiting for the deletion to finish.
            ThreadUtils.runOnSubThread(() -> {
                ImageUtil.clear(this);
                // The whole cache directory is removed, while the size label only measures its
                // glide subfolder.
                StorageUtil.deleteDir(new File(cacheDir));
                SyanImagePicker.getInstance().deleteCache(this);
            });
            $TitleValueText(R.id.mCacheButton).setValue(0 + "KB");
            ToastUtil.show("缓存清除成功");
        } else if (id == R.id.mSignOutButton) {
            // Sign-out needs confirmation. Only the positive button acts, and cancelling simply
            // closes the dialog.
            new AlertDialog.Builder(this)
                    .setContentMessage("确认退出登录吗？")
                    .setButtonText("取消", "退出")
                    .setDialogButtonClickListener(new AlertDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onPositiveClick(View view, Bundle bundle) {
                            JumpUtil.backLauncher();
                        }

                        @Override
                        public void onNegativeClick(View view, Bundle bundle) {

                        }
                    }).build().show();
        } else if (id == R.id.mCancellationButton) {
            // A null default means a value that was never stored leads to CancellationActivity,
            // the same as an empty one.
            String askId = Hawk.get("cancellation_ask", null);
            // With no stored ask id the user starts cancellation. With one, AskActivity is opened
            // instead.
            if (TextUtils.isEmpty(askId)) {
                JumpUtil.enter(CancellationActivity.class);
            } else {
                JumpUtil.enter(AskActivity.class);
            }
        } else if (v.getId() == R.id.mBlackButton) {
            JumpUtil.enter(BlackListActivity.class);
        }
    }

    /**
     * Measures only cacheDir/glide. Any exception, or an empty result, is shown as "0KB". For
     * example, a missing folder that makes CacheUtil throw displays "0KB".
     */
    private String getCacheSize() {
        String size = "";
        try {
            size = CacheUtil.getCacheSize(cacheDir + "/glide");
        } catch (Exception e) {
        }
        return TextUtils.isEmpty(size) ? "0KB" : size;
    }
}
