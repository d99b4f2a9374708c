/*
 * Plain holder for an account and message content. The two-argument constructor sets isPass to
 * false, and the message argument is stored in content.
 */
package com.galrafen.you.libs.custom.event;

public class TextMessageEvent {

    public String account;
    public String content;
    public boolean isPass;

    public TextMessageEvent(String account, String msg) {
        this(account, msg, false);
    }

    public TextMessageEvent(String account, String msg, boolean isPass) {
        this.account = account;
        this.content = msg;
        this.isPass = isPass;
    }

}
