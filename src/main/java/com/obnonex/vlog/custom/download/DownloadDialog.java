/*
 * Update dialog built from a JSON object with version, content and url; forcedUpdate makes it
 * impossible to cancel by back press or outside tap. The button either installs an APK already
 * downloaded for the url or starts DownloadService with that url. loadData registers the dialog
 * with Dispatcher, and dismissal runs onDestroy to unregister it, so DownloadEvent posts reach
 * onDownloadEvent only in between. Each event is applied on the UI thread and swaps the button for
 * a progress bar or back.
 */
package com.obnonex.vlog.custom.download;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.base.BaseDialog;
import com.galrafen.you.libs.custom.Dispatcher;
import com.galrafen.you.libs.utils.ActivityUtil;
import com.galrafen.you.libs.utils.NetworkUtil;
import com.galrafen.you.libs.utils.ThreadUtils;
import com.galrafen.you.libs.utils.ToastUtil;
import com.obnonex.vlog.R;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;

public class DownloadDialog extends BaseDialog implements View.OnClickListener {

    private JSONObject data;

    public DownloadDialog(JSONObject data, boolean forcedUpdate) {
        super(ActivityUtil.getOptions().getTopActivity(), false);

        setCancelable(!forcedUpdate);// 是否可以通过按返回键关闭它
        setCanceledOnTouchOutside(!forcedUpdate);// 是否可以通过点击边上取消

        this.data = data;

        // Tying onDestroy to dismissal undoes the Dispatcher registration made in loadData,
        // whichever way the dialog closes.
        setOnDismissListener(dialogInterface -> onDestroy());
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.custom_dialog_download;
    }

    @Override
    protected void initView() {
        super.initView();

        String version = data.getString("version");
        if (!TextUtils.isEmpty(version)) {
            $TextView(R.id.mVersionTv).setText("（V" + version + "）");
        }

        String content = data.getString("content");
        // Semicolons act as line breaks: "Fix A;Fix B" shows as two left-aligned lines, while text
        // without a semicolon stays centred.
        if (content.contains(";")) {
            $TextView(R.id.mContentTv).setGravity(Gravity.LEFT);
            content = content.replaceAll(";", "\n");
        } else {
            $TextView(R.id.mContentTv).setGravity(Gravity.CENTER);
        }
        $TextView(R.id.mContentTv).setText(content);

        $TouchableButton(R.id.mDownloadButton).setOnClickListener(this);
    }

    @Override
    protected void loadData(boolean loadCache) {
        Dispatcher.getInstance().register(this);

        super.loadData(loadCache);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Dispatcher.getInstance().unRegister(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mDownloadButton) {
            Activity activity = ActivityUtil.getOptions().getTopActivity();
            if (activity != null && NetworkUtil.getNetworkState(activity) == "network disconnect") {
                ToastUtil.show("当前网络不可用，请检查网络情况");
                return;
            }

            String url = data.getString("url");
            // A file already present for this url is installed at once; otherwise the url goes to
            // DownloadService under extra_key_download_url.
            if (DownloadUtil.isDownloaded(url)) {
                AutoInstall.install(DownloadUtil.getDownloadApkPath(url));
            } else {
                Intent intent = new Intent(activity, DownloadService.class);
                intent.putExtra("extra_key_download_url", url);

                activity.startService(intent);
            }
        }
    }

    @Subscribe
    public void onDownloadEvent(DownloadEvent event) {
        // Subscribers run on the posting thread by default, so every view change is posted to the
        // UI thread.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A negative progress means failure: the partial file for the url is deleted
                // (errors ignored) and the button comes back as a retry prompt. A progress of 100
                // or more brings the button back as an upgrade prompt, and a value such as 42
                // shows the bar at 42 with the text 42%.
                if (event.progress < 0) {
                    try {
                        String url = data.getString("url");
                        File file = new File(DownloadUtil.getDownloadApkPath(url));
                        if (file.exists()) {
                            file.delete();
                        }
                    } catch (Exception e) {
                    }

                    showProgress(false);

                    $TextView(R.id.mDownloadButton).setText("下载失败，点击重试");
                } else if (event.progress >= 100) {
                    showProgress(false);

                    $TextView(R.id.mDownloadButton).setText("现在升级");
                } else {
                    showProgress(true);

                    $ProgressBar(R.id.mProgressBar).setProgress(event.progress);
                    $TextView(R.id.mProgressTv).setText(event.progress + "%");
                }
            }
        });
    }

    /**
     * Returns early when the requested state already holds, judged by the bar being visible for
     * show and the button being visible for hide, so repeated events don't toggle the views again;
     * otherwise the bar and percent text swap places with the divider and button.
     */
    private void showProgress(boolean show) {
        if (show) {
            if ($View(R.id.mProgressBar).getVisibility() == View.VISIBLE) {
                return;
            }
        } else {
            if ($View(R.id.mDownloadButton).getVisibility() == View.VISIBLE) {
                return;
            }
        }

        $View(R.id.mProgressBar).setVisibility(show ? View.VISIBLE : View.GONE);
        $View(R.id.mProgressTv).setVisibility(show ? View.VISIBLE : View.GONE);

        $View(R.id.mDividerLine).setVisibility(show ? View.GONE : View.VISIBLE);
        $View(R.id.mDownloadButton).setVisibility(show ? View.GONE : View.VISIBLE);
    }

}
