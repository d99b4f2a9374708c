/*
 * Supplies the IM kit with this app's configuration and routes IM events into app screens. The
 * configuration covers app name, cache directory, notification icon and sound, entrance activity
 * and per-vendor push settings. The hooks cover login from another client, the user's own avatar,
 * wx exchange, gating of outgoing messages, error tips, links, image preview and post detail. Most
 * hooks read the signed-in user through UserHolder.get() and may start an activity, dialog or VIP
 * flow as a side effect before returning. Screens are opened through JumpUtil, VipUtil or the top
 * activity that ActivityUtil reports.
 */
package com.obnonex.vlog.custom;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.netease.nimlib.sdk.mixpush.MixPushConfig;
import com.galrafen.you.imkit.DemoCache;
import com.galrafen.you.imkit.extras.IMKitOptions;
import com.galrafen.you.imkit.session.SessionHelper;
import com.galrafen.you.libs.custom.Configs;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.utils.ActivityUtil;
import com.galrafen.you.libs.utils.ImageUtil;
import com.galrafen.you.libs.utils.ToastUtil;
import com.obnonex.vlog.LauncherApplication;
import com.obnonex.vlog.NotifyActivity;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.model.VIPFrom;
import com.obnonex.vlog.custom.utils.JumpUtil;
import com.obnonex.vlog.custom.utils.VipUtil;
import com.obnonex.vlog.me.activity.AuthNameActivity;
import com.obnonex.vlog.me.activity.AuthPersonActivity;
import com.obnonex.vlog.me.activity.PreviewActivity;
import com.obnonex.vlog.me.dialog.EditWxDialog;
import com.obnonex.vlog.message.dialog.FriendTest;
import com.obnonex.vlog.register.activity.UserHeadActivity;
import com.obnonex.vlog.say.activity.SayDetailActivity;

import java.util.List;

public class MIMKitOptions implements IMKitOptions {
    @Override
    public String appKey() {
        return "YOUR_IM_APP_KEY";
    }

    @Override
    public String appName() {
        return LauncherApplication.getInstance().getResources().getString(R.string.app_name_simple);
    }

    @Override
    public String cacheDir() {
        return "app";
    }

    @Override
    public int smallIconId() {
        return R.drawable.app_icon_notification;
    }

    @Override
    public String notificationSound() {
        // The resource URI names the package explicitly, so it resolves only while the installed
        // package id is com.obnonex.vlog and raw/msg exists.
        return "android.resource://com.obnonex.vlog/raw/msg";
    }

    @Override
    public Class<? extends AppCompatActivity> entranceActivity() {
        return NotifyActivity.class;
    }

    @Override
    public MixPushConfig mixPushConfig() {
        // Push settings are filled vendor by vendor; vivo gets only a certificate name here, while
        // each of the others also gets an app id.
        MixPushConfig config = new MixPushConfig();

        // 小米推送
        config.xmAppId = "YOUR_XIAOMI_APP_ID";
        config.xmAppKey = "YOUR_XIAOMI_APP_KEY";
        config.xmCertificateName = "MIPUSH790";

        // 华为推送
        config.hwAppId = "YOUR_HUAWEI_APP_ID";
        config.hwCertificateName = "HWPUSH790";

        config.vivoCertificateName = "VIVOPUSH790";
        // OPPO 推送
        config.oppoAppId = "YOUR_OPPO_APP_ID";
        config.oppoAppKey = "YOUR_OPPO_APP_KEY";
        config.oppoAppSercet = "YOUR_OPPO_APP_SECRET";
        config.oppoCertificateName = "OPPOPUSH790";
        return config;
    }

    @Override
    public void otherClientLogin(String command) {
        JumpUtil.backLauncher(command);
    }

    @Override
    public void checkSessionActivity(String imCommand) {
        LauncherApplication.getInstance().getActivityCollector().checkSessionActivity(imCommand);
    }

    @Override
    public boolean showHead(ImageView view, String account, int width) {
        // Only the signed-in user's own avatar is filled here: a gender-based default background
        // goes under the image loaded from head_url (an empty string if unset), and the return
        // value tells the caller whether the view was filled.
        boolean isSelf = UserHolder.get().isSelf(account);
        if (isSelf) {
            view.setBackgroundResource(UserHolder.getDefaultAvatar(UserHolder.get().getGender()));
            ImageUtil.display(view, UserHolder.get().getValue("head_url", ""));
        }
        return isSelf;
    }

    @Override
    public void home(String command) {
        JumpUtil.home(command, 2);
    }

    @Override
    public String canExchangeWx(Context context) {
        // A null default makes a missing wx and an empty one take the same path: the edit dialog
        // opens and null is returned instead of a value.
        String wx = UserHolder.get().getValue("wx", null);
        if (TextUtils.isEmpty(wx)) {
            new EditWxDialog(context).show();
            return null;
        }
        return wx;
    }

    @Override
    public void exchangeWx(Context context, String command) {
        JumpUtil.exchange(context, command, VIPFrom.exchange_wx_3);
    }

    @Override
    public boolean isAllowSendMessage(Context context, String command, boolean isBarrageMessage) {

        // Only statuses 0 and 3 can pass; any other status refuses sending without opening
        // anything. Status 3 needs only an avatar, while status 0 goes through the VIP-tier checks
        // below, and each failed check opens the screen that supplies what is missing and returns
        // false.
        int status = Configs.isOfficialAccount(command, true);
        if (status == 0 || status == 3) {
            if (status == 3) {
                if (!UserHolder.get().hasHead()) {
                    UserHeadActivity.start(UserHeadActivity.NextType.Nothing, "点击发送消息上传头像（包含专区）");
                    return false;
                }
            } else {
                // Checks run in the order avatar, real-person, real-name and stop at the first
                // gap; e.g. an SVip with an avatar and person auth but no name auth is sent to
                // AuthNameActivity and the message is refused.
                if (UserHolder.get().isSVip()) {
                    if (!UserHolder.get().hasHead()) {
                        UserHeadActivity.start(UserHeadActivity.NextType.AuthAll, "点击发送消息上传头像（包含专区）");
                        return false;
                    } else if (!UserHolder.get().isRealPersonAuth()) {
                        AuthPersonActivity.start(false, true);
                        return false;
                    } else if (!UserHolder.get().isRealNameAuth()) {
                        AuthNameActivity.enter(true);
                        return false;
                    }
                } else if (UserHolder.get().isBVip()) {
                    if (!UserHolder.get().hasHead()) {
                        UserHeadActivity.start(UserHeadActivity.NextType.AuthPerson, "点击发送消息上传头像（包含专区）");
                        return false;
                    } else if (!UserHolder.get().isRealPersonAuth()) {
                        AuthPersonActivity.start(false, false);
                        return false;
                    }
                } else {
                    if (!UserHolder.get().hasHead()) {
                        UserHeadActivity.start(UserHeadActivity.NextType.Nothing, "点击发送消息上传头像（包含专区）");
                        return false;
                    }
                }
                // For either VIP tier a barrage message also requires isPassTest; otherwise the
                // friend test opens through the kit options and sending is refused, while
                // non-barrage messages skip this check.
                if (UserHolder.get().isBVip() || UserHolder.get().isSVip()) {
                    if (isBarrageMessage && !UserHolder.get().isPassTest()) {
                        DemoCache.getKitOptions().jumpFriendTest(command, true);
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public String getErrorTip(int code) {
        // Codes 20000 to 20004 map to fixed texts, 20005 to 20009 start an auth, VIP or avatar
        // flow and return null, 20010 returns null with no action, and any other code, e.g. 20011,
        // gets the generic send-failed text.
        if (code == 20000) {
            return "解锁头像后才能互换联系方式哦";
        } else if (code == 20001) {
            return "由于违规，您已被平台封号";
        } else if (code == 20002) {
            return "由于违规，TA已被平台封号";
        } else if (code == 20003) {
            return "您的账号已注销";
        } else if (code == 20004) {
            return "TA已离开了平台";
        } else if (code == 20005) {
            AuthNameActivity.enter(true);
            return null;
        } else if (code == 20006) {
            VipUtil.sVip(VIPFrom.unlock_chat_3);
            return null;
        } else if (code == 20007) {
            VipUtil.auth(VIPFrom.unlock_chat_3);
            return null;
        } else if (code == 20008) {
            AuthPersonActivity.start(false, UserHolder.get().isSVip());
            return null;
        } else if (code == 20009) {
            UserHeadActivity.start(UserHeadActivity.NextType.Nothing, "点击发送消息上传头像（包含专区）");
            return null;
        } else if (code == 20010) {
            return null;
        }
        return "消息发送失败";
    }

    @Override
    public void jumpSafeTip() {
        JumpUtil.url(JumpUtil.userSafe());
    }

    @Override
    public void topClickClockWx() {
        VipUtil.auth(VIPFrom.unlock_chat_2);
    }

    @Override
    public void jumpFriendTest(String command, boolean jumpMain) {
        // System accounts never trigger the friend test.
        if (SessionHelper.isSystemAccount(command)) return;
        FriendTest.request(jumpMain, null);
    }

    @Override
    public void vipTry() {
        VipUtil.vipTry(VIPFrom.subscriber_02);
    }

    @Override
    public void jumpUrl(String url) {
        // Only URLs beginning with https go through the in-app jump; anything else, including
        // plain http, is handed to the system as an ACTION_VIEW intent started from the top
        // activity.
        if (url.startsWith("https")) {
            JumpUtil.url(url);
        } else {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                ActivityUtil.getOptions().getTopActivity().startActivity(intent);
            } catch (Exception e) {
                ToastUtil.show("请更新版本再查看");
            }
        }
    }

    @Override
    public void more(String command) {
        JumpUtil.more(command);
    }

    @Override
    public void previewImage(List<String> datas, int index) {
        PreviewActivity.preview2(ActivityUtil.getOptions().getTopActivity(), datas, index, false);
    }

    @Override
    public void jumpSayDetail(int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        JumpUtil.enter(SayDetailActivity.class, bundle);
    }
}
