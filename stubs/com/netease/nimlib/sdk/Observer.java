// Stand-in for the NetEase IM SDK (NIM): written from the app's calls, not the vendor's code.
package com.netease.nimlib.sdk;

/**
 * Receives SDK events. Events are delivered on the main thread.
 */
public interface Observer<T> {
    void onEvent(T t);
}
