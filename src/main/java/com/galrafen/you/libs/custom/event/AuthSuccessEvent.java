/*
 * Plain holder for two flags. The constructor always overwrites their false defaults.
 */
package com.galrafen.you.libs.custom.event;

public class AuthSuccessEvent {

    public boolean isNameAuth = false;
    public boolean isPersonAuth = false;

    public AuthSuccessEvent(boolean isNameAuth, boolean isPersonAuth) {
        this.isNameAuth = isNameAuth;
        this.isPersonAuth = isPersonAuth;
    }
}
