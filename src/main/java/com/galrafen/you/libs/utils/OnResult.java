/*
 * Single-method callback that delivers one result value; LGps uses it to hand back a location.
 */
package com.galrafen.you.libs.utils;

public interface OnResult<T> {
    void onResult(T result);
}
