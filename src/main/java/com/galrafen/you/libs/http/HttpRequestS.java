/*
 * Builds and sends the GET and POST requests behind HttpRequest and HttpGoRequest. changeToMap
 * turns alternating varargs into a parameter map. request first checks connectivity, then
 * refreshes the token header. It then picks a base address and one of four HttpApi methods,
 * depending on POST or GET and whether there are fields. The resulting Flowable is delivered to
 * the subscriber on the Android main thread.
 */
package com.galrafen.you.libs.http;

import android.app.Activity;

import com.galrafen.you.libs.http.api.HttpFactory;
import com.galrafen.you.libs.http.api.HttpSubscriber;
import com.galrafen.you.libs.storage.Hawk;
import com.galrafen.you.libs.utils.ActivityUtil;
import com.galrafen.you.libs.utils.NetworkUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Flowable;

import okhttp3.ResponseBody;

import java.util.HashMap;
import java.util.Map;

class HttpRequestS {

    /**
     * An odd argument count throws. Each key is cast to String, and a pair with a null value is
     * skipped. For example ("a", 1, "b", null) gives {a=1}.
     */
    static Map<String, Object> changeToMap(Object... params) {
        if (params != null && params.length % 2 != 0) {
            throw new IllegalArgumentException("params must be a valid list of key,value pairs");
        }
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < params.length; ) {
            String key = (String) params[i++];
            Object value = params[i++];
            if (value == null) continue;
            map.put(key, value);
        }
        return map;
    }

    static void request(boolean useServerGo, boolean isPost, String api, HttpSubscriber subscriber, Map<String, Object> fields) {
        Activity activity = ActivityUtil.getOptions().getTopActivity();
        // With no top activity the network check is skipped and the request is attempted anyway.
        if(activity!=null) {
            if(NetworkUtil.getNetworkState(activity) == "network disconnect") {
                subscriber.onNetFailure();
                return;
            }
        }

        // The token is read from Hawk on each request, defaulting to "". It is written into the
        // shared header map, so it stays there for later requests.
        HttpKit.getInstance().putHeader("token", Hawk.get("token", ""));

        // The base address and api are joined with no separator added, so one of them must supply
        // the slash.
        String url = useServerGo ?  HttpKit.getInstance().getServerGo() + api : HttpKit.getInstance().getServer() + api;
        Flowable<ResponseBody> flowable;
        // A null or empty map takes the overloads without a field map.
        if (fields != null && fields.size() > 0) {
            //带参数请求
            if(isPost)
                flowable = HttpFactory.httpApi().httpPost(HttpKit.getInstance().getHeaders(), url, fields);
            else
                flowable = HttpFactory.httpApi().httpGet(HttpKit.getInstance().getHeaders(), url, fields);
        } else {
            //不带参数请求
            if(isPost)
                flowable = HttpFactory.httpApi().httpPost(HttpKit.getInstance().getHeaders(), url);
            else
                flowable = HttpFactory.httpApi().httpGet(HttpKit.getInstance().getHeaders(), url);
        }
        //将返回值抓取，且抓取后操作在主线程
        flowable.observeOn(AndroidSchedulers.mainThread()).subscribeWith(subscriber);
    }

}
