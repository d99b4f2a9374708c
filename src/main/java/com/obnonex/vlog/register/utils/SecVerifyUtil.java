/*
 * Starts the SDK one-tap login and turns its outcome into the app's login. The user is sent to
 * LoginActivity when the device is unsupported, verification fails, another login method is chosen
 * or the server rejects the tokens. The SDK page is kept open after verification and closed
 * explicitly, either once the server exchange succeeds or when a fallback is taken.
 */
package com.obnonex.vlog.register.utils;

import com.alibaba.fastjson.JSONObject;
import com.mob.MobSDK;
import com.mob.secverify.PreVerifyCallback;
import com.mob.secverify.SecVerify;
import com.mob.secverify.VerifyCallback;
import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.datatype.UiSettings;
import com.mob.secverify.datatype.VerifyResult;
import com.mob.secverify.ui.component.CommonProgressDialog;
import com.galrafen.you.libs.http.HttpRequest;
import com.galrafen.you.libs.http.api.SimpleSubscriber;
import com.galrafen.you.umeng.UmengKit;
import com.obnonex.vlog.LauncherApplication;
import com.obnonex.vlog.custom.utils.JumpUtil;
import com.obnonex.vlog.register.activity.LoginActivity;
import com.obnonex.vlog.register.adapter.ShuntLoginAdapter;

public class SecVerifyUtil {

    /**
     * Results are ignored; the call only prepares the SDK ahead of login.
     */
    public static void preVerify() {
        SecVerify.preVerify(new PreVerifyCallback() {
            @Override
            public void onComplete(Void data) {
            }

            @Override
            public void onFailure(VerifyException e) {
            }
        });
    }

    public static void login() {
        if (!SecVerify.isVerifySupport()){
            JumpUtil.enter(LoginActivity.class);
            return;
        }

        // The privacy grant, auto-finish setting, adapter and UI settings are all applied before
        // verify, so the page opened by verify uses them.
        MobSDK.submitPolicyGrantResult(true, null);
        // With auto-finish off, each path that leaves the page must call finishOAuthPage itself.
        SecVerify.autoFinishOAuthPage(false);
        SecVerify.setAdapterClass(ShuntLoginAdapter.class);
        setUI();
        SecVerify.verify(new VerifyCallback() {

            @Override
            public void onComplete(VerifyResult data) {
                toLogin(data);
            }

            @Override
            public void onFailure(VerifyException e) {
                failed();
            }

            @Override
            public void onOtherLogin() {
                JumpUtil.enter(LoginActivity.class);
                // The login screen is opened first, then the SDK page is closed.
                SecVerify.finishOAuthPage();
            }

            @Override
            public void onUserCanceled() {
                // 页面关闭时回调
            }
        });
    }

    private static void toLogin(VerifyResult r) {
        // The progress dialog is dismissed before the request, while the SDK page stays visible
        // until the response.
        CommonProgressDialog.dismissProgressDialog();
        LauncherApplication.getInstance().resetIfa();

        // Sends token, opToken and operator from the verify result. In the response,
        // is_first_login equal to 1 marks a newly registered account and selects the analytics
        // event.
        HttpRequest.post("v2/public/miao_yan", new SimpleSubscriber<JSONObject>(false) {
            @Override
            protected void onSuccess(JSONObject data, String msg) {
                boolean isReg = data.getIntValue("is_first_login") == 1;
                if (isReg) {
                    UmengKit.get().onEvent("001_5");
                } else {
                    UmengKit.get().onEvent("001_6");
                }
                JumpUtil.afterLogin(data);
                SecVerify.finishOAuthPage();
            }

            @Override
            protected void onFailure(int code, String msg) {
                // A server failure takes the same fallback as a failed verification.
                failed();
            }
        }, "token", r.getToken(), "opToken", r.getOpToken(), "operator", r.getOperator());
    }

    private static void failed() {
        JumpUtil.enter(LoginActivity.class);
        SecVerify.finishOAuthPage();
    }

    /**
     * 设置页面元素
     */
    private static void setUI() {
        // 关闭页面切换动画
        SecVerify.setUiSettings(new UiSettings.Builder().setTranslateAnim(false).setRightTranslateAnim(false)
                .setBottomTranslateAnim(false).setZoomAnim(false).setFadeAnim(false).build());
    }

}
