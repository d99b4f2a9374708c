/*
 * Plain holder pairing a target account string with the isStar flag, both set by the constructor.
 */
package com.galrafen.you.libs.custom.event;

public class AttentionEvent {

    public String targetAccount;
    public boolean isStar;

    public AttentionEvent(String targetAccount, boolean isStar) {
        this.targetAccount = targetAccount;
        this.isStar = isStar;
    }

}
