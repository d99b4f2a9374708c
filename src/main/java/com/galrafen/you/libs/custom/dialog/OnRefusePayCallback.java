/*
 * Callback taking no arguments and returning nothing, invoked with no data.
 */
package com.galrafen.you.libs.custom.dialog;

public interface OnRefusePayCallback {
    void callback();
}
