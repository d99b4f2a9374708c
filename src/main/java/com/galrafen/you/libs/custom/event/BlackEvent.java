/*
 * Plain holder for a single target account string set by the constructor.
 */
package com.galrafen.you.libs.custom.event;

public class BlackEvent {

    public String targetAccount;

    public BlackEvent(String targetAccount) {
        this.targetAccount = targetAccount;
    }

}
