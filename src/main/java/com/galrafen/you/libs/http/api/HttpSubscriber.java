/*
 * Consumes a raw ResponseBody, parses it as a JSON envelope and dispatches to the subclass's
 * onSuccess or onFailure. The code comes from "err" or "Err", where 0 means success; the message
 * from "msg" or "Msg"; the payload from "items" or "data"; and the server time from "timestamp" or
 * "time". Transport and parsing errors become fixed codes from 9995 to 9999. Failures from onError
 * and onNext pass through preDealFail, where a global HttpKit callback can claim them.
 */
package com.galrafen.you.libs.http.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.HttpKit;

import io.reactivex.rxjava3.subscribers.DisposableSubscriber;

import java.net.BindException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;

import okhttp3.ResponseBody;

/**
 * Http请求订阅者
 */
public abstract class HttpSubscriber<T> extends DisposableSubscriber<ResponseBody> {

    /**
     * Set from the envelope's server time just before onSuccess, so subclasses can read it there;
     * it keeps the last successful value.
     */
    protected String timestamp = null;

    /**
     * 请求成功时回调
     *
     * @param data 返回结果
     * @param msg 返回信息
     */
    protected abstract void onSuccess(T data, String msg);

    /**
     * 预处理失败信息，用于确认是否要直接进行回调
     */
    protected boolean isPreDealFail() {
        // Subclasses return false so that their onFailure always gets the original message,
        // skipping the global callback.
        return true;
    }

    /**
     * 请求失败时回调
     *
     * @param errCode 错误码
     * @param msg 错误信息
     */
    protected abstract void onFailure(int errCode, String msg);

    @Override
    public void onError(Throwable throwable) {
        // The loop stops on the last link that still has a cause, or on the original throwable if
        // it has none; a bare SocketTimeoutException is therefore classified as itself.
        Throwable error = throwable;
        while (throwable.getCause() != null) {
            error = throwable;
            throwable = throwable.getCause();
        }
        // The connection group keeps 9998 with the default message; anything unmatched gets 9999.
        // BindException, NoRouteToHostException and PortUnreachableException extend
        // SocketException, so they must be tested before it.
        int code = 9998;
        String msg = "请求失败";
        if (error instanceof BindException
                || error instanceof NoRouteToHostException
                || error instanceof PortUnreachableException) {                // 服务器异常
            msg = "服务器异常";

        } else if (error instanceof ConnectException
                || error instanceof SocketException
                || error instanceof ProtocolException) {                       // 连接异常

        } else if (error instanceof HttpRetryException
                || error instanceof MalformedURLException
                || error instanceof UnknownHostException
                || error instanceof UnknownServiceException
                || error instanceof URISyntaxException) {                       // 请求异常
            msg = "请求无效";

        } else if (error instanceof SocketTimeoutException) {                  // 请求超时
            code = 9997;
            msg = "请求超时";
        } else {
            code = 9999;
        }
        preDealFail(code, msg, null);
    }

    @Override
    public void onComplete() {}

    @Override
    public void onNext(ResponseBody body) {
        try {
            // Reads the whole body as one string; an empty body fails with 9996.
            String json = body.string();
            if (!TextUtils.isEmpty(json)) {
                ResultInfo info = parser(json);
                if (info.isSuccess) {
                    timestamp = info.timestamp;
                    onSuccess((T) info.items, info.msg);
                } else {
                    preDealFail(info.code, info.msg, info.items);
                }
            } else {
                preDealFail(9996, "数据格式错误", null);
            }
        } catch (Exception e) {
            // Also catches exceptions thrown by the subclass's own onSuccess, reporting them as
            // code 9995.
            preDealFail(9995, "结果处理异常", null);
        }
    }

    /**
     * When both spellings of a key are present, the lower-case one wins.
     */
    private ResultInfo parser(String json) {
        JSONObject jsonObject = JSONObject.parseObject(json);
        ResultInfo info = new ResultInfo();
        // 错误码
        if (jsonObject.containsKey("err")) {
            info.code = jsonObject.getInteger("err");
        } else if (jsonObject.containsKey("Err")) {
            info.code = jsonObject.getInteger("Err");
        }
        info.isSuccess = info.code == 0;
        // 提示信息
        if (jsonObject.containsKey("msg")) {
            info.msg = jsonObject.getString("msg");
        } else if (jsonObject.containsKey("Msg")) {
            info.msg = jsonObject.getString("Msg");
        }
        // 返回结果
        if (jsonObject.containsKey("items")) {
            info.items = jsonObject.get("items");
        } else if (jsonObject.containsKey("data")) {
            info.items = jsonObject.get("data");
        }
        // 服务器时间
        if (jsonObject.containsKey("timestamp")) {
            info.timestamp = jsonObject.getString("timestamp");
        } else if (jsonObject.containsKey("time")) {
            info.timestamp = jsonObject.getString("time");
        }
        return info;
    }

    private void preDealFail(int errCode, String msg, Object data) {
        // If the global callback returns true, the subclass still gets the code but with an empty
        // message; otherwise it gets the original message.
        if (isPreDealFail() && HttpKit.getInstance().getPreCallback() != null && HttpKit.getInstance().getPreCallback().preOnFailure(errCode, msg, data)) {
            onFailure(errCode, "");
        } else {
            onFailure(errCode, msg);
        }
    }

    /**
     * Reports code 9994 straight to onFailure, skipping the global callback; nothing in this class
     * calls it.
     */
    public void onNetFailure() {
        onFailure(9994, "当前网络不可用，请检查网络情况");
    }

}
