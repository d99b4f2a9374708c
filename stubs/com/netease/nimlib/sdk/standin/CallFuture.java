// Stand-in for the NetEase IM SDK (NIM): written from the app's calls, not the vendor's code.
package com.netease.nimlib.sdk.standin;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;

/**
 * A finished call: its outcome goes to the callback on the main thread (also when the callback is
 * set later), unless aborted first.
 */
public class CallFuture<T> implements AbortableFuture<T> {

    private final boolean success;
    private final T result;
    private final int code;
    private boolean aborted;

    private CallFuture(boolean success, T result, int code) {
        this.success = success;
        this.result = result;
        this.code = code;
    }

    public static <T> CallFuture<T> success(T result) {
        return new CallFuture<>(true, result, 0);
    }

    public static <T> CallFuture<T> failed(int code) {
        return new CallFuture<>(false, null, code);
    }

    @Override
    public void setCallback(final RequestCallback<T> callback) {
        if (callback == null) {
            return;
        }
        NimCore.post(new Runnable() {
            @Override
            public void run() {
                if (aborted) {
                    return;
                }
                if (success) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(code);
                }
            }
        });
    }

    @Override
    public boolean abort() {
        aborted = true;
        return true;
    }
}
