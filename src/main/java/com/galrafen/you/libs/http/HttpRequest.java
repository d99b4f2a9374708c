/*
 * Gives static entry points for API calls and file uploads on the ordinary server address. GET and
 * POST calls go to HttpRequestS.request with useServerGo false, and varargs arguments become a map
 * first. Each upload variant reduces its images or single path to a list of file paths and passes
 * it to HttpFactory. The uploadUrl variants also pass a target URL and form fields.
 */
package com.galrafen.you.libs.http;

import com.galrafen.you.libs.http.api.FileSubscriber;
import com.galrafen.you.libs.http.api.HttpFactory;
import com.galrafen.you.libs.http.api.HttpSubscriber;
import com.galrafen.you.libs.utils.image.ImageItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HttpRequest {

    public static void get(String api, HttpSubscriber subscriber, Object... params) {
        get(api, subscriber, HttpRequestS.changeToMap(params));
    }

    public static void post(String api, HttpSubscriber subscriber, Object... params) {
        post(api, subscriber, HttpRequestS.changeToMap(params));
    }

    public static void get(String api, HttpSubscriber subscriber, Map<String, Object> fields) {
        HttpRequestS.request(false, false,  api, subscriber, fields);
    }

    public static void post(String api, HttpSubscriber subscriber, Map<String, Object> fields) {
        HttpRequestS.request(false, true, api, subscriber, fields);
    }

    /**
     * Only the item's path is sent, as a one-element list.
     */
    public static void upload(ImageItem item, HttpSubscriber subscriber) {
        List<String> list = new ArrayList<>();
        list.add(item.path);
        upload(list, subscriber);
    }

    public static void upload(String path, HttpSubscriber subscriber) {
        List<String> list = new ArrayList<>();
        list.add(path);
        upload(list, subscriber);
    }

    /**
     * With a null or empty list nothing is sent, and the subscriber is never called back.
     */
    public static void upload3(List<ImageItem> items, HttpSubscriber subscriber) {
        if(items!=null && items.size()>0) {
            List<String> list = new ArrayList<>();
            for(ImageItem item : items) {
                list.add(item.path);
            }
            upload(list, subscriber);
        }
    }

    public static void upload(List<String> files, HttpSubscriber subscriber) {
        HttpFactory.upload(files, subscriber);
    }

    public static void upload2(List<String> files, FileSubscriber subscriber) {
        HttpFactory.upload2(files, subscriber);
    }

    public static void uploadBuffer(byte[] buffer, HttpSubscriber subscriber) {
        HttpFactory.upload(buffer, subscriber);
    }

    /**
     * Takes fields as a ready map, where uploadUrl takes alternating key and value arguments. Null
     * or empty items still produce a call with an empty file list.
     */
    public static void uploadUrl2(boolean useServerGo, String url, HttpSubscriber subscriber, List<ImageItem> items, Map<String, Object> fields) {
        List<String> files = new ArrayList<>();
        if(items!=null&&items.size()>0) {
            for(ImageItem item : items) {
                files.add(item.path);
            }
        }
        HttpFactory.uploadUrl(useServerGo, url, subscriber, files, fields);
    }

    public static void uploadUrl(boolean useServerGo, String url, HttpSubscriber subscriber, List<ImageItem> items, Object... params) {
        List<String> files = new ArrayList<>();
        if(items!=null&&items.size()>0) {
            for(ImageItem item : items) {
                files.add(item.path);
            }
        }
        HttpFactory.uploadUrl(useServerGo, url, subscriber, files, params);
    }

    /**
     * Always passes useServerGo false, so this form cannot target the serverGo address.
     */
    public static void uploadUrl(String url, HttpSubscriber subscriber, String filePath, Object... params) {
        List<String> files = new ArrayList<>();
        files.add(filePath);
        HttpFactory.uploadUrl(false,url, subscriber, files, params);
    }

}
