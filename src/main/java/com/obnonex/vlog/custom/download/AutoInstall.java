/*
 * Opens the system package installer for an APK at the given path, starting it from the current
 * top activity.
 */
package com.obnonex.vlog.custom.download;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.galrafen.you.libs.utils.ActivityUtil;
import com.galrafen.you.libs.utils.ToastUtil;

import java.io.File;

public class AutoInstall {

    public static void install(String filepath) {
        try {
            Activity activity = ActivityUtil.getOptions().getTopActivity();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            File file = new File(filepath);
            if (Build.VERSION.SDK_INT >= 24) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                Uri fileUri = FileProvider.getUriForFile(activity,
                        "com.obnonex.vlog" + ".auto.install.fileProvider", file);
                intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                Uri fileUri = Uri.fromFile(file);
                intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
            }
            activity.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.show("安装失败，请从应用市场升级");
        }
    }

}
