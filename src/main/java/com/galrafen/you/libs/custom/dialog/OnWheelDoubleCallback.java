/*
 * Callback taking two String values and returning a boolean result.
 */
package com.galrafen.you.libs.custom.dialog;

public interface OnWheelDoubleCallback {
    boolean callback(String first, String second);
}
