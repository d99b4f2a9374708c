/*
 * Sends single profile edits to the server. Only after a successful response does it write the new
 * value into the UserHolder cache, the showing view and the optional callback. Most methods skip
 * the request when the value equals what is already cached or displayed, so the cache must hold
 * the last confirmed value. Own-profile fields go to v2/user/edit_user_info2 and preference fields
 * go to v2/user/edit_user_wish_info.
 */
package com.obnonex.vlog.me.utils;

import android.text.TextUtils;
import android.widget.EditText;

import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.http.HttpRequest;
import com.galrafen.you.libs.http.api.SimpleSubscriber;
import com.galrafen.you.libs.utils.KeyboardUtil;
import com.galrafen.you.libs.utils.OnResult;
import com.galrafen.you.libs.widget.TitleValueText;

import java.util.regex.Pattern;

/**
 * 自己信息编辑
 */
public class UserEditUtil {


    /**
     * Returns without a request when the text equals the cached value or is empty; the unchanged
     * check runs first. On failure the field is reset to the value cached before the edit, so it
     * shows the last saved text again.
     */
    public static void submitEditChanged(EditText edit, String key, String newValue, OnResult<String> callback) {
        String oldValue = UserHolder.get().getValue(key, "");
        if (oldValue.equals(newValue)) {
            return;
        }
        if (TextUtils.isEmpty(newValue)) {
            return;
        }
        KeyboardUtil.showKeyboard(edit, false);

        HttpRequest.post("v2/user/edit_user_info2", new SimpleSubscriber(false) {

            @Override
            protected void onSuccess(Object data, String msg) {
                UserHolder.get().setValue(key, newValue);
                if (callback != null) {
                    callback.onResult(newValue);
                }
            }

            @Override
            protected void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                edit.setText(oldValue);
            }
        }, key, newValue);
    }

    /**
     * Unlike submitEditChanged, an empty value is still sent. There is no failure handler, so the
     * view keeps its old text when the request fails.
     */
    public static void submitValueChanged(TitleValueText view, String key, String newValue, OnResult<String> callback) {
        if (UserHolder.get().getValue(key, "").equals(newValue)) {
            return;
        }

        HttpRequest.post("v2/user/edit_user_info2", new SimpleSubscriber(false) {

            @Override
            protected void onSuccess(Object data, String msg) {
                UserHolder.get().setValue(key, newValue);
                view.setValue(newValue);
                if (callback != null) {
                    callback.onResult(newValue);
                }
            }
        }, key, newValue);
    }

    /**
     * Province and city are compared together, so a change to either one triggers a request. Both
     * go up as one parameter under keyC, joined with "-": province "A" and city "B" are posted as
     * "A-B". They are then cached separately under keyP and keyC, while the view shows only "B".
     */
    public static void submitCityChanged(TitleValueText view, String keyP, String newP, String keyC, String newC, OnResult<String> callback) {
        String oldP = UserHolder.get().getValue(keyP, "");
        String oldC = UserHolder.get().getValue(keyC, "");

        if (oldP.equals(newP) && oldC.equals(newC)) {
            return;
        }

        HttpRequest.post("v2/user/edit_user_info2", new SimpleSubscriber(false) {

            @Override
            protected void onSuccess(Object data, String msg) {
                UserHolder.get().setValue(keyP, newP);
                UserHolder.get().setValue(keyC, newC);
                view.setValue(newC);
                if (callback != null) {
                    callback.onResult(newP + "-" + newC);
                }
            }
        }, keyC, newP + "-" + newC);
    }

    /**
     * Integer variant. The shown text appends unite only when it is non-empty, so 170 with "cm"
     * shows "170cm" and 170 with an empty unit shows "170".
     */
    public static void submitValueChanged2(TitleValueText view, String key, int newValue, String unite, OnResult<Integer> callback) {
        if (UserHolder.get().getValue(key, 0) == newValue) {
            return;
        }

        HttpRequest.post("v2/user/edit_user_info2", new SimpleSubscriber(false) {

            @Override
            protected void onSuccess(Object data, String msg) {
                UserHolder.get().setValue(key, newValue);
                if (TextUtils.isEmpty(unite)) {
                    view.setValue(newValue + "");
                } else {
                    view.setValue(newValue + unite);
                }
                if (callback != null) {
                    callback.onResult(newValue);
                }
            }
        }, key, newValue);
    }

    /**
     * 修改偏好信息
     */
    public static void submitWantValue(TitleValueText view, String key, String value, String unite, OnResult<String> callback) {
        // The unchanged check compares with the view's text rather than the cache, so value plus
        // unite must equal what the view shows. For example, value "170" with unite "cm" is
        // skipped when the view reads "170cm".
        String old = view.getValue();
        if ((value + unite).equals(old)) {
            return;
        }
        HttpRequest.post("v2/user/edit_user_wish_info", new SimpleSubscriber(false) {
            @Override
            protected void onSuccess(Object data, String msg) {
                view.setValue(value + unite);
                UserHolder.get().setValue(key, value);
                if (callback != null) {
                    callback.onResult(value);
                }
            }
        }, key, value);
    }

    /**
     * 修改偏好城市，格式为 省-市
     */
    public static void submitWantCity(TitleValueText view, String result, OnResult<String> callback) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        String old = view.getValue();
        if (result.equals(old)) {
            return;
        }
        HttpRequest.post("v2/user/edit_user_wish_info", new SimpleSubscriber(false) {
            @Override
            protected void onSuccess(Object data, String msg) {
                // Splits result on "-". "A-B" caches want_province "A" and want_city "B" and shows
                // "B". A value without "-" caches only want_province and shows it. The full string
                // is also kept as the view's tag.
                String[] list = result.split("-");
                if (list.length > 0) {
                    UserHolder.get().setValue("want_province", list[0]);
                }
                if (list.length > 1) {
                    UserHolder.get().setValue("want_city", list[1]);
                }
                if (list.length > 1) {
                    view.setValue(list[1]);
                } else if (list.length > 0) {
                    view.setValue(list[0]);
                }
                view.setTag(result);
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        }, "want_city", result);
    }

    /**
     * Deletes every Latin letter, digit and character in the CJK range U+4E00 to U+9FA5, and
     * accepts when nothing is left. An empty string passes, and s must not be null.
     */
    public static boolean isJobAllow(String s) {
        //只允许中英文数字
        String regex = "[a-zA-Z0-9\\u4E00-\\u9FA5]*";  //正则表达式
        return s.replaceAll(regex, "").length() == 0;
    }

    /**
     * Requires the whole string to consist of letters, digits, "-" or "_". The * quantifier lets
     * an empty string pass.
     */
    public static boolean isWxAllow(String s) {
        //只允许英文，数字,_,-
        Pattern p = Pattern.compile("[a-zA-Z0-9\\-_]*");  //正则表达式
        return p.matcher(s).matches();
    }
}
