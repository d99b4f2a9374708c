/*
 * Central navigation and session helper. It reads login and onboarding flags from Hawk storage and
 * UserHolder, starts screens from whatever activity ActivityUtil reports on top, and builds web
 * page addresses from the docs() base. Login goes through afterLogin, which stores uid and token
 * and then calls loginIM and enterMain. Logout and backLauncher clear those keys, the user, and
 * the IM and analytics sessions, then reset the task to ShuntActivity. Several actions ask the
 * server first and route specific failure codes to VIP, avatar or sign pages instead of a toast;
 * the only mutable field is the isBackAlertShow flag guarding the re-login dialog.
 */
package com.obnonex.vlog.custom.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.common.badger.Badger;
import com.galrafen.you.imkit.DemoCache;
import com.galrafen.you.imkit.IMKit;
import com.galrafen.you.imkit.cache.MessageUserCache;
import com.galrafen.you.imkit.session.SessionHelper;
import com.galrafen.you.libs.base.BaseActivity;
import com.galrafen.you.libs.custom.Configs;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.custom.dialog.AlertDialog;
import com.galrafen.you.libs.custom.dialog.SheetDialog;
import com.galrafen.you.libs.http.HttpRequest;
import com.galrafen.you.libs.http.api.HttpSubscriber;
import com.galrafen.you.libs.http.api.SimpleSubscriber;
import com.galrafen.you.libs.storage.Hawk;
import com.galrafen.you.libs.utils.ActivityUtil;
import com.galrafen.you.libs.utils.AndroidUtil;
import com.galrafen.you.libs.utils.ToastUtil;
import com.galrafen.you.umeng.UmengKit;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.model.VIPFrom;
import com.obnonex.vlog.home.activity.UserCardActivity;
import com.obnonex.vlog.main.MainActivity;
import com.obnonex.vlog.main.WebActivity;
import com.obnonex.vlog.main.model.MainTab;
import com.obnonex.vlog.me.activity.ReportActivity;
import com.obnonex.vlog.me.activity.SignActivity;
import com.obnonex.vlog.me.dialog.EditWxDialog;
import com.obnonex.vlog.register.activity.ShuntActivity;
import com.obnonex.vlog.register.activity.UserHeadActivity;
import com.obnonex.vlog.register.utils.UserFillUtil;
import com.obnonex.vlog.say.model.AdsVo;

public class JumpUtil {

    /** The web pages' server; the api.web setting points it elsewhere (the API stand-in), read on each use. */
    private static String docs() {
        // The base is expected to end with a slash, since every page path below is appended to it
        // directly.
        return System.getProperty("api.web", "https://docs.app-site.example/");
    }

    /************** 启动页 ************/

    public static boolean isLogined() {
        // Being logged in needs both a non-empty account and a stored token, so once logout
        // deletes the token this returns false even if the account is still set.
        if (TextUtils.isEmpty(UserHolder.get().getAccount())) {
            return false;
        }
        return !TextUtils.isEmpty(Hawk.get("token", ""));
    }

    public static boolean isRegister() {
        // Only gender values 1 or 2 count as registered; any other value returns false.
        int gender = UserHolder.get().getGender();
        return gender == 1 || gender == 2;
    }

    /**
     * The first two guide flags read true until something stores false under their key, while
     * IS_FIRST_3 reads false until it is set.
     */
    public static boolean isGuide() {
        return Hawk.get("IS_FIRST", true);
    }

    public static boolean isGuide2() {
        return Hawk.get("IS_FIRST_2", true);
    }

    public static boolean isGuide3() {
        return Hawk.get("IS_FIRST_3", false);
    }

    public static void enterMain(boolean isUploadHead) {
        // With isUploadHead true and no avatar, the avatar page opens in register mode and the
        // main screen is not opened.
        if (isUploadHead && !UserHolder.get().hasHead()) {
            UserHeadActivity.start(UserHeadActivity.NextType.register, "注册流程上传头像");
        } else {
            JumpUtil.enter(MainActivity.class);
            // This runs after enter, so MainActivity is passed as the class that finishAll is
            // given once the new screen has been started.
            ActivityUtil.getOptions().finishAll(MainActivity.class);
        }
    }

    /************** MainActivity ************/

    public static void backMain(MainTab mainTab) {
        Activity activity = ActivityUtil.getOptions().getTopActivity();
        Intent intent = new Intent(activity, MainActivity.class);
        // SINGLE_TOP with CLEAR_TOP reuses an existing MainActivity and removes everything above
        // it, so the tab extra reaches that instance instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EXTRAS_KEY_TAB_POSITION", mainTab.getValue());
        activity.startActivity(intent);
    }

    private static boolean isBackAlertShow = false;

    public static void backLauncher(String message) {
        // The flag drops a second call while a dialog is up. The dialog cannot be cancelled, so
        // the flag is only reset by the confirm button.
        if (isBackAlertShow) return;
        isBackAlertShow = true;
        new AlertDialog.Builder(ActivityUtil.getOptions().getTopActivity())
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setContentMessage(message)
                .setIsOnlyConfirm(true)
                .setButtonText("","重新登录")
                .setDialogButtonClickListener(new AlertDialog.OnDialogButtonClickListener() {

                    @Override
                    public void onPositiveClick(View v, Bundle extra) {
                        isBackAlertShow = false;
                        JumpUtil.backLauncher();
                    }

                    @Override
                    public void onNegativeClick(View v, Bundle extra) {
                    }
                })
                .build()
                .show();
    }

    public static void backLauncher() {
        // Badge, stored user and session are all cleared before ShuntActivity opens, so the entry
        // screen starts from a logged-out state.
        Badger.updateBadgerCount(0);
        UserHolder.get().deleteUser();
        logout();
        Bundle bundle = new Bundle();
        bundle.putBoolean("launcher", false);
        enter(ShuntActivity.class, bundle);
        ActivityUtil.getOptions().finishAll(ShuntActivity.class);
    }

    public static void afterLogin(JSONObject json) {
        // Expects json to hold a user object and a token string; uid and token are stored before
        // the register check below.
        JSONObject jsonUser = json.getJSONObject("user");
        Hawk.put("uid", jsonUser.getString("uid"));
        Hawk.put("token", json.getString("token"));
        UserHolder.get().setUser(jsonUser);
        // When UserFillUtil.enterRegister returns true the method stops here, so IM login and the
        // main screen are skipped, although uid and token are already saved.
        if (UserFillUtil.enterRegister()) {
            return;
        }
        JumpUtil.loginIM();
        JumpUtil.enterMain(true);
    }

    /************** use ************/

    public static void home(final String uid) {
        // Uses 1 as the where value sent to the server.
        home(uid, 1);
    }

    /**
     * Official accounts and the user's own uid return without a request. Otherwise only a
     * successful server response opens UserCardActivity for uid.
     */
    public static void home(final String uid, int where) {
        // 客服
        if (Configs.isOfficialAccount(uid, true) != 0) return;
        // 自己
        if (UserHolder.get().isSelf(uid)) return;
        // A where of -4 is sent as 1; for example, home(uid, -4) sends where=1, while every other
        // value passes through unchanged.
        int whereUse = where;
        if (where == -4) {
            whereUse = 1;
        }
        HttpRequest.get("v2/user/user_to_other_record", new HttpSubscriber(){

            @Override
            protected void onSuccess(Object o, String msg) {
                Bundle bundle = new Bundle();
                bundle.putString("UID", uid);
                enter(UserCardActivity.class, bundle);
            }

            @Override
            protected void onFailure(int code, String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    // Commas in the server message become line breaks before it is shown in the
                    // fallback toast.
                    msg = msg.replaceAll(",", "\n");
                }
                // These codes route to VipUtil.sVip, the avatar page, VipUtil.auth or SignActivity
                // in place of a toast; any other code shows the message.
                if (code == 10023) {
                    VipUtil.sVip(VIPFrom.homeGoTa);
                } else if (code == 10024) {
                    UserHeadActivity.start(UserHeadActivity.NextType.Nothing, "上传头像继续查看他人主页", "访问用户主页上传头像");
                } else if (code == 10025) {
                    VipUtil.auth(VIPFrom.homeGoTa);
                } else if (code == 10029) {
                    SignActivity.start("才能继续访问他人主页");
                } else {
                    ToastUtil.show(msg);
                }
            }
        }, "uid", uid, "where", whereUse);
    }

    /************** 地址 ************/

    public static void url(String url) {
        // Addresses starting with http, which also covers https, open in the in-app WebActivity.
        // Anything else goes to the system ACTION_VIEW handler, and if starting it throws, for
        // example because no app handles the scheme, a toast is shown.
        if (TextUtils.isEmpty(url)) return;
        if (url.startsWith("http")) {
            Bundle bundle = new Bundle();
            bundle.putString("URL", url);
            enter(WebActivity.class, bundle);
        } else{
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                ActivityUtil.getOptions().getTopActivity().startActivity(intent);
            } catch (Exception e) {
                ToastUtil.show(R.string.version_error_2);
            }
        }
    }

    public static String getAppSimpleName() {
        return AndroidUtil.getString(R.string.app_name_simple);
    }

    public static String getAppFullName() {
        // The full name is the simple name with the app_name_right string appended.
        return getAppSimpleName() + AndroidUtil.getString(R.string.app_name_right);
    }

    /**
     * Each agreement address is docs() plus a page path, with the simple app name passed as the
     * name query value.
     */
    public static String userAgreement() {
        return docs() + "download/yhxy3.html?name=" + getAppSimpleName();
    }

    public static String tryAgreement() {
        return docs() + "download/subscrribe_android.html?name=" + getAppSimpleName();
    }

    public static String privacyPolicy() {
        return docs() + "download/yszc3_android.html?name=" + getAppSimpleName();
    }

    public static String vipAgreement() {
        return docs() + "download/vip.html?name=" + getAppSimpleName();
    }

    public static String storyExplain() {
        return docs() + "download/loveStory.html?name=" + getAppSimpleName();
    }

    /************** Activity enter ************/

    public static void enter(Class<? extends Activity> clazz) {
        enter(clazz, null);
    }

    /**
     * Returns false for a missing or destroyed top activity, so the enter methods do nothing
     * instead of starting from a dead context. BaseActivity subclasses are checked with their own
     * isDestroyedCompatible.
     */
    private static boolean checkActivity(Activity activity) {
        if (activity == null)
            return false;

        if (activity instanceof BaseActivity) {
            if (((BaseActivity) activity).isDestroyedCompatible())
                return false;
        } else if (activity.isDestroyed()) {
            return false;
        }

        return true;
    }

    public static void enter(Class<? extends Activity> clazz, Bundle bundle) {
        // Starts from the current top activity, so callers need no context; when checkActivity
        // fails, the launch is dropped without any feedback.
        Activity activity = ActivityUtil.getOptions().getTopActivity();
        if (!checkActivity(activity)) {
            return;
        }
        Intent intent = new Intent(activity, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }

    public static void enter(Class<? extends Activity> clazz, int requestCode) {
        enter(clazz,requestCode,null);
    }

    public static void enter(Class<? extends Activity> clazz, int requestCode, Bundle bundle) {
        Activity activity = ActivityUtil.getOptions().getTopActivity();
        if (!checkActivity(activity)) {
            return;
        }
        Intent intent = new Intent(activity, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // The result comes back to whichever activity was on top at launch time, through its
        // onActivityResult.
        activity.startActivityForResult(intent, requestCode);
    }

    public static void enter(Fragment fragment, Class<? extends Activity> clazz, int requestCode) {
        enter(fragment, clazz, requestCode, null);
    }

    /************** Fragment enter ************/

    public static void enter(Fragment fragment, Class<? extends Activity> clazz, int requestCode, Bundle bundle) {
        // Unlike the activity overloads, this skips checkActivity and launches from the fragment,
        // so the result is delivered to that fragment's onActivityResult.
        Intent intent = new Intent(fragment.getContext(), clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        fragment.startActivityForResult(intent, requestCode);
    }

    /************** login logout ************/

    public static void loginIM() {
        // Uses the account and the token that afterLogin stored; the null third argument gives
        // IMKit.login no callback.
        String account = UserHolder.get().getAccount();
        String token = Hawk.get("token", "");
        IMKit.get().login(account, token, null);
        // umeng
        UmengKit.get().onProfileSignIn(account);
    }

    public static void logout() {
        // Clears the message user cache and the stored uid and token before IM logout, so
        // isLogined returns false afterwards.
        MessageUserCache.get().logout();
        Hawk.delete("uid");
        Hawk.delete("token");
        IMKit.get().logout();
        // umeng
        UmengKit.get().onProfileSignOff();
    }

    /************** 拉黑、举报 ************/

    public static void more(String uid) {
        // Index 0 opens the report page for uid; any other index goes to RequestUtil.black, which
        // asks for confirmation first.
        String[] array = new String[]{"举报", "拉黑"};

        SheetDialog.Builder builder = new SheetDialog.Builder(ActivityUtil.getOptions().getTopActivity());
        builder.setTitle("ID:" + uid);
        builder.addNormalItem(array, (dialog, which) -> {
            if (which == 0) {
                ReportActivity.userReport(uid);
            } else {
                RequestUtil.black(uid);
            }
        });
        builder.create().show();
    }

    /************** 交换微信 ************/

    /**
     * 交换微信
     * @param context
     * @param target 对方的uid
     * @param from 方式
     */
    public static void exchange(Context context, String target, VIPFrom from) {
        // The checks run in order and each one stops the method on failure: non-SVIP users go to
        // VipUtil.sVip, then the IM kit must allow sending to target, then an empty stored wx
        // value opens EditWxDialog. Only after all three is the server asked.
        boolean isSVip = UserHolder.get().isSVip();
        if (!isSVip) {
            VipUtil.sVip(from);
            return;
        }
        // 发消息
        boolean b = DemoCache.getKitOptions().isAllowSendMessage(context, target, false);
        if (!b) {
            return;
        }
        String wx = UserHolder.get().getValue("wx",null);
        if (TextUtils.isEmpty(wx)) {
            new EditWxDialog(context).show();
            return;
        }
        HttpRequest.get("v2/user/is_change_wx", new SimpleSubscriber<JSONObject>(false) {

            @Override
            protected void onSuccess(JSONObject jsonObject, String msg) {
                // An is_change of 1 passes true to the exchange message; any other value passes
                // false, including a missing field, which fastjson's getIntValue reads as 0.
                boolean isChange = jsonObject.getIntValue("is_change") == 1;
                SessionHelper.sendExchangeWx(target, isChange);
                ToastUtil.show("已申请交换微信");
            }

            @Override
            protected void onFailure(int code, String msg) {
                // Code 10023 goes back to the SVIP path with the same from; other failures use
                // SimpleSubscriber's default handling.
                if (code == 10023) {
                    VipUtil.sVip(from);
                } else {
                    super.onFailure(code, msg);
                }
            }
        }, "uid", target);
    }

    /************** 广告 ************/

    public static void adsClick(Context context, AdsVo vo) {
        if (TextUtils.isEmpty(vo.getUrl())) return;
        // Type 2 opens the raw address through ACTION_VIEW from the given context and silently
        // ignores a launch failure. Type 1 and every other type go through url(), which chooses
        // between web page and external handler by the http prefix.
        if (vo.getType() == 1) {
            url(vo.getUrl());
        } else if (vo.getType() == 2) {
            try {
                Uri uri = Uri.parse(vo.getUrl());
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception e) {
            }
        } else {
            url(vo.getUrl());
        }
    }

    /************** 未成年 ************/

    public static String educationTip() {
        // These last two pages take no name query value, unlike the agreement pages.
        return docs() + "download/xxwlc.html";
    }

    /************** 安全 ************/

    public static String userSafe() {
        return docs() + "download/safe.html";
    }
}
