/*
 * Phone-number login built on PhoneCodeBase. fetchCode gets two SMS keys from the server, then
 * sends a signed code request. submitCode posts the phone and code and hands the response to
 * JumpUtil.afterLogin. The keys stay cached in fields for the activity's life, so resends skip the
 * key request. The progress indicator shown at the start is dismissed in every success and failure
 * callback.
 */
package com.obnonex.vlog.register.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.HttpRequest;
import com.galrafen.you.libs.http.api.HttpSubscriber;
import com.galrafen.you.libs.utils.ProgressUtil;
import com.galrafen.you.libs.utils.ToastUtil;
import com.galrafen.you.libs.utils.VerifyCodeUtil;
import com.galrafen.you.umeng.UmengKit;
import com.obnonex.vlog.LauncherApplication;
import com.obnonex.vlog.custom.utils.JumpUtil;

/**
 * 手机登录
 */
public class LoginActivity extends PhoneCodeBase {

    private String signKey;
    private String encryptKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records an analytics event when the screen opens.
        UmengKit.get().onEvent("001_7");
    }

    @Override
    protected void fetchCode() {
        ProgressUtil.show();
        // Keys are requested only while either one is empty, so a failed key fetch is retried on
        // the next tap.
        if(TextUtils.isEmpty(signKey) || TextUtils.isEmpty(encryptKey)) {
            HttpRequest.get("v1/public/sms_key", new HttpSubscriber<JSONObject>() {
                @Override
                protected void onSuccess(JSONObject json, String cachedJson) {
                    signKey = json.getString("smssignkey");
                    encryptKey = json.getString("smsencryptkey");

                    // A response lacking either key is routed through onFailure by hand so the
                    // same dismiss-and-toast path runs.
                    if(TextUtils.isEmpty(signKey) || TextUtils.isEmpty(encryptKey)) {
                        onFailure(0, null);
                    }else{
                        sendSmsCode();
                    }
                }

                @Override
                protected void onFailure(int code, String msg) {
                    ProgressUtil.dismiss();
                    ToastUtil.show("验证码获取失败，请重新获取");
                }
            });
        }else{
            sendSmsCode();
        }
    }

    private void sendSmsCode() {
        // Request parameters are built from both keys, the entered phone number and a device id.
        Object[] params = VerifyCodeUtil.getParams(signKey, encryptKey, inputPhone, UmengKit.get().getDeviceIdForGeneral(this));
        HttpRequest.post("v1/sms/sms_login", new HttpSubscriber() {
            @Override
            protected void onSuccess(Object data, String cachedJson) {
                ProgressUtil.dismiss();
                showFetchCodeButton();
            }

            @Override
            protected void onFailure(int code, String msg) {
                ProgressUtil.dismiss();
                // Code 10017 is handled like success: the countdown and sent-code toast appear
                // instead of the failure toast.
                if(code == 10017){
                    showFetchCodeButton();
                }else {
                    ToastUtil.show("验证码获取失败，请重新获取");
                }
            }
        }, params);
    }

    @Override
    protected void submitCode() {
        // Repeats the four-digit check from PhoneCodeBase.onClick; any other length sends nothing.
        if (inputCode.length() != 4) {
            ToastUtil.show("暗号不对哦，请继续输入");
            return;
        }
        ProgressUtil.show();
        LauncherApplication.getInstance().resetIfa();
        HttpRequest.post("v2/public/login", new HttpSubscriber<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject json, String cachedJson) {
                ProgressUtil.dismiss();
                // is_first_login equal to 1 selects one of two analytics events; any other value
                // selects the other.
                boolean isFirstLogin = json.getIntValue("is_first_login") == 1;
                if (isFirstLogin) {
                    UmengKit.get().onEvent("001_8");
                }else{
                    UmengKit.get().onEvent("001_9");
                }

                // The whole response goes to afterLogin, and this screen closes right after.
                JumpUtil.afterLogin(json);
                finish();
            }

            @Override
            protected void onFailure(int code, String msg) {
                ProgressUtil.dismiss();
                ToastUtil.show("暗号不对哦，请重新输入");
                // onClear empties only the field that currently has focus, so the code is cleared
                // only when the code field is focused.
                onClear();
            }
        }, "phone", inputPhone, "code", inputCode);
    }
}
