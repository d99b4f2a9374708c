/*
 * Offers in a confirmation dialog to upload the HTTP log file whose path HttpKit provides. It
 * shows upload progress as a percentage, then opens a result dialog whose button copies the
 * returned link to the clipboard. A static isShowing flag blocks a second flow while one is open:
 * up sets it after showing the first dialog, and declining, a failed upload or either button of
 * the result dialog clears it.
 */
package com.galrafen.you.libs.helper;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.galrafen.you.libs.custom.dialog.AlertDialog;
import com.galrafen.you.libs.http.HttpKit;
import com.galrafen.you.libs.http.HttpRequest;
import com.galrafen.you.libs.http.api.FileSubscriber;
import com.galrafen.you.libs.utils.ProgressUtil;
import com.galrafen.you.libs.utils.StringUtil;
import com.galrafen.you.libs.utils.ToastUtil;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class UploadHttpLogHelper {
    /**
     * Static, so one flag is shared by every Activity that calls up.
     */
    private static boolean isShowing;
    private static NumberFormat numberFormat;
    public static void up(Activity activity) {
        if (isShowing) {
            return;
        }
        // If the log file does not exist, or building or showing the dialog throws, up returns and
        // isShowing stays false.
        try {
            File file = new File(HttpKit.getInstance().getLogFilePath());
            if (!file.exists()) {
                return;
            }
            new AlertDialog.Builder(activity)
                    .setTitleText("请求日志上报")
                    .setContentMessage("确定要上报请求日志，帮助技术哥哥进行问题分析吗？")
                    .setSubContentMessage("上报日志可能需要耗费一点时间，请耐心等待")
                    .setButtonText("不了", "上报")
                    .setCanceledOnTouchOutside(false)
                    .setDialogButtonClickListener(new AlertDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onPositiveClick(View v, Bundle data) {
                            request(activity);
                        }

                        @Override
                        public void onNegativeClick(View v, Bundle data) {
                            isShowing = false;
                            ToastUtil.show("给打个5星好评的机会都不给(ノ=Д=)ノ");
                        }
                    })
                    .build().show();
            isShowing = true;
        } catch (Exception e) {
        }
    }

    private static void request(Activity activity) {
        ProgressUtil.show();
        ProgressUtil.showLabel("请耐心等待");
        ArrayList<String> pathList = new ArrayList<>();
        pathList.add(HttpKit.getInstance().getLogFilePath());
        HttpRequest.upload2(pathList, new FileSubscriber<List<String>>() {
            @Override
            public void onLoading(long totalSize, long size) {
                // The formatter is created once and keeps at most two fraction digits: 1 of 3
                // bytes gives "33.33%", and 512 of 2048 gives "25%".
                if (numberFormat == null) {
                    numberFormat = NumberFormat.getInstance();
                    numberFormat.setMaximumFractionDigits(2);
                }
                ProgressUtil.showLabel("请耐心等待" + numberFormat.format(size * 1D / totalSize * 100D) + "%");
            }

            @Override
            protected void onSuccess(List<String> strings, String msg) {
                ProgressUtil.dismiss();
                // Only the first returned string is used as the link to copy.
                showResult(activity, strings.get(0));
            }

            @Override
            protected void onFailure(int code, String msg) {
                ProgressUtil.dismiss();
                ToastUtil.show(msg);
                isShowing = false;
            }
        });
    }

    private static void showResult(Activity activity, String url) {
        // The negative button text is empty and setIsOnlyConfirm is set; both button handlers
        // clear isShowing, so a new upload can start afterwards.
        new AlertDialog.Builder(activity)
                .setTitleText("有结果了")
                .setContentMessage("请点击复制链接，然后粘贴到禅道。")
                .setIsOnlyConfirm(true)
                .setButtonText("", "复制链接")
                .setCanceledOnTouchOutside(false)
                .setDialogButtonClickListener(new AlertDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onPositiveClick(View v, Bundle data) {
                        StringUtil.copy(activity, url);
                        ToastUtil.show("链接已经复制，祝您工作愉快，记得给个五星好评哦(o^^o)");
                        isShowing = false;
                    }

                    @Override
                    public void onNegativeClick(View v, Bundle data) {
                        isShowing = false;
                    }
                }).build().show();
    }
}
