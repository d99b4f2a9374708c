/*
 * Plain holder for two change flags, both set by the constructor.
 */
package com.galrafen.you.libs.custom.event;

public class PaySuccessEvent {

    public boolean isSuperVipChanged;
    public boolean isBasicVipChanged;

    public PaySuccessEvent(boolean isSuperVipChanged, boolean isBasicVipChanged) {
        this.isSuperVipChanged = isSuperVipChanged;
        this.isBasicVipChanged = isBasicVipChanged;
    }
}
