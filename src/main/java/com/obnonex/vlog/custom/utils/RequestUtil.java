/*
 * Wraps small server calls used across the app: blocking a user after confirmation, one-way
 * reports, cached lookups for area tabs, a questionnaire and greeting lines, and fetches that open
 * a dialog or answer through OnResult. Cached data lives in Hawk under fixed keys.
 * getPrefectureTab and getHelloList read those keys before or instead of the network, while
 * cancellationAsk and requestHelloList only refresh them. A block is broadcast as a BlackEvent
 * through Dispatcher once the server accepts it.
 */
package com.obnonex.vlog.custom.utils;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.custom.Dispatcher;
import com.galrafen.you.libs.custom.dialog.AlertDialog;
import com.galrafen.you.libs.custom.event.BlackEvent;
import com.galrafen.you.libs.http.HttpRequest;
import com.galrafen.you.libs.http.api.EmptyHttpSubscriber;
import com.galrafen.you.libs.http.api.HttpSubscriber;
import com.galrafen.you.libs.http.api.SimpleSubscriber;
import com.galrafen.you.libs.storage.Hawk;
import com.galrafen.you.libs.utils.ActivityUtil;
import com.galrafen.you.libs.utils.JSONUtil;
import com.galrafen.you.libs.utils.OnResult;
import com.galrafen.you.libs.utils.ProgressUtil;
import com.galrafen.you.libs.utils.ToastUtil;
import com.obnonex.vlog.prefecture.model.CategoryVo;
import com.obnonex.vlog.say.dialog.SendMessageSayDialog;
import com.obnonex.vlog.say.model.ChatUserVo;

import java.util.ArrayList;
import java.util.List;

public class RequestUtil {

    /**
     * Nothing is sent until the positive button is pressed; the negative button only closes the
     * dialog.
     */
    public static void black(String uid) {

        new AlertDialog.Builder(ActivityUtil.getOptions().getTopActivity())
                .setContentMessage("拉黑后TA将无法与你互动？")
                .setSubContentMessage("（可在我的-设置-黑名单中解除）")
                .setButtonText("取消", "继续拉黑")
                .setDialogButtonClickListener(new AlertDialog.OnDialogButtonClickListener() {

                    @Override
                    public void onPositiveClick(View v, Bundle extra) {
                        doBlack(uid);
                    }

                    @Override
                    public void onNegativeClick(View v, Bundle extra) {
                    }
                })
                .build()
                .show();
    }

    private static void doBlack(final String uid) {
        // On success, super.onSuccess runs first to keep SimpleSubscriber's default handling, and
        // then a BlackEvent carries uid to listeners. Failures get the default handling, since
        // onFailure is not overridden here.
        HttpRequest.post("v1/user/de_friend", new SimpleSubscriber(true) {

            @Override
            protected void onSuccess(Object o, String msg) {
                super.onSuccess(o, msg);
                Dispatcher.getInstance().postMsg(new BlackEvent(uid));
            }
        }, "uid", uid);
    }

    public static void verifyAlbum(int type) {
        // No result reaches the caller; the request is sent and not followed up.
        HttpRequest.post("v2/public/verify_pic", new EmptyHttpSubscriber(), "type", type);
    }

    /************************** Prefecture **********************/

    public static void getPrefectureTab(OnResult<List<CategoryVo>[]> callback) {
        // A null callback makes this a silent refresh: the cache is not read, no progress is
        // shown, and the response only updates the cache.
        final boolean toReturn = callback != null;
        List<CategoryVo> list1 = null;
        List<CategoryVo> list2 = null;
        if (toReturn) {
            String value = Hawk.get("PREFECTURE_TAB", null);
            if (!TextUtils.isEmpty(value)) {
                try {
                    JSONObject json = JSONObject.parseObject(value);
                    list1 = JSONUtil.getList(json, "list", CategoryVo.class);
                    list2 = JSONUtil.getList(json, "list2", CategoryVo.class);
                } catch (Exception e) {
                }
            }
            // A cached first list with items answers at once with no request. A missing,
            // unparsable or empty cache falls through to the network, and list2 in the result may
            // be null.
            if (list1 != null && list1.size() > 0) {
                callback.onResult(new List[]{list1,list2});
                return;
            }
        }
        if (toReturn) {
            ProgressUtil.show();
        }
        HttpRequest.get("v2/home/get_area_config2", new HttpSubscriber<JSONObject>() {

            @Override
            protected void onSuccess(JSONObject jsonObject, String msg) {
                final List<CategoryVo> list11 = JSONUtil.getList(jsonObject, "list", CategoryVo.class);
                final List<CategoryVo> list21 = JSONUtil.getList(jsonObject, "list2", CategoryVo.class);
                if (toReturn) {
                    ProgressUtil.dismiss();
                }
                // The response is cached and returned only when its first list has items. With an
                // empty first list neither happens and no callback is made.
                if (list11 != null && list11.size() > 0) {
                    Hawk.put("PREFECTURE_TAB", jsonObject.toJSONString());
                    if (toReturn) {
                        callback.onResult(new List[]{list11,list21});
                    }
                }
            }

            @Override
            protected void onFailure(int code, String msg) {
                // On failure the callback receives null instead of an array, so callers must
                // handle null.
                if (toReturn) {
                    ProgressUtil.dismiss();
                    callback.onResult(null);
                }
            }
        });
    }

    /************************** cancellationAsk **********************/

    public static void cancellationAsk() {
        HttpRequest.get("v2/user/get_questionnaire", new EmptyHttpSubscriber<JSONArray>() {

            @Override
            protected void onSuccess(JSONArray jsonArray, String msg) {
                // An empty or null response removes the key rather than storing an empty array, so
                // readers find the key absent.
                if (jsonArray == null || jsonArray.size() <= 0) {
                    Hawk.delete("cancellation_ask");
                } else {
                    Hawk.put("cancellation_ask", jsonArray.toJSONString());
                }
            }
        });
    }

    /************************** 广告 **********************/

    public static void adsListLook(int id) {
        HttpRequest.post("v2/user/look_event", new EmptyHttpSubscriber(), "id", id);
    }

    /************************** 已读 **********************/

    public static void allRead(int where) {
        HttpRequest.post("v2/user/all_read", new EmptyHttpSubscriber(), "where", where);
    }

    /********************** 社区、社群 *******************/

    public static void joinArea(int id, OnResult callback) {
        // On success the callback gets the server message rather than data; failures only show a
        // toast and never reach the callback.
        HttpRequest.post("v2/user/join_area", new HttpSubscriber() {

            @Override
            protected void onSuccess(Object o, String msg) {
                if (callback != null) {
                    callback.onResult(msg);
                }
            }

            @Override
            protected void onFailure(int code, String msg) {
                ToastUtil.show(msg);
            }
        }, "id", id);
    }

    /******************** 话题内容 *********************/

    public static void getDailyContent(int id, String uid, final OnResult<Integer> callback) {
        // Success opens SendMessageSayDialog on the top activity without calling callback;
        // callback only receives the error code on failure.
        HttpRequest.get("v2/user/get_daily_content2", new SimpleSubscriber<JSONObject>(false) {

            @Override
            protected void onSuccess(JSONObject jsonObject, String msg) {
                ChatUserVo vo = JSONUtil.getObject(jsonObject, ChatUserVo.class);
                SendMessageSayDialog dialog = new SendMessageSayDialog(ActivityUtil.getOptions().getTopActivity(), vo);
                dialog.show();
            }

            @Override
            protected void onFailure(int code, String msg) {
                ToastUtil.show(msg);
                callback.onResult(code);
            }
        }, "id", id, "uid", uid);
    }

    /************************** Hello All **********************/

    private static final String helloKey = "helloList";

    public static void requestHelloList() {
        HttpRequest.get("v1/public/get_all_hello", new EmptyHttpSubscriber<JSONArray>() {

            @Override
            protected void onSuccess(JSONArray jsonArray, String msg) {
                // An empty response leaves the previously cached list in place.
                if (jsonArray.size() > 0) {
                    Hawk.put(helloKey, jsonArray.toJSONString());
                }
            }
        });
    }

    /**
     * Parses the cached array into strings. A missing, unparsable or empty cache gives the three
     * built-in greetings, so the result is never null or empty.
     */
    public static List<String> getHelloList() {
        List<String> list = null;
        String value = Hawk.get(helloKey);
        try {
            if (!TextUtils.isEmpty(value)) {
                JSONArray array = JSONArray.parseArray(value);
                for (int i = 0; i < array.size(); i++) {
                    // The list is created only on the first element, so an empty array leaves it
                    // null and the defaults below are used.
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    list.add(array.getString(i));
                }
            }
        } catch (Exception e) {
        }

        if (list == null || list.size() <= 0) {
            list = new ArrayList<>();
            list.add("早安，晚安，没你怎么心安");
            list.add("有你的地方，总有阳光");
            list.add("你在哪儿？我的心找不到方向了");
        }

        return list;
    }
}
