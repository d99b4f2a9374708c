/*
 * Holds process-wide HTTP settings in a lazily created singleton. These are two base addresses,
 * shared request headers, the upload path and its headers, a failure pre-callback, the log
 * directory and two log flags. Setters return the same instance so configuration can be chained
 * once at startup. HttpRequestS reads the base address and the shared header map on every request.
 * It also writes the token header into that map on every request, so the headers are shared
 * mutable state.
 */
package com.galrafen.you.libs.http;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

public class HttpKit {

    private static HttpKit instance;
    /**
     * Creates the instance on the first call. The check inside the lock stops two threads racing
     * on that first call from each creating one.
     */
    public static HttpKit getInstance() {
        if(instance==null) {
            synchronized (HttpKit.class) {
                if(instance==null)
                    instance = new HttpKit();
            }
        }
        return instance;
    }

    public interface HttpPreCallback {
        /**
         * 预请求回调
         * @param code          错误码
         * @param msg           错误信息
         * @param data          附加数据
         */
        boolean preOnFailure(int code, String msg, Object data);
    }

    private Context mContext;

    private String server ;
    private String serverGo ;
    /**
     * Stays null until the first putHeader call, so getHeaders can return null before any header
     * is added.
     */
    private HashMap<String, String> headers = null;

    private String upload_path ;
    private HashMap<String, String> upload_headers = null;

    private HttpPreCallback preCallback;

    private String CacheDir;
    private boolean saveLog = false;
    private boolean saveLog3 = false;

    public HttpKit setBaseContext(Application parent) {
        mContext = parent.getApplicationContext();
        return this;
    }

    public HttpKit setServer(String server) {
        this.server = server;
        return this;
    }

    public HttpKit setServerGo(String serverGo) {
        this.serverGo = serverGo;
        return this;
    }

    /**
     * An empty or null name is ignored, and a null value is stored as an empty string. A name that
     * is already present has its value replaced.
     */
    public HttpKit putHeader(String name, String value) {
        if(TextUtils.isEmpty(name))
            return this;
        if(value==null)
            value = "";
        if(headers==null)
            headers = new HashMap<>();
        headers.put(name, value);
        return this;
    }

    public HttpKit deleteHeader(String name) {
        if(TextUtils.isEmpty(name))
            return this;
        if(headers==null)
            return this;
        headers.remove(name);
        return this;
    }

    public HttpKit setUpload(String upload_path) {
        this.upload_path = upload_path;
        return this;
    }

    /**
     * Unlike putHeader, an empty or null value is ignored entirely, so an existing upload header
     * with that name keeps its old value.
     */
    public HttpKit putUploadHeader(String name, String value) {
        if(TextUtils.isEmpty(name))
            return this;
        if(TextUtils.isEmpty(value))
            return this;
        if(upload_headers==null)
            upload_headers = new HashMap<>();
        upload_headers.put(name, value);
        return this;
    }

    public HttpKit setPreCallback(HttpPreCallback callback) {
        this.preCallback = callback;
        return this;
    }

    public String getServer() {
        return server;
    }

    public String getServerGo() {
        return serverGo;
    }

    /**
     * Returns the live map rather than a copy, so a caller's changes affect every later request.
     */
    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public HashMap<String, String> getUploadHeaders() {
        return upload_headers;
    }


    public String getUploadPath() {
        return upload_path;
    }


    public HttpPreCallback getPreCallback() {
        return preCallback;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 设置缓存目录
     * @param CacheDir  路径
     */
    public HttpKit setCacheDir(String CacheDir) {
        this.CacheDir = CacheDir;
        return this;
    }

    public String getLogFilePath() {
        // If setCacheDir was never called, string concatenation gives the literal text
        // "null/httpLog.log".
        return CacheDir + "/httpLog.log";
    }

    public boolean isSaveLog() {
        return saveLog;
    }

    public boolean isSaveLog3() {
        return saveLog3;
    }

    public HttpKit setSaveLog(boolean bo) {
        saveLog = bo;
        return this;
    }

    /**
     * 设置保存地址日志及（三方地址日志）
     */
    public HttpKit setSaveLog3(boolean bo) {
        saveLog3 = bo;
        return this;
    }

}
