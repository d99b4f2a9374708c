/*
 * Wraps a request in an optional loading dialog. onStart shows the dialog, and onNext and onError
 * dismiss it before handing on to HttpSubscriber. By default, success and failure messages are
 * shown as toasts.
 */
package com.galrafen.you.libs.http.api;

import com.galrafen.you.libs.utils.ProgressUtil;
import com.galrafen.you.libs.utils.ToastUtil;

import okhttp3.ResponseBody;

/**
 * 常用订阅者：请求期间可显示加载框并在成功时提示信息，失败时提示错误信息
 */
public class SimpleSubscriber<T> extends HttpSubscriber<T> {

    /**
     * One flag controls both the loading dialog and whether a success message is shown.
     */
    private final boolean showProgress;

    /**
     * @param showProgress 请求期间是否显示加载框，成功时是否提示服务器信息
     */
    public SimpleSubscriber(boolean showProgress) {
        this.showProgress = showProgress;
    }

    @Override
    protected void onStart() {
        showLoading(true);
        super.onStart();
    }

    @Override
    public void onNext(ResponseBody body) {
        // The loading state ends before the result is handled, whether or not an override calls
        // super.onSuccess / super.onFailure.
        showLoading(false);
        super.onNext(body);
    }

    @Override
    public void onError(Throwable throwable) {
        // As in onNext, the dialog is dismissed before the base class handles the error.
        showLoading(false);
        super.onError(throwable);
    }

    /**
     * 加载状态变化，默认按构造参数显示或关闭加载框
     */
    protected void showLoading(boolean isLoading) {
        // Subclasses can override this to show their own loading UI; with showProgress false, the
        // default does nothing.
        if (!showProgress) {
            return;
        }
        if (isLoading) {
            ProgressUtil.show();
        } else {
            ProgressUtil.dismiss();
        }
    }

    /**
     * 显示加载框的请求是用户的操作，成功时提示服务器信息（空信息不提示）
     */
    @Override
    protected void onSuccess(T data, String msg) {
        // A success toast appears only when the request was built with showProgress true and the
        // message is non-empty.
        if (showProgress && msg != null && !msg.isEmpty()) {
            ToastUtil.show(msg);
        }
    }

    /**
     * 默认提示错误信息（空信息不提示）
     */
    @Override
    protected void onFailure(int errCode, String msg) {
        ToastUtil.show(msg);
    }

}
