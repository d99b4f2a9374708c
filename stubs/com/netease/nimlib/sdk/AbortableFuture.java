// Stand-in for the NetEase IM SDK (NIM): written from the app's calls, not the vendor's code.
package com.netease.nimlib.sdk;

/**
 * An InvocationFuture that can be cancelled before its callback runs.
 */
public interface AbortableFuture<T> extends InvocationFuture<T> {
    boolean abort();
}
