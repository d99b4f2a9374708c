/*
 * Sends GET and POST requests against the serverGo base address, where HttpRequest uses the
 * ordinary server address. Each overload ends in HttpRequestS.request with useServerGo set to
 * true. The varargs forms first turn alternating key and value arguments into a map.
 */
package com.galrafen.you.libs.http;

import com.galrafen.you.libs.http.api.HttpSubscriber;

import java.util.Map;

/**
 * 接口请求类（使用 serverGo 地址）
 */
public class HttpGoRequest {

    /**
     * For example get(api, s, "page", 1, "size", 20) becomes the map {page=1, size=20}. Pairs
     * whose value is null are dropped.
     */
    public static void get(String api, HttpSubscriber subscriber, Object... params) {
        get(api, subscriber, HttpRequestS.changeToMap(params));
    }

    public static void post(String api, HttpSubscriber subscriber, Object... params) {
        post(api, subscriber, HttpRequestS.changeToMap(params));
    }

    public static void get(String api, HttpSubscriber subscriber, Map<String, Object> fields) {
        // The second argument, isPost, is false here, so the map is sent as query parameters.
        HttpRequestS.request(true, false , api, subscriber, fields);
    }

    public static void post(String api, HttpSubscriber subscriber, Map<String, Object> fields) {
        HttpRequestS.request(true, true, api, subscriber, fields);
    }

}
