// Stand-in for the NetEase IM SDK (NIM): written from the app's calls, not the vendor's code.
package com.netease.nimlib.sdk;

/**
 * Handle of an asynchronous call. The callback is called on the main thread, also when it is set
 * after the call has finished.
 */
public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
