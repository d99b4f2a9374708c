/*
 * Receives a dialog's chosen result as one String, possibly empty.
 */
package com.galrafen.you.libs.custom.dialog;

public interface OnWheelCallback {
    void callback(String result);
}
