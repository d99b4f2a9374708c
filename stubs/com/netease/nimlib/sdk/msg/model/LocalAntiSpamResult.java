// Stand-in for the NetEase IM SDK (NIM): written from the app's calls, not the vendor's code.
package com.netease.nimlib.sdk.msg.model;

/**
 * Result of MsgService.checkLocalAntiSpam. Operator: 0 pass, 1 replaced (getContent() is the new
 * text), 2 block, 3 let the server check.
 */
public class LocalAntiSpamResult {

    private final int operator;

    private final String content;

    public LocalAntiSpamResult(int operator, String content) {
        this.operator = operator;
        this.content = content;
    }

    public int getOperator() {
        return operator;
    }

    public String getContent() {
        return content;
    }
}
