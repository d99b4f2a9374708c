/*
 * Reads and caches per-type lists of topics and ads, fetched from the server and kept in Hawk
 * storage under a key built from the two type numbers. The no-argument request() warms the cache
 * for four fixed type pairs without a callback. getTopicAndAds later reads only that cache and
 * hands the parsed topics and ads to the caller. A later getTopicAndAds call can therefore only
 * return what an earlier request has stored.
 */
package com.obnonex.vlog.say.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.HttpRequest;
import com.galrafen.you.libs.http.api.HttpSubscriber;
import com.galrafen.you.libs.storage.Hawk;
import com.galrafen.you.libs.utils.JSONUtil;
import com.galrafen.you.libs.utils.ProgressUtil;
import com.obnonex.vlog.say.model.AdsVo;
import com.obnonex.vlog.say.model.TopicVo;

import java.util.List;

public class TopicUtil {

    /**
     * Builds the storage key from both types, e.g. type 0 and type2 3 give "USER_SAY_TYPES_0_3";
     * request and getTopicAndAds must agree on it.
     */
    private static String getKey(int type, int type2) {
        return "USER_SAY_TYPES_" + type + '_' + type2;
    }

    private static void request(final int type, final int type2, final OnCallback callback) {
        final String key = getKey(type, type2);
        HttpRequest.get("v2/daily/user_daily_type2", new HttpSubscriber<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject jsonObject, String msg) {
                if (callback != null) {
                    ProgressUtil.dismiss();
                }
                List<TopicVo> list = JSONUtil.getList(jsonObject, "list", TopicVo.class);
                List<AdsVo> list2 = JSONUtil.getList(jsonObject, "ads", AdsVo.class);
                // Only a non-empty topic list overwrites the cache, so an empty reply keeps the
                // previous cached data and skips the callback.
                if (list != null && list.size() > 0) {
                    Hawk.put(key, jsonObject.toJSONString());
                    if (callback != null) {
                        callback.callback(list, list2);
                    }
                }
            }

            @Override
            protected void onFailure(int code, String msg) {
                if (callback != null) {
                    ProgressUtil.dismiss();
                }
            }
        }, "type", type, "type2", type2);
    }

    /**
     * Fire-and-forget prefetch of the pairs (0,1), (0,2), (0,3) and (1,0); results only land in
     * the cache.
     */
    public static void request() {
        request(0, 1, null);
        request(0, 2, null);
        request(0, 3, null);
        request(1, 0, null);
    }

    /**
     * Answers from the cache alone, without a network call; when nothing is cached for the key,
     * the callback is not invoked at all.
     */
    public static void getTopicAndAds(int type, int type2, OnCallback callback) {
        String key = getKey(type, type2);
        String json = Hawk.get(key, null);
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = JSONObject.parseObject(json);
                List<TopicVo> list = JSONUtil.getList(jsonObject, "list", TopicVo.class);
                if (list != null && list.size() > 0) {
                    List<AdsVo> list2 = JSONUtil.getList(jsonObject, "ads", AdsVo.class);
                    callback.callback(list, list2);
                    return;
                }
            } catch (Exception e) {
            }
            // Reached when the cached JSON fails to parse or holds no topics, so the caller gets
            // (null, null) rather than no answer.
            callback.callback(null, null);
        }
    }

    public interface OnCallback {
        void callback(List<TopicVo> list, List<AdsVo> list2);
    }
}
